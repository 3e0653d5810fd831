package com.mitetia.sdk.replay.recorder;

/**
 * Adds layout-change notification to the scheduled touch-sensitive state contract.
 */
public interface LayoutAwareState extends ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState {

    /**
     * called when the layout containing the state's associated view changes
     */
    void onLayoutChange();

}
