/*
 * Holds after a capture ran out of memory; detaching moves it on to RecorderPendingCaptureState.
 */
package com.mitetia.sdk.replay.recorder;

public class RecorderErrorState extends AbstractCaptureState {
  @Override public void detachActivity(CaptureStateContext stateContext) {
    stateContext.setCaptureState(new RecorderPendingCaptureState());
  }
}
