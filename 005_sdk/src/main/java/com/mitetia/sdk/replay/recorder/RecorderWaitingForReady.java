/*
 * Waits after requestReady. onReady moves to RecorderPendingPageCapture before calling
 * startRecording, while detaching falls back to RecorderPendingCaptureState.
 */
package com.mitetia.sdk.replay.recorder;

public class RecorderWaitingForReady extends AbstractCaptureState {
  @Override public void onReady(CaptureStateContext stateContext, ScreenRecorderContext recorderContext) {
    stateContext.setCaptureState(new RecorderPendingPageCapture());
    recorderContext.startRecording();
  }

  @Override public void detachActivity(CaptureStateContext stateContext) {
    stateContext.setCaptureState(new RecorderPendingCaptureState());
  }
}
