package com.mitetia.sdk.cxReplay.recorder;

/**
 * Callback to be implemented for requesting operation notification
 */
public interface CaptureViewCallback {

    /**
     * Called once a view capture has been processed.
     *
     * @param processTimeMillis total of millis required to process the capture
     */
    public void onViewCaptured(long processTimeMillis);

}
