/*
 * Receives a new capture rate; ScheduledCaptureStrategy implements it so it can reschedule.
 */
package com.mitetia.sdk.replay.recorder;

interface ScheduledCaptureRateChangeListener {
  void onCaptureRateChanged(final int captureRate);
}
