/*
 * State of the hands-off strategy while the interface is active: captures and recording are both
 * refused, and a one-shot inactivity timer runs on the main thread. Entering the state and each
 * interface activity restart the timer with getScrollInactivityTimeOut. If the timer expires, the
 * strategy moves to ScheduledHandsOffCaptureRunning and receives onInterfaceActivityEnded. Exiting
 * or detaching removes the pending timer.
 */
package com.mitetia.sdk.replay.recorder;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

public class ScheduledHandsOffCaptureInterfaceActive extends ScheduledTouchSensitiveStrategyBaseState {
  private Runnable interfaceActivityRunnable;
  private ReentrantLock timerResetLock = new ReentrantLock();
  /**
   * Weak, so a pending timer does not keep the strategy alive; once the strategy is collected the
   * timer neither restarts nor switches state.
   */
  private WeakReference<ScheduledHandsOffCaptureStrategy> captureStrategyWeakReference;
  private Handler mainThreadHandler;

  ScheduledHandsOffCaptureInterfaceActive(ScheduledHandsOffCaptureStrategy handsOffCaptureStrategy) {
    super(handsOffCaptureStrategy);
    this.captureStrategyWeakReference = new WeakReference<>(handsOffCaptureStrategy);
    mainThreadHandler = new Handler(Looper.getMainLooper());
    interfaceActivityRunnable = new Runnable() {
      @Override
      public void run() {
        ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();
        if (captureStrategy != null) {
          // The state switches first, so onInterfaceActivityEnded runs with the running state
          // already in place.
          captureStrategy.setState(new ScheduledHandsOffCaptureRunning(captureStrategy));
          captureStrategy.onInterfaceActivityEnded();
        }
      }
    };
  }

  private void clearTimer() {
    if (mainThreadHandler != null) {
      mainThreadHandler.removeCallbacks(interfaceActivityRunnable);
    }
  }

  void restartInactivityTimer() {
    // Serialize timer resets across threads.
    timerResetLock.lock();
    // Clearing and posting together under the lock means two threads resetting at once leave one
    // pending runnable rather than two.
    clearTimer();

    ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();
    if (captureStrategy != null) {
      // For example, a timeout of 1000 fires 1000 ms after the last reset unless more activity
      // arrives first.
      mainThreadHandler.postDelayed(interfaceActivityRunnable, captureStrategy.getScrollInactivityTimeOut());
    }
    timerResetLock.unlock();
  }

  @Override
  public void onTouch(View rootView, MotionEvent event, ScheduledTouchSensitiveStateContext stateContext) {

  }

  @Override public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext stateContext) {
    // NOOP
  }

  @Override public void onInterfaceActivity(HierarchyWalker hierarchyWalker) {
    restartInactivityTimer();
    super.onInterfaceActivity(hierarchyWalker);
  }

  @Override public void onDetach() {
    clearTimer();
  }

  @Override public void onEnterState() {
    restartInactivityTimer();
  }

  @Override public void onExitState() {
    clearTimer();
  }

  @Override public boolean shouldAllowCapture() {
    return false;
  }

  @Override public boolean shouldRecord() {
    return false;
  }
}
