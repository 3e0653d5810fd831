/*
 * State held while a capture is in flight: a finished view or orientation capture, or an abort,
 * returns it to idle, and detaching moves it to pending.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.cxReplay.domain.DeviceRotationEventData;
import com.mitetia.sdk.cxReplay.domain.SessionEvent;

public class RecorderCapturingState extends AbstractCaptureState {

    @Override
    public void onViewCaptured(String sessionGroupId, String sessionId, Bitmap bitmap, long timeStamp, MaskSet masks, View sourceView, CaptureStateContext context, ScreenRecorderContext recorder) {
        // The state becomes idle before the recorder gets the bitmap, so any capture request made
        // while the recorder handles it meets the idle state.
        RecorderIdleState targetState = new RecorderIdleState();
        context.setCaptureState(targetState);
        recorder.onViewCaptured(sessionGroupId, sessionId, bitmap, timeStamp, masks, sourceView);
    }

    @Override
    public void onViewCaptureAborted(CaptureStateContext context) {
        // An aborted capture hands nothing to the recorder; it only frees the state for the next
        // request.
        context.setCaptureState(new RecorderIdleState());
    }

    @Override
    public void onOrientationCaptured(String sessionGroupId, String sessionId, SessionEvent<DeviceRotationEventData> rotationEventSE, CaptureStateContext context, ScreenRecorderContext recorder) {
        context.setCaptureState(new RecorderIdleState());
        recorder.onOrientationCaptured(sessionGroupId, sessionId, rotationEventSE);
    }

    /**
     * Detach from an activity.
     */
    @Override
    public void detachActivity(CaptureStateContext context) {
        context.setCaptureState(new RecorderPendingCaptureState());
    }

}
