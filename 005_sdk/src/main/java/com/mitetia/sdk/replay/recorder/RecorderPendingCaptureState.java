/*
 * Waiting state after a detach: attaching an activity moves to RecorderWaitingForReady and calls
 * requestReady, while interface activity is ignored here.
 */
package com.mitetia.sdk.replay.recorder;

import android.app.Activity;

public class RecorderPendingCaptureState extends AbstractCaptureState {
  @Override public void attachActivity(Activity activity, CaptureStateContext stateContext, ScreenRecorderContext recorderContext) {
    stateContext.setCaptureState(new RecorderWaitingForReady());
    recorderContext.requestReady(activity);
  }

  @Override public void onInterfaceActivity(CaptureStrategy captureStrategy) {

  }
}
