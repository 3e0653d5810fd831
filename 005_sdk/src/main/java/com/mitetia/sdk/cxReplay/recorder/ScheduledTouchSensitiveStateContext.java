/*
 * Callbacks a touch-sensitive state uses on its owning strategy: switch state, capture now,
 * reschedule capture.
 */
package com.mitetia.sdk.cxReplay.recorder;

public interface ScheduledTouchSensitiveStateContext {
    void setState(ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState newScheduledTouchSensitiveStrategyState);
    void captureView();
    void updateCaptureRate();
    void applyInTouchCaptureRate();

}
