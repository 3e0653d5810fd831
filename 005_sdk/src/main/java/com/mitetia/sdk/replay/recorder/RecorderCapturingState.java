/*
 * State while a capture is in flight. A finished capture, an aborted one, or an orientation
 * capture each return to RecorderIdleState, and detaching goes to RecorderPendingCaptureState.
 */
package com.mitetia.sdk.replay.recorder;

import android.graphics.Bitmap;
import android.view.View;

import com.mitetia.sdk.replay.domain.DeviceRotationEventData;
import com.mitetia.sdk.replay.domain.SessionEvent;

public class RecorderCapturingState extends AbstractCaptureState {
  @Override public void onViewCaptured(String screenId, String screenName, Bitmap bitmap, long timestamp, MaskSet maskSet, View rootView, CaptureStateContext stateContext, ScreenRecorderContext recorderContext) {
    RecorderIdleState idleState = new RecorderIdleState();
    // The state switches before the result is forwarded, so any capture request raised while
    // recorderContext handles the result meets the receptive idle state.
    stateContext.setCaptureState(idleState);
    recorderContext.onViewCaptured(screenId, screenName, bitmap, timestamp, maskSet, rootView);
  }

  /**
   * Aborting forwards nothing; it only frees the recorder for the next request.
   */
  @Override public void onViewCaptureAborted(CaptureStateContext stateContext) {
    stateContext.setCaptureState(new RecorderIdleState());
  }

  @Override public void onOrientationCaptured(String screenId, String screenName, SessionEvent<DeviceRotationEventData> rotationEvent, CaptureStateContext stateContext, ScreenRecorderContext recorderContext) {
    stateContext.setCaptureState(new RecorderIdleState());
    recorderContext.onOrientationCaptured(screenId, screenName, rotationEvent);
  }

  @Override public void detachActivity(CaptureStateContext stateContext) {
    stateContext.setCaptureState(new RecorderPendingCaptureState());
  }
}
