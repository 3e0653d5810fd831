/*
 * A screen capture hands a new ScrollFrame to the result callback and then tells the capture
 * filter to capture the screen; failure hands over a FinishFrame instead.
 */
package com.mitetia.sdk.replay.mask;

public class PageFrame extends NoOpCaptureListener {

    @Override
    public void captureScreen(CaptureResultCallback resultCallback, CaptureFilter captureFilter) {
        ScrollFrame scroll = new ScrollFrame();
        resultCallback.handle(scroll);
        captureFilter.captureScreen();
    }

    @Override
    public void onFailure(CaptureResultCallback resultCallback) {
        FinishFrame idle = new FinishFrame();
        resultCallback.handle(idle);
    }
}
