/*
 * Ignores addListener, and on an activity capture hands a new PageFrame to the result callback
 * before forwarding the activity to the capture filter.
 */
package com.mitetia.sdk.replay.mask;

import android.app.Activity;

public class FinishFrame extends NoOpCaptureListener {
    @Override
    public void addListener(ViewObserver viewObserver) {
    }
    
    @Override
    public void captureActivity(Activity activity,CaptureResultCallback resultCallback, CaptureFilter captureFilter) {
        PageFrame page = new PageFrame();
        resultCallback.handle(page);
        captureFilter.captureActivity(activity);
    }
}
