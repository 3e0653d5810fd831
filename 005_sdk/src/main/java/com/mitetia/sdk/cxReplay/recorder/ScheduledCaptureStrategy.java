/*
 * Requests captures on a repeating timer run by the global sequential executor. The constructor
 * subscribes to rate changes; startCapture schedules a tick at the context's rate and stopCapture
 * cancels it. A rate change reschedules only while a live schedule exists.
 */
package com.mitetia.sdk.cxReplay.recorder;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class ScheduledCaptureStrategy extends CaptureStrategy implements ScheduledCaptureRateChangeListener {
    private StrategyContext strategyContext;
    /**
     * Current repeating tick: null before startCapture, and cancelled after stopCapture or when
     * replaced at a new rate.
     */
    private ScheduledFuture<?> scheduledFuture;

    interface StrategyContext {
        int getCaptureRate();

        void setCaptureRateChangeListener(ScheduledCaptureRateChangeListener listener);
    }

    ScheduledCaptureStrategy(CaptureStrategyContext context, StrategyContext strategyContext, HierarchyWalker walker, InteractionDelayTracker interactionDelayTracker) {
        super(context, walker, interactionDelayTracker);

        this.strategyContext = strategyContext;
        this.strategyContext.setCaptureRateChangeListener(this);

    }

    @Override
    void startCapture() {
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Scheduling capture");
        scheduleCapture(strategyContext.getCaptureRate());
    }

    private void scheduleCapture(int captureRate) {
        Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Requests a capture only while the current schedule exists and is not cancelled.
                // The first tick is due at once, and it does nothing if it runs before the field
                // below is assigned.
                if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
                    context.requestCapture();
                }
            }
        };
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        // No initial delay, then one tick every captureRate milliseconds: a rate of 500 gives
        // ticks at 0, 500 and 1000 ms.
        scheduledFuture = SequentialExecution.getGlobalSequentialExecutor().scheduleAtFixedRate(tickRunnable, 0, captureRate, TimeUnit.MILLISECONDS);
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Updating capture rate to %d", captureRate));
    }

    @Override
    void stopCapture() {
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Stopping scheduled capture");
        if (scheduledFuture != null) {
            // Passing true interrupts a tick that is running; the cancelled future also keeps
            // onCaptureRateChanged from restarting capture.
            scheduledFuture.cancel(true);
        }
    }

    @Override
    void onInterfaceActivity() {
        //no op
    }

    @Override
    void onInterfaceActivityEnded() {
        //no op
    }

    @Override
    void onDetach() {
        //no op
    }

    @Override
    boolean shouldRecord() {
        return true;
    }

    /**
     * Reschedules the capture with the new rate.
     *
     * @param captureRate the capture interval in milliseconds
     */
    @Override
    public void onCaptureRateChanged(final int captureRate) {
        //Handle this after the current capture in a sequential fashion (in order)
        SequentialExecution.getGlobalSequentialExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Updating capture rate to %d", captureRate));
                // A rate change that arrives after stopCapture or before startCapture is dropped,
                // so it never starts capturing by itself.
                if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
                    scheduleCapture(captureRate);
                }
            }
        });
    }
}
