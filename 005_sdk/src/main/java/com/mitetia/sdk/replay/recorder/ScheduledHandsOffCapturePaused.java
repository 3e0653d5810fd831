/*
 * Hands-off strategy state that holds capture off entirely. Touches and interface activity are
 * logged and otherwise ignored, capture-rate and layout changes do nothing, and shouldAllowCapture
 * and shouldRecord both return false. Unlike the active state it starts no timer, and nothing in
 * this class moves the strategy to another state.
 */
package com.mitetia.sdk.replay.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

import java.lang.ref.WeakReference;

public class ScheduledHandsOffCapturePaused extends ScheduledTouchSensitiveStrategyBaseState {
  WeakReference<ScheduledHandsOffCaptureStrategy> captureStrategyWeakReference;

  public ScheduledHandsOffCapturePaused(ScheduledHandsOffCaptureStrategy pausedTouchSensitiveCaptureStrategy) {
    super(pausedTouchSensitiveCaptureStrategy);
    captureStrategyWeakReference = new WeakReference<>(pausedTouchSensitiveCaptureStrategy);
  }

  @Override
  public void onTouch(View rootView, MotionEvent event, ScheduledTouchSensitiveStateContext stateContext) {
    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Paused - Ignoring touch");
  }

  @Override
  public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext stateContext) {
    // NOOP
  }

  @Override public void onInterfaceActivity(HierarchyWalker hierarchyWalker) {
    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Paused - Ignoring interface activity");
    // The activity is still passed on to the base class handling; this class only adds the log
    // line.
    super.onInterfaceActivity(hierarchyWalker);
  }

  @Override
  public void onDetach() {

  }

  @Override public void onLayoutChanged() {
    // No-Op
  }

  @Override
  public boolean shouldAllowCapture() {
    return false;
  }

  @Override
  public boolean shouldRecord() {
    return false;
  }
}
