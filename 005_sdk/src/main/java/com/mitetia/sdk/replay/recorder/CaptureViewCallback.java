/*
 * Callback told when a view capture completes, with its timestamp.
 */
package com.mitetia.sdk.replay.recorder;

public interface CaptureViewCallback {
    public void onViewCaptured(long timeStamp);
}
