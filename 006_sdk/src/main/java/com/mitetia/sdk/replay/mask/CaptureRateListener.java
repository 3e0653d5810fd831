/*
 * Receives capture-rate updates; ScheduledCaptureStrategy reschedules with the value.
 */
package com.mitetia.sdk.replay.mask;

interface CaptureRateListener {
    void setCaptureRate(final int captureRate);
}
