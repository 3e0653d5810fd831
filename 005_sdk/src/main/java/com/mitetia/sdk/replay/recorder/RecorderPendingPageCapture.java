/*
 * Receives the first capture after recording starts; it returns to idle, forwards the frame and
 * then records a page change.
 */
package com.mitetia.sdk.replay.recorder;

import android.graphics.Bitmap;
import android.view.View;

public class RecorderPendingPageCapture extends ReceptiveCaptureState {

  @Override public void onViewCaptured(String screenId, String screenName, Bitmap bitmap, long timestamp, com.mitetia.sdk.replay.recorder.MaskSet maskSet, View rootView, CaptureStateContext stateContext, ScreenRecorderContext recorderContext) {
    stateContext.setCaptureState(new RecorderIdleState());
    recorderContext.onViewCaptured(screenId, screenName, bitmap, timestamp, maskSet, rootView);
    // Timestamp one below the frame's, e.g. 5000 gives 4999, so the page change comes just before
    // the new page's first frame.
    recorderContext.recordPageChange(timestamp-1);
  }
}
