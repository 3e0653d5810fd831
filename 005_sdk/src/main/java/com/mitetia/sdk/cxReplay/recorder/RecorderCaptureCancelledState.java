/*
 * After a cancelled capture, attaching an activity switches to waiting-for-ready before asking the
 * recorder to get ready for that activity.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.app.Activity;

public class RecorderCaptureCancelledState extends AbstractCaptureState {
    @Override
    public void attachActivity(Activity activity, CaptureStateContext context, ScreenRecorderContext recorder) {

        context.setCaptureState(new RecorderWaitingForReady());
        recorder.requestReady(activity);
    }
}
