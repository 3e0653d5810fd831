/*
 * Base for states that accept a capture request. A request that recorderContext.captureView
 * accepts moves to RecorderCapturingState, running out of memory moves to RecorderErrorState, and
 * detaching falls back to RecorderPendingCaptureState.
 */
package com.mitetia.sdk.replay.recorder;

import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public abstract class ReceptiveCaptureState extends AbstractCaptureState {
  @Override public void requestCapture(View rootView, CaptureViewCallback captureViewCallback, CaptureStateContext stateContext, ScreenRecorderContext recorderContext) {
    try {
      // When captureView returns false the state is left unchanged, so a later request can try
      // again.
      if (recorderContext.captureView(rootView, captureViewCallback)) {
        stateContext.setCaptureState(new RecorderCapturingState());
      }
    } catch (OutOfMemoryError e) {
      Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CAPTURE, "ViewCaptureRunnable - out of memory error");
      stateContext.setCaptureState(new RecorderErrorState());
    }
  }

  @Override public void detachActivity(CaptureStateContext stateContext) {
    stateContext.setCaptureState(new RecorderPendingCaptureState());
  }
}
