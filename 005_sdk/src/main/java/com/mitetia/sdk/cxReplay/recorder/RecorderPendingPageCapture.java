package com.mitetia.sdk.cxReplay.recorder;

import android.graphics.Bitmap;
import android.view.View;

public class RecorderPendingPageCapture extends ReceptiveCaptureState {
    /**
     * Hands the capture to the recorder and records the page change just before it.
     */
    @Override
    public void onViewCaptured(String sessionGroupId, String sessionId, Bitmap bitmap, long timeStamp, MaskSet masks, View sourceView, CaptureStateContext context, ScreenRecorderContext recorder) {
        context.setCaptureState(new RecorderIdleState());
        recorder.onViewCaptured(sessionGroupId, sessionId, bitmap, timeStamp, masks, sourceView);
        // The page change is stamped 1 ms before the frame so it sorts ahead of it; a capture at
        // 5000 records the change at 4999.
        recorder.recordPageChange(timeStamp - 1);
    }
}
