/*
 * Error state entered when a capture runs out of memory; detaching an activity moves it to
 * pending.
 */
package com.mitetia.sdk.cxReplay.recorder;

public class RecorderErrorState extends AbstractCaptureState {
    /**
     * Detach from an activity.
     */
    @Override
    public void detachActivity(CaptureStateContext context) {
        context.setCaptureState(new RecorderPendingCaptureState());
    }

}
