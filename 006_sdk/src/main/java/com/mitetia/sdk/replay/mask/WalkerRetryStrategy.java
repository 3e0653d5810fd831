package com.mitetia.sdk.replay.mask;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.lang.ref.WeakReference;

/**
 * Retries walking the view hierarchy on a fixed delay until the walker succeeds, then switches to {@link InterfaceActiveStrategy}.
 */
public class WalkerRetryStrategy extends BaseCaptureState {
    /**
     * Handler for Main thread used to schedule delayed retries. This should only touch a view on the main thread. If anything needs to happen concurrently, a secondary capture strategy
     * state should be used.
     */
    Handler handler;
    WeakReference<LayoutStrategy> walkerRef;
    CaptureStrategy.CaptureState nextState;
    boolean retryEnabled;
    /**
     * The Main thread runnable for retrying binding of the walker.
     */
    Runnable retryRunnable;

    /**
     * Creating this state schedules the first retry at once, 250 ms later on the main looper.
     */
    public WalkerRetryStrategy(final LayoutStrategy capturer, CaptureStrategy.CaptureState state) {
        super(capturer);
        this.handler = new Handler(Looper.getMainLooper());
        this.retryEnabled = true;
        this.walkerRef = new WeakReference<LayoutStrategy>(capturer);
        this.retryRunnable = new Runnable() {
            @Override
            public void run() {
                // can only call this method on the main thread
                if (walkerRef.get() != null) {
                    // The walker is resumed on every run, even after retries have been cancelled.
                    walkerRef.get().notifyWalker();
                }

                if (retryEnabled) {
                    LayoutStrategy strategy = walkerRef.get();
                    if (strategy != null && strategy.getMaskSource() != null) {
                        // reset() returning true means the hierarchy was walked; false keeps the
                        // 250 ms loop going.
                        if (strategy.reset()) {
                            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "The walker [" + strategy.getMaskSource() + "] has walked the hierarchy");
                            strategy.setState(new InterfaceActiveStrategy(strategy));
                            stopWalk();
                        } else {
                            // The 250 in this message must match the delay used in scheduleWalk.
                            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "The walker [" + strategy.getMaskSource() + "] is unable to walk the hierarchy right now. Scheduling retry in " + 250 + "ms");
                            scheduleWalk();
                        }
                    } else {
                        // A collected capturer or a missing mask source ends the loop for good.
                        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Cancelling walker retry loop...");
                        stopWalk();
                    }
                } else {
                    Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "The retry schedule has been cancelled");
                }
            }
        };

        // remember the previous state unless it is itself a retry state
        if (!(state instanceof WalkerRetryStrategy)) {
            this.nextState = state;
        }

        scheduleWalk();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onResume() {
        // Resuming the capturer binds the walker through the current state, which tells it to
        // rest.
        super.onResume();
        if (walkerRef.get() != null) {
            walkerRef.get().onResume();
        }
    }

    /**
     * The retry state is not walkable
     */
    @Override
    public boolean isWalkable() {
        return false;
    }

    @Override
    public boolean isRunning() {
        // the WalkerRetryStrategy is not running, it just ensures walkers are bound when they're ready
        return false;
    }

    @Override
    public void onPause() {
        // if this strategy was already waiting to be resumed (and was removed from the main looper)
        scheduleWalk();

        // just in case
        if (walkerRef.get() != null) {
            walkerRef.get().onResume();
        }
    }

    /**
     * Stop retrying and drop the held references
     */
    @Override
    public void onStart() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "ScheduledHandsOffLayoutChangeBurst is detaching from the activity");
        // no longer need to schedule retries once we've been destroyed
        stopWalk();
        // onStart acts as teardown here. stopWalk has already set the handler to null, so this
        // instance must not schedule again afterwards.
        retryRunnable = null;
        nextState = null;
    }

    /**
     * Don't intercept Touch events
     * @param view
     * @param event
     * @param context
     */
    @Override
    public void onTouch(View view, MotionEvent event, CaptureContext context) {
        // no op
    }

    /**
     * Don't intercept interface activity either
     * @param context
     */
    @Override
    public void onAction(CaptureContext context) {
        // no op
    }

    /**
     * Stop the retry Handler
     */
    private void stopWalk() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Stopping the walker interrogation");
        // Clearing the flag makes any run that still fires exit without rescheduling.
        retryEnabled = false;
        handler.removeCallbacks(retryRunnable);
        handler = null;
    }

    /**
     * Schedule a delayed walk of the view hierarchy. If multiple calls are made to this method before the delay period has ended, only one of the multiple calls will be executed.
     */
    private void scheduleWalk() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Removing previously scheduled walk request");
        // Removing first keeps at most one pending retry. Repeated calls push it back to 250 ms
        // after the last call.
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, 250);
    }
}
