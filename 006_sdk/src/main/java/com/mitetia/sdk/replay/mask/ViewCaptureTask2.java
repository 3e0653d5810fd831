/*
 * Captures a single view by asking the filter first. It reports FrameCapture when the filter
 * accepts, nothing when it refuses, IdleFrame on OutOfMemoryError, and FinishFrame on failure.
 */
package com.mitetia.sdk.replay.mask;

import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public abstract class ViewCaptureTask2 extends NoOpCaptureListener {
    public ViewCaptureTask2() {}

    @Override
    public void captureView(View viewRef, TimeCallback timeCallback, CaptureResultCallback resultCallback, CaptureFilter filter) {
        try {
            if (filter.accept(viewRef, timeCallback)) {
                resultCallback.handle(new FrameCapture());
            }
        } catch (OutOfMemoryError error) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CAPTURE, "ViewCaptureRunnable - out of memory error");
            resultCallback.handle(new IdleFrame());
        }
    }

    @Override
    public void onFailure(CaptureResultCallback callback) {
        callback.handle(new FinishFrame());
    }
}
