/*
 * Base for the touch-sensitive strategies. It runs a fixed-rate capture task on the global
 * sequential executor and forwards touch, scroll, key and capture-rate events to a replaceable
 * state object. Each tick captures only while capture has not been stopped and the current state
 * allows it. States call back through ScheduledTouchSensitiveStateContext to switch state, capture
 * at once or reschedule; setState runs onExitState on the old state and onEnterState on the new
 * one. Scroll events also retune the scroll inactivity timeout from the average gap between
 * scrolls.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.instrumentation.GlobalActivityListener;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScheduledTouchSensitiveCaptureStrategy extends CaptureStrategy implements ScheduledCaptureRateChangeListener, GlobalActivityListener, View.OnTouchListener, ScheduledTouchSensitiveStateContext {

    /**
     * Lets a strategy register itself for touch and list-scroll events, on top of the scheduled
     * capture context.
     */
    interface StrategyContext extends ScheduledCaptureStrategy.StrategyContext {


        void setTouchEventListener(View.OnTouchListener touchEventListener);

        void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);
    }

    interface ScheduledTouchSensitiveStrategyState {
        void onExitState();

        void onEnterState();

        void onDetach();

        boolean shouldAllowCapture();

        boolean shouldWalk();

        boolean shouldRecord();

        void onTouch(View v, MotionEvent motionEvent, ScheduledTouchSensitiveStateContext context);

        void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context);

        void onLayoutChanged();

        void onInterfaceActivity(HierarchyWalker walker);
    }

    /**
     * Used whenever no scroll timeout has been measured, that is, while
     * scrollInterfaceInactivityPeriod is 0.
     */
    static final int DEFAULT_INTERFACE_INACTIVITY_PERIOD = 250;
    /**
     * Scales the average scroll gap: 200 ms between scrolls gives a 300 ms timeout.
     */
    private static final double INTERFACE_INACTIVITY_PERIOD_MULTIPLIER = 1.5;


    /**
     * Starts Detached; subclass constructors assign their own starting state, and onDetach returns
     * to Detached.
     */
    protected ScheduledTouchSensitiveStrategyState state = new Detached(this);
    protected StrategyContext scheduledTouchSensitiveStrategyContext;

    protected ScheduledFuture<?> scheduledFuture;
    Runnable captureTask;
    /**
     * Written by stopCapture and read inside the scheduled task, which runs on the executor, so
     * volatile keeps the read current.
     */
    private volatile boolean captureStopped;

    ScheduledTouchSensitiveCaptureStrategy(CaptureStrategyContext context, HierarchyWalker walker, InteractionDelayTracker scrollDelayTracker) {
        super(context, walker, scrollDelayTracker);
    }

    @Override
    public void captureView() {
        context.requestCapture();
    }


    @Override
    void startCapture() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Starting capture");
        captureStopped = false;
        scheduleCapture(scheduledTouchSensitiveStrategyContext.getCaptureRate());
    }

    /**
     * Replaces any earlier schedule. Nothing is scheduled after stopCapture, and the task checks at
     * run time whether stopCapture has been called and then skips capture.
     */
    protected void scheduleCapture(final int captureRate) {
        // After stopCapture nothing is rescheduled, even when a queued rate update arrives later.
        if (captureStopped) {
            return;
        }
        captureTask = new Runnable() {
            @Override
            public void run() {
                // Checked again on each tick, because a tick may already be queued when
                // stopCapture runs.
                if (!captureStopped && state.shouldAllowCapture()) {
                    context.requestCapture();
                }
            }
        };
        if (scheduledFuture != null) {
            // Cancelled without interrupt, unlike in stopCapture, so a capture already under way
            // is not interrupted.
            scheduledFuture.cancel(false);
        }

        // Zero initial delay: the first capture at the new rate is requested at once, then every
        // captureRate milliseconds.
        scheduledFuture = SequentialExecution.getGlobalSequentialExecutor().scheduleAtFixedRate(captureTask, 0, captureRate, TimeUnit.MILLISECONDS);
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Scheduled capture at capture rate of %d", captureRate));
    }

    @Override
    void stopCapture() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Stopping capture");
        captureStopped = true;
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
    }

    public void updateCaptureRate() {
        // The rate is read on the calling thread; only the rescheduling runs on the executor.
        final int captureRate = scheduledTouchSensitiveStrategyContext.getCaptureRate();
        SequentialExecution.getGlobalSequentialExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Updating capture rate to %d", captureRate));
                scheduleCapture(captureRate);
            }
        });
    }

    /**
     * No-op here; only the hands-on strategy has an in-touch rate.
     */
    public void applyInTouchCaptureRate() {

    }

    @Override
    public void onCaptureRateChanged(int rate) {
        state.onCaptureRateChanged(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        state.onTouch(v, motionEvent, this);
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }

    @Override
    public void onInterfaceActivity() {
        state.onInterfaceActivity(walker);
    }

    @Override
    public void onInterfaceActivityEnded() {
        if (walker != null) {
            walker.onInterfaceActivityEnded();
        }
    }


    @Override
    void onDetach() {
        state = new Detached(this);
    }

    @Override
    public void onScroll() {
        // The timeout is updated before the state hears of the activity.
        updateScrollTimeout();
        onInterfaceActivity();
    }

    @Override
    public void onKeyPress() {
        state.onInterfaceActivity(walker);
    }

    public void onScrollChanged() {
        state.onInterfaceActivity(walker);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        state.onInterfaceActivity(walker);
    }

    public void setState(ScheduledTouchSensitiveStrategyState newState) {
        // The same class counts as the same state, so the new instance is dropped and no hooks
        // run.
        if (state != null && newState.getClass() == state.getClass()) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Already in %s", state.getClass().getSimpleName()));
        } else {
            if (state != null) {
                state.onExitState();
            }
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Entering %s from %s", newState.getClass().getSimpleName(), state == null ? "<NO STATE>" : state.getClass().getSimpleName()));
            state = newState;
            state.onEnterState();
        }
    }


    @Override
    boolean shouldRecord() {
        return state.shouldRecord();
    }


    public long getScrollInactivityTimeOut() {
        // Zero means no measurement yet and falls back to 250 ms.
        return scrollInterfaceInactivityPeriod == 0 ? DEFAULT_INTERFACE_INACTIVITY_PERIOD : scrollInterfaceInactivityPeriod;
    }

    private void setScrollInactivityTimeout(long averageTouchDiff) {
        scrollInterfaceInactivityPeriod = averageTouchDiff;
    }

    private void updateScrollTimeout() {
        double averageTouchDiff = this.scrollDelayTracker.onActionOccurred();
        // A NaN average leaves the previous timeout in place.
        if (!Double.isNaN(averageTouchDiff)) {
            averageTouchDiff *= INTERFACE_INACTIVITY_PERIOD_MULTIPLIER;
            // The cast truncates: an average of 133.5 ms becomes 200.25 and then 200 ms.
            setScrollInactivityTimeout((long) averageTouchDiff);
        }
    }
}
