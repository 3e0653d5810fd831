/*
 * Default CaptureState whose callbacks do nothing, so concrete states override only the events
 * they care about. Two events have behaviour by default: an orientation capture is passed straight
 * to the ScreenRecorderContext, and interface activity is passed to the CaptureStrategy given as
 * the argument.
 */
package com.mitetia.sdk.replay.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.replay.domain.DeviceRotationEventData;
import com.mitetia.sdk.replay.domain.SessionEvent;

public class AbstractCaptureState implements CaptureState {

    /**
     * Empty by default, so a state that needs the activity must override this.
     */
    @Override
    public void attachActivity(Activity activity, CaptureStateContext captureStateContext, ScreenRecorderContext screenRecorderContext) {

    }

    @Override
    public void onReady(CaptureStateContext captureStateContext, ScreenRecorderContext screenRecorderContext) {

    }

    /**
     * Does nothing by default, so the callback is never invoked unless a subclass overrides this
     * method.
     */
    @Override
    public void requestCapture(View root, CaptureViewCallback callback, CaptureStateContext captureStateContext, ScreenRecorderContext screenRecorderContext) {

    }

    @Override
    public void onViewCaptured(String sessionGroupId, String sessionId, Bitmap screenshot, long timestamp, MaskSet maskSet, View rootView, CaptureStateContext captureStateContext, ScreenRecorderContext screenRecorderContext) {

    }

    @Override
    public void onViewCaptureAborted(CaptureStateContext captureStateContext) {

    }

    @Override
    public void onOrientationCaptured(String sessionGroupId, String sessionId, SessionEvent<DeviceRotationEventData> deviceRotationEvent, CaptureStateContext captureStateContext, ScreenRecorderContext screenRecorderContext) {
        // the default state just lets the context forward it on. other states won't capture
        screenRecorderContext.onOrientationCaptured(sessionGroupId,sessionId,deviceRotationEvent);
    }

    @Override
    public void detachActivity(CaptureStateContext captureStateContext) {

    }

    /**
     * Forwards to the strategy's onInterfaceActivity; a null strategy would throw here.
     */
    @Override
    public void onInterfaceActivity(CaptureStrategy context) {
        context.onInterfaceActivity();
    }

}
