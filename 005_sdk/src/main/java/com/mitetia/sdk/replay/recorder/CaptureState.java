/*
 * Contract for one state of the capture state machine. Each lifecycle and capture event is
 * delivered to the current state together with the CaptureStateContext, which lets the state
 * replace itself, and usually the ScreenRecorderContext it reports to. AbstractCaptureState
 * supplies empty defaults.
 */
package com.mitetia.sdk.replay.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.replay.domain.DeviceRotationEventData;
import com.mitetia.sdk.replay.domain.SessionEvent;

public interface CaptureState {

    /*** lifecycle events ***/
    public void attachActivity(Activity activity, CaptureStateContext captureStateContext, ScreenRecorderContext screenRecorderContext);

    /**
     * fired when the interaction strategy is ready to record. the interaction strategy may be recording the first screenshot.
     */
    public void onReady(CaptureStateContext captureStateContext, ScreenRecorderContext screenRecorderContext);

    /*** capture events ***/
    public void requestCapture(View root, CaptureViewCallback callback, CaptureStateContext captureStateContext, ScreenRecorderContext screenRecorderContext);

    /**
     * Delivers a finished screenshot with its timestamp, the masks applied and the root view it
     * was taken from.
     */
    public void onViewCaptured(String sessionGroupId, String sessionId, Bitmap screenshot, long timestamp, MaskSet maskSet, View rootView, CaptureStateContext captureStateContext, ScreenRecorderContext screenRecorderContext);

    /**
     * Only the state context is passed, so a state can react to an aborted capture only by
     * changing state.
     */
    public void onViewCaptureAborted(CaptureStateContext captureStateContext);

    public void onOrientationCaptured(String sessionGroupId, String sessionId, SessionEvent<DeviceRotationEventData> deviceRotationEvent, CaptureStateContext captureStateContext, ScreenRecorderContext screenRecorderContext);

    /*** interaction strategy events ***/
    public void detachActivity(CaptureStateContext captureStateContext);

    /**
     * Takes the strategy instead of the contexts; the default implementation forwards the event to
     * it.
     */
    public void onInterfaceActivity(CaptureStrategy captureStrategy);

}
