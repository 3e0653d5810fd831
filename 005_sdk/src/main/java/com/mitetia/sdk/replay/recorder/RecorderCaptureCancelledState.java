/*
 * After a cancelled capture, attaching an activity restarts the cycle: the state becomes
 * RecorderWaitingForReady before requestReady is called for that activity.
 */
package com.mitetia.sdk.replay.recorder;

import android.app.Activity;

public class RecorderCaptureCancelledState extends AbstractCaptureState {

  @Override public void attachActivity(Activity activity, CaptureStateContext stateContext, ScreenRecorderContext recorderContext) {
    stateContext.setCaptureState(new RecorderWaitingForReady());
    recorderContext.requestReady(activity);
  }
}
