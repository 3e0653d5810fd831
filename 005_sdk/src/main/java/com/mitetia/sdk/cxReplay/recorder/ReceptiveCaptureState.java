/*
 * Base for capture states that accept capture requests; detaching from an activity falls back to
 * the pending state.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public abstract class ReceptiveCaptureState extends AbstractCaptureState {
    /**
     * Requests a capture of the view; moves to the error state if memory runs out.
     */
    @Override
    public void requestCapture(View view, CaptureViewCallback callback, CaptureStateContext context, ScreenRecorderContext recorder) {
        try {
            // A false result means no capture started, so the state stays as it is.
            if (recorder.captureView(view, callback)) {
                context.setCaptureState(new RecorderCapturingState());
            }
        } catch (OutOfMemoryError memoryError) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CAPTURE,"ViewCaptureRunnable - out of memory error");
            context.setCaptureState(new RecorderErrorState());
        }
    }

    /**
     * Detach from an activity.
     */
    @Override
    public void detachActivity(CaptureStateContext context) {
        context.setCaptureState(new RecorderPendingCaptureState());
    }
}
