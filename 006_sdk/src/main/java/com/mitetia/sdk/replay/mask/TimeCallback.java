/*
 * Receives a time value; ViewCaptureTask2 passes one to CaptureFilter.accept.
 */
package com.mitetia.sdk.replay.mask;

public interface TimeCallback {
    void onTime(long time);
}
