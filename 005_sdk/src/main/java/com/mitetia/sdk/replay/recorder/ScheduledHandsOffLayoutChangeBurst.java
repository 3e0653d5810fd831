/*
 * Debounces bursts of layout changes: every change removes the pending walk request and posts it
 * again BURST_SPACING ms later on the main looper, so the hierarchy is walked only after a quiet
 * period. While in this state, capture, recording and walking are refused, and touches and rate
 * changes are ignored. When the request finally runs, it reports the end of interface activity and
 * then asks the strategy to walk. Success switches to ScheduledHandsOffCaptureInterfaceActive and
 * stops the timer; failure retries after another spacing.
 */
package com.mitetia.sdk.replay.recorder;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.lang.ref.WeakReference;

/**
 * The state after a LayoutChange event occurs. This state will repeatedly wait for changes to
 * the hierarchy so that it only walks the hierarchy once the burst is over.
 */
public class ScheduledHandsOffLayoutChangeBurst extends ScheduledTouchSensitiveStrategyBaseState {
    public ScheduledHandsOffLayoutChangeBurst(LayoutAwareCaptureStrategy captureStrategy,
                                              ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState previousState) {
        super(captureStrategy);
        captureStrategyWeakReference = new WeakReference<>(captureStrategy);
        // A burst created from another burst leaves previousState null rather than holding a
        // burst.
        if (!(previousState instanceof ScheduledHandsOffLayoutChangeBurst)) {
            this.previousState = previousState;
        }
        // Field initializers have already run here, so the handler and runnable exist when the
        // first request is posted.
        restartTimer();
    }

    @Override
    public void onEnterState() {
        super.onEnterState();
        if (captureStrategyWeakReference.get() != null) {
            // Entering the state counts as interface activity, the same report each later layout
            // change sends.
            captureStrategyWeakReference.get().onInterfaceActivity();
        }
    }

    @Override
    public boolean shouldAllowCapture() {
        return false;
    }

    @Override
    public boolean shouldRecord() {
        return false;
    }

    @Override
    public void onTouch(View v, MotionEvent event, ScheduledTouchSensitiveStateContext context) {

    }

    @Override
    public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {

    }

    @Override
    public void onDetach()
    {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "ScheduledHandsOffLayoutChangeBurst is detaching from the activity");
        stopTimer();
        walkerWaiter = null;
        previousState = null;
    }

    @Override
    public void onLayoutChanged() {
        // Each change pushes the walk back a full spacing: changes at 0, 100 and 200 ms give a
        // single attempt at 450 ms.
        restartTimer();
        /* alert the strategy that there is interface activity */
        if (captureStrategyWeakReference.get() != null) {
            captureStrategyWeakReference.get().onInterfaceActivity();
        }
    }

    private void stopTimer() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Stopping the walker interrogation");
        // A run already taken off the queue sees this flag and skips the walk.
        timerRunning = false;
        mainThreadHandler.removeCallbacks(walkerWaiter);
        // With the handler gone this instance cannot post again, so stopping is final for it.
        mainThreadHandler = null;
    }

    private void restartTimer() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Removing previously scheduled walk request");
        // Removing first keeps at most one walk request pending.
        mainThreadHandler.removeCallbacks(walkerWaiter);
        mainThreadHandler.postDelayed(walkerWaiter, BURST_SPACING);
    }

    Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /* this is the scheduled walker request that will be in the queue until the interface settles */
    Runnable walkerWaiter = new Runnable() {
        @Override
        public void run() {
            /* instruct the capture strategy to no longer have interface activity */
            if (captureStrategyWeakReference.get() != null) {
                // Sent on every run, even after the schedule was cancelled.
                captureStrategyWeakReference.get().onInterfaceActivityEnded();
            }

            /* do the walk again! */
            if (timerRunning) {
                LayoutAwareCaptureStrategy captureStrategy = captureStrategyWeakReference.get();
                if (captureStrategy != null && captureStrategy.getWalker() != null) {
                    // A false result means the walker could not walk yet, which leads to a retry
                    // after another spacing.
                    if (captureStrategy.requestWalk()) {
                        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY,
                                "The walker [" + captureStrategy.getWalker() + "] has walked the hierarchy");
                        // we have walked the hierarchy, now change to the interface active state
                        captureStrategy.setState(new ScheduledHandsOffCaptureInterfaceActive(captureStrategy));
                        // The state change above comes first; stopping afterwards clears the
                        // handler for good.
                        stopTimer();
                    } else {
                        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY,
                                "The walker [" + captureStrategy.getWalker() + "] is unable to walk the hierarchy right now." +
                                        " Scheduling retry in " + BURST_SPACING + "ms");
                        // wait around some more
                        restartTimer();
                    }
                } else {
                    Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Cancelling walker retry loop...");
                    // With no strategy or no walker left there is nothing to retry, so the loop
                    // ends.
                    stopTimer();
                }
            } else {
                Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "The retry schedule has been cancelled");
            }
        }
    };

    @Override
    public boolean shouldWalk() {
        // Walking is driven only by walkerWaiter while the burst lasts.
        return false;
    }


    boolean timerRunning = true;
    WeakReference<LayoutAwareCaptureStrategy> captureStrategyWeakReference;
    ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState previousState;

    /**
     * Quiet period in milliseconds, as postDelayed takes it.
     */
    public static final int BURST_SPACING = 250;
}
