/*
 * Calls a touch-sensitive state makes back into its strategy: switch state, capture now, or
 * reschedule at the normal or in-touch rate.
 */
package com.mitetia.sdk.replay.recorder;

public interface ScheduledTouchSensitiveStateContext {
    void setState(ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState NewState);
    void captureView();
    void updateCaptureRate();
    void applyInTouchCaptureRate();
}
