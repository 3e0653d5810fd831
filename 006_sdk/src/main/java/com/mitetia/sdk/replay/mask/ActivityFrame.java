/*
 * Handles an activity capture by handing a new PageFrame to the result callback, then forwarding
 * the activity to the capture filter.
 */
package com.mitetia.sdk.replay.mask;

import android.app.Activity;

public class ActivityFrame extends ViewCaptureTask2 {
    @Override
    public void captureActivity(Activity activity,CaptureResultCallback resultCallback, CaptureFilter captureFilter) {
        PageFrame page = new PageFrame();
        resultCallback.handle(page);
        captureFilter.captureActivity(activity);
    }
}
