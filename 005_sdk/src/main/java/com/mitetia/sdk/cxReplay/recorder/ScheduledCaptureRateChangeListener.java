/*
 * Callback that receives a new capture rate, which ScheduledCaptureStrategy treats as
 * milliseconds.
 */
package com.mitetia.sdk.cxReplay.recorder;

interface ScheduledCaptureRateChangeListener {
    void onCaptureRateChanged(int captureRate);
}
