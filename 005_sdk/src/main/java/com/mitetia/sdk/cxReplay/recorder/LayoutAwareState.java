/*
 * Strategy state contract extended with a callback for layout changes.
 */
package com.mitetia.sdk.cxReplay.recorder;

public interface LayoutAwareState extends ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState {

	public void onLayoutChange();

}
