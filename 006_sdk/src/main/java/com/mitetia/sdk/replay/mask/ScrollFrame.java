/*
 * A frame capture hands a new ActivityFrame to the result callback, forwards the frame to the
 * capture filter, and then sets the filter's capture delay.
 */
package com.mitetia.sdk.replay.mask;

import android.graphics.Bitmap;
import android.view.View;

public class ScrollFrame extends ViewCaptureTask2 {

    @Override
    public void captureFrame(String filePath, String sessionId, Bitmap bitmap, long walkTime, MaskFrame masks, View rootView, CaptureResultCallback resultCallback, CaptureFilter captureFilter) {
        ActivityFrame page = new ActivityFrame();
        resultCallback.handle(page);
        captureFilter.captureFrame(filePath, sessionId, bitmap, walkTime, masks, rootView);
        // The delay is one less than the walk time, so a walkTime of 40 gives a delay of 39.
        captureFilter.setCaptureDelay(walkTime - 1);
    }
}
