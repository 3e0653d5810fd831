package com.mitetia.sdk.cxReplay.recorder;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * State used while the user is interacting with the interface. Once no activity has been seen
 * for the strategy's inactivity timeout, it moves back to {@link ScheduledHandsOffCaptureRunning}.
 */
public class ScheduledHandsOffCaptureInterfaceActive extends ScheduledTouchSensitiveStrategyBaseState {

    /**
     * Held weakly so a pending countdown does not keep the strategy alive. The timeout then does
     * nothing.
     */
    private WeakReference<ScheduledHandsOffCaptureStrategy> captureStrategyWeakReference;
    private Runnable interfaceActivityRunnable;
    /**
     * Bound to the main looper, so the timeout runs on the main thread whatever thread resets it.
     */
    private Handler mainThreadHandler;
    private ReentrantLock timerResetLock = new ReentrantLock();

    /**
     * Construct a new ScheduledHandsOffCaptureInterfaceActive
     *
     * @param context the ScheduledHandsOffCaptureStrategy to operate on.
     */
    ScheduledHandsOffCaptureInterfaceActive(final ScheduledHandsOffCaptureStrategy context) {
        super(context);
        captureStrategyWeakReference = new WeakReference<>(context);
        mainThreadHandler = new Handler(Looper.getMainLooper());
        interfaceActivityRunnable = new Runnable() {
            @Override
            public void run() {
                //Move back to the running state
                ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference
                        .get();
                if (captureStrategy != null) {
                    // The strategy is already running again when it is told that activity ended.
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
        // Serialises resets so concurrent calls cannot leave two countdowns posted.
        timerResetLock.lock();
        //Stop the current countdown if it's happening.
        clearTimer();

        ScheduledHandsOffCaptureStrategy captureStrategy = captureStrategyWeakReference.get();
        // If the strategy is gone, no countdown starts and this state never ends by itself.
        if (captureStrategy != null) {
            //Start a new countdown
            mainThreadHandler.postDelayed(interfaceActivityRunnable,
                    captureStrategy.getScrollInactivityTimeOut());
        }
        timerResetLock.unlock();
    }

    @Override
    public void onTouch(View touchedView, MotionEvent motionEvent, ScheduledTouchSensitiveStateContext context) {
        //no op
    }

    @Override
    public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {
        //no op
    }

    @Override
    public void onInterfaceActivity(HierarchyWalker hierarchyWalker) {
        //Reset the inactivity timer
        restartInactivityTimer();

        // The countdown is restarted before the base handling runs.
        super.onInterfaceActivity(hierarchyWalker);
    }

    @Override
    public void onDetach() {
        // Cancels the pending timeout so it cannot switch the strategy after detach.
        clearTimer();
    }

    @Override
    public void onEnterState() {
        // A countdown starts on entry, so the state ends even if no further activity arrives.
        restartInactivityTimer();
    }

    @Override
    public void onExitState() {
        // Leaving early cancels the timeout so it cannot switch the state a second time.
        clearTimer();
    }

    @Override
    public boolean shouldRecord() {
        // Nothing is recorded while the user is interacting.
        return false;
    }

    /**
     * @return whether this state allows the duplicate capture prevention mechanism to trigger.
     */
    @Override
    public boolean shouldAllowCapture() {
        // never let the prevention check trigger this state
        return false;
    }


}
