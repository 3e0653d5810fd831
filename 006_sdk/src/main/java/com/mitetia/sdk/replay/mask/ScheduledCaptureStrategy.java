package com.mitetia.sdk.replay.mask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.replay.mask.controller.Walker;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Captures at a fixed rate taken from its host, whatever the touch or layout state.
 */
class ScheduledCaptureStrategy extends ViewObserver implements CaptureRateListener {
    /**
     * The future returned when the capture was scheduled with the global SequentialExecutor
     */
    private volatile ScheduledFuture<?> captureFuture;
    /**
     * Interface giving access to the capture rate and a straightforward way to attach a listener for updates
     * of the capture rate
     */
    private CaptureHost host;

    ScheduledCaptureStrategy(Finishable finishCallback, Walker walker, ScaleProvider scaleProvider, CaptureHost host) {
        super(finishCallback, walker, scaleProvider);
        this.host = host;
    }

    /**
     * Starts the capture loop
     */
    @Override
    void onStart() {
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Scheduling capture");
        scheduleCapture(host.getCaptureRate());
    }

    /**
     * Schedule the capture runnable
     * @param rate
     */
    private synchronized void scheduleCapture(final int rate) {
        // finish is skipped when the current future is missing or cancelled, for example after
        // onPause.
        final Runnable captureRunnable = new Runnable() {
            @Override
            public void run() {
                // two quick checks on the state to avoid a source of possible bugs
                if(captureFuture != null && !captureFuture.isCancelled()) {
                    finishCallback.finish();
                }
            }
        };

        if(captureFuture != null) {
            // Passing false lets a capture that is already running complete; the replacement is
            // scheduled right after it.
            captureFuture.cancel(false);
        }

        // The first run is immediate (initial delay 0), then one follows every rate milliseconds.
        captureFuture = SequentialExecution.getGlobalSequentialExecutor().scheduleAtFixedRate(captureRunnable, 0, rate, TimeUnit.MILLISECONDS);

        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Updating capture rate to %d", rate));
    }

    @Override
    void onResume() {
        // restart the capture loop stopped by onPause
        scheduleCapture(host.getCaptureRate());
    }

    /**
     * Stop the scheduled capture
     */
    @Override
    synchronized void onPause() {
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Stopping scheduled capture");

        // turn off the scheduled capture
        if(captureFuture != null) {
            // Passing true interrupts a capture in progress, unlike the reschedule path.
            captureFuture.cancel(true);
        }
    }

    @Override
    void onDestroy() {
        // no action taken here, the strategy is always actively looping
    }

    /**
     * The strategy is always scheduled for capture if started
     * @return true
     */
    @Override
    boolean isActive() {
        return true;
    }

    /**
     * Change the capture rate on the next schedule
     * @param captureRate
     */
    @Override
    public void setCaptureRate(final int captureRate) {
        // The reschedule runs on the same global executor as the capture runnable, not on the
        // caller's thread.
        SequentialExecution.getGlobalSequentialExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (captureFuture == null || captureFuture.isCancelled()) {
                    return;
                }
                Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Updating capture rate to %d", captureRate));
                scheduleCapture(captureRate);
            }
        });
    }

    interface CaptureHost {
        int getCaptureRate();

        void attach(CaptureRateListener captureRateListener);
    }
}
