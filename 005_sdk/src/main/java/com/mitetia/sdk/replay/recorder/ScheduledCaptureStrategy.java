/*
 * Captures on a fixed timer. startCapture schedules a task on the global sequential executor that
 * calls context.requestCapture every captureRate milliseconds, starting at once, and stopCapture
 * cancels it. Rate changes reported through StrategyContext are queued on the same executor and
 * replace the timer, but only while a timer is live. Interface activity and detach are ignored,
 * and shouldRecord returns true.
 */
package com.mitetia.sdk.replay.recorder;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class ScheduledCaptureStrategy extends CaptureStrategy implements ScheduledCaptureRateChangeListener {
  interface StrategyContext {
    int getCaptureRate();
    void setCaptureRateChangeListener(ScheduledCaptureRateChangeListener listener);
  }

  /**
   * The live timer: null before startCapture, cancelled after stopCapture, and replaced on each
   * reschedule.
   */
  private ScheduledFuture<?> scheduledFuture;
  private StrategyContext strategyContext;

  ScheduledCaptureStrategy(CaptureStrategyContext context,
                                  StrategyContext strategyContext,
                                  HierarchyWalker hierarchyWalker,
                                  InteractionDelayTracker scrollDelayTracker) {
    super(context, hierarchyWalker, scrollDelayTracker);
    this.strategyContext = strategyContext;
    // Registering here means rate changes can arrive before startCapture. Each one reschedules only
    // while a timer is running, so the timer does not start without startCapture or after stopCapture.
    this.strategyContext.setCaptureRateChangeListener(this);
  }

  @Override void startCapture() {
    Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Scheduling capture");
    scheduleCapture(strategyContext.getCaptureRate());
  }

  private void scheduleCapture(int captureRate) {
    Runnable captureTask = new Runnable() {
      @Override public void run() {
        // Checks the field rather than its own future, so a run after stopCapture makes no
        // request. With zero initial delay a first run can also fire before the field is assigned,
        // and it then makes no request either.
        if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
          context.requestCapture();
        }
      }
    };

    // Cancelling without interrupting lets a request already in progress finish while the old
    // timer stops repeating.
    if (scheduledFuture != null) {
      scheduledFuture.cancel(false);
    }
    // For example, a rate of 500 runs the task at 0, 500, 1000 ms and so on.
    scheduledFuture = SequentialExecution.getGlobalSequentialExecutor().scheduleAtFixedRate(captureTask, 0, captureRate, TimeUnit.MILLISECONDS);
    Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Updating capture rate to %d", captureRate));
  }

  @Override void stopCapture() {
    Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Stopping scheduled capture");
    if (scheduledFuture != null) {
      // Interrupts a running task; the cancelled future also makes later rate changes return early
      // instead of restarting the timer.
      scheduledFuture.cancel(true);
    }
  }

  @Override void onInterfaceActivity() {

  }

  @Override void onInterfaceActivityEnded() {

  }

  @Override void onDetach() {

  }

  @Override boolean shouldRecord() {
    return true;
  }

  @Override public void onCaptureRateChanged(final int captureRate) {
      // Running on the executor keeps the check and the reschedule in order with the other work
      // queued there.
      SequentialExecution.getGlobalSequentialExecutor().execute(new Runnable() {
          @Override
          public void run() {
              if (scheduledFuture == null || scheduledFuture.isCancelled()) {
                  return;
              }
              Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Updating capture rate to %d", captureRate));
              scheduleCapture(captureRate);
          }
      });
  }
}
