/*
 * Receptive resting state between captures; attaching an activity switches to
 * RecorderWaitingForReady and asks recorderContext to get ready for it.
 */
package com.mitetia.sdk.replay.recorder;

import android.app.Activity;

public class RecorderIdleState extends ReceptiveCaptureState {

  @Override public void attachActivity(Activity activity, CaptureStateContext stateContext, ScreenRecorderContext recorderContext) {
    stateContext.setCaptureState(new RecorderWaitingForReady());
    recorderContext.requestReady(activity);
  }

}
