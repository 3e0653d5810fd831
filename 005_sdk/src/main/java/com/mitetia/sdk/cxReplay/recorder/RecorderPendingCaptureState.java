package com.mitetia.sdk.cxReplay.recorder;

import android.app.Activity;

/**
 * Waits for an activity to attach. Interface activity is ignored until then.
 */
public class RecorderPendingCaptureState extends AbstractCaptureState {
    @Override
    public void attachActivity(Activity activity, CaptureStateContext context, ScreenRecorderContext recorder) {
        context.setCaptureState(new RecorderWaitingForReady());
        recorder.requestReady(activity);
    }

    /**
     * Called when the user is interacting with the user interface such as scrolling or pressing the back button
     */
    @Override
    public void onInterfaceActivity(CaptureStrategy strategy) {
        // No op
    }
}
