package com.mitetia.sdk.replay.mask;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.replay.mask.controller.Walker;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * In this {@link com.mitetia.sdk.replay.mask.CaptureStrategy.CaptureState}, we requested the foreground activity to be interrogated for changes, but it
 * appears the activity's layout is in flux. So we must wait until we expect the flux to end.
 */
public class InterfaceActiveStrategy extends BaseCaptureState {
    /**
     * The main handler used to schedule the capture
     */
    private Handler handler;
    /**
     * The runnable scheduled to attempt to enter the HandsOffStrategy state
     */
    private Runnable retryRunnable;
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Hold a weak reference to the capture strategy so as not to create immortal objects
     */
    private WeakReference<HandsOffCapture> stateRef;

    /**
     * @param captureStrategy the strategy that applies this state
     */
    InterfaceActiveStrategy(HandsOffCapture captureStrategy) {
        super(captureStrategy);
        this.stateRef = new WeakReference<HandsOffCapture>(captureStrategy);
        this.handler = new Handler(Looper.getMainLooper());

        // Runs on the main looper after the capture delay. Moving to HandsOffStrategy and resuming
        // the walker ends the wait; nothing happens if the strategy has been collected.
        this.retryRunnable = new Runnable() {
            @Override
            public void run() {
                HandsOffCapture strategy = stateRef.get();
                if(strategy != null) {
                    strategy.setState(new HandsOffStrategy(strategy));
                    strategy.notifyWalker();
                }
            }
        };
    }

    /**
     * Attempt to remove the retry runnable
     */
    private void removeRetry() {
        if(handler != null) {
            handler.removeCallbacks(retryRunnable);
        }
    }

    /**
     * Replace any pending retry with one scheduled after the strategy's capture delay
     */
    void scheduleRetry() {
        // The lock keeps remove-then-post as one step, so concurrent callers leave at most one
        // pending retry.
        lock.lock();
        removeRetry();
        HandsOffCapture strategy = stateRef.get();
        if(strategy != null) {
            // Each call pushes the retry back by the full delay, so steady interface activity
            // keeps this state. The delay is 250 ms until a scroll sets one.
            handler.postDelayed(retryRunnable, strategy.getCaptureDelay());
        }
        lock.unlock();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onBind(Walker walker) {
        // More interface activity restarts the wait before the walker is told to rest.
        scheduleRetry();
        super.onBind(walker);
    }

    /**
     * This state is not running
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * Cancel any previously scheduled retry
     */
    @Override
    public void onStart() {
        // onStart only cancels the retry here and does not schedule a new one.
        removeRetry();
    }

    /**
     * Schedule a retry when this state is entered
     */
    @Override
    public void onResume() {
        scheduleRetry();
    }

    /**
     * Remove pending retry when the capture goes the way of the Dodo
     */
    @Override
    public void onDestroy() {
        removeRetry();
    }

    /**
     * Touch is ignored while the state is determined
     * @param view
     * @param event
     * @param context
     */
    @Override
    public void onTouch(final View view, MotionEvent event, CaptureContext context) {
        // no op
    }

    /**
     * Interface activity is ignored here
     */
    @Override
    public void onAction(CaptureContext context) {
        // no op
    }
}
