/*
 * Idle state that accepts capture requests and, when an activity is attached, waits for the
 * recorder to become ready.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.app.Activity;

public class RecorderIdleState extends ReceptiveCaptureState {

    @Override
    public void attachActivity(Activity activity, CaptureStateContext context, ScreenRecorderContext recorder) {
        context.setCaptureState(new RecorderWaitingForReady());
        recorder.requestReady(activity);
    }

}
