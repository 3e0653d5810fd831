/*
 * State entered on layout changes that holds off capture and walking until the layout has been
 * quiet for BURST_SPACING milliseconds. Each layout change reposts a main-thread runnable, so
 * changes at 0, 100 and 200 ms lead to one walk attempt at 450 ms. When the runnable fires, it
 * reports that interface activity ended and asks the strategy to walk the hierarchy. On success it
 * switches to ScheduledHandsOffCaptureInterfaceActive; a busy walker gets another try 250 ms
 * later.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.lang.ref.WeakReference;

public class ScheduledHandsOffLayoutChangeBurst extends ScheduledTouchSensitiveStrategyBaseState {

    WeakReference<LayoutAwareCaptureStrategy> captureStrategyWeakReference;
    /**
     * Left null when the outgoing state was itself a burst.
     */
    ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState previousState;

    public static final int BURST_SPACING = 250;
    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by stopTimer; a runnable that is already running then skips the walk.
     */
    boolean timerRunning = true;

    public ScheduledHandsOffLayoutChangeBurst(LayoutAwareCaptureStrategy captureStrategy, ScheduledTouchSensitiveCaptureStrategy.ScheduledTouchSensitiveStrategyState previousState) {
        super(captureStrategy);
        captureStrategyWeakReference = new WeakReference<>(captureStrategy);
        if(!(previousState instanceof ScheduledHandsOffLayoutChangeBurst)) {
            this.previousState = previousState;
        }
        // Field initializers, including walkerWaiter declared below, run before this body, so the
        // first post is a real runnable.
        restartTimer();
    }

    @Override
    public void onEnterState() {
        super.onEnterState();
        if(captureStrategyWeakReference.get() != null) {
            captureStrategyWeakReference.get().onInterfaceActivity();
        }
    }

    @Override
    public void onDetach() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "ScheduledHandsOffLayoutChangeBurst is detaching from the activity");
        stopTimer();
        // Nulled only after stopTimer, because removeCallbacks needs the same runnable instance
        // that was posted.
        walkerWaiter = null;
        previousState = null;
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
    public void onTouch(View v, MotionEvent motionEvent, ScheduledTouchSensitiveStateContext context) {

    }

    @Override
    public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {

    }

    @Override
    public void onLayoutChanged() {
        restartTimer();
        // Each change reports fresh interface activity to the strategy after pushing the deadline
        // back.
        if(captureStrategyWeakReference.get() != null) {
            captureStrategyWeakReference.get().onInterfaceActivity();
        }
    }

    @Override
    public boolean shouldWalk() {
        return false;
    }

    private void stopTimer() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Stopping the walker interrogation");
        timerRunning = false;
        if (mainThreadHandler != null) {
            mainThreadHandler.removeCallbacks(walkerWaiter);
        }
        // With the handler gone, later restartTimer calls return early, so a stopped burst never
        // reschedules.
        mainThreadHandler = null;
    }

    private void restartTimer() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Removing previously scheduled walk request");
        if (mainThreadHandler == null) {
            return;
        }
        mainThreadHandler.removeCallbacks(walkerWaiter);
        mainThreadHandler.postDelayed(walkerWaiter, BURST_SPACING);
    }

    Runnable walkerWaiter = new Runnable() {
        @Override
        public void run() {
            if (captureStrategyWeakReference.get() != null) {
                // Sent on every firing, including one after the schedule was cancelled.
                captureStrategyWeakReference.get().onInterfaceActivityEnded();
            }

            if (timerRunning) {
                LayoutAwareCaptureStrategy captureStrategy = captureStrategyWeakReference.get();
                if (captureStrategy != null && captureStrategy.getWalker() != null) {
                    // A false result means the walker is busy; the state stays a burst and
                    // retries.
                    if (captureStrategy.requestWalk()) {
                        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "The walker [" + captureStrategy.getWalker() + "] has walked the hierarchy");
                        captureStrategy.setState(new ScheduledHandsOffCaptureInterfaceActive(captureStrategy));
                        stopTimer();
                    } else {
                        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "The walker [" + captureStrategy.getWalker() + "] is busy. Scheduling retry in " + BURST_SPACING + "ms");
                        restartTimer();
                    }
                } else {
                    // Without a strategy or a walker there is nothing to retry, so the loop ends.
                    Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Cancelling walker retry loop...");
                    stopTimer();
                }
            } else {
                Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "The retry schedule has been cancelled");
            }
        }
    };
}
