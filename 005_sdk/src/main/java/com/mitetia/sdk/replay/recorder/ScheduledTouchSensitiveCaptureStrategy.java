/*
 * Base scheduled capture strategy driven by a swappable state object. A fixed-rate task on the
 * global sequential executor requests a capture on each tick that the current state allows. Touch,
 * scroll, key, rate-change and interface-activity events are forwarded to that state, which may
 * call back through setState, captureView or the rate methods. It also turns the average gap
 * between scroll actions into a scroll inactivity timeout.
 */
package com.mitetia.sdk.replay.recorder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.instrumentation.GlobalActivityListener;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScheduledTouchSensitiveCaptureStrategy extends CaptureStrategy implements
        ScheduledCaptureRateChangeListener, GlobalActivityListener, View.OnTouchListener, ScheduledTouchSensitiveStateContext {
    /**
     * Lets the strategy attach itself as touch listener and list-scroll listener on top of the
     * scheduled context.
     */
    interface StrategyContext extends ScheduledCaptureStrategy.StrategyContext {
        void setTouchEventListener(View.OnTouchListener listener);
        void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);
    }

    ScheduledTouchSensitiveCaptureStrategy(CaptureStrategyContext captureStrategyContext,
                                           HierarchyWalker walker, InteractionDelayTracker scrollDelayTracker) {
        super(captureStrategyContext, walker, scrollDelayTracker);
    }

    @Override
    public void captureView() {
        // Requests a capture straight away, without consulting the state.
        context.requestCapture();
    }

    @Override
    void startCapture() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Starting capture");
        scheduleCapture(scheduledTouchSensitiveStrategyContext.getCaptureRate());
    }

    protected void scheduleCapture(int captureRateMs) {
        // The task reads the scheduledFuture field when it runs, so on every tick it checks the
        // latest future and the current state.
        captureTask = new Runnable() {
            @Override
            public void run() {
                if (scheduledFuture != null && !scheduledFuture.isCancelled() && state.shouldAllowCapture()) {
                    context.requestCapture();
                }
            }
        };

        if (scheduledFuture != null) {
            // cancel(false) lets a running tick finish but stops further ones, leaving a single
            // periodic task.
            scheduledFuture.cancel(false);
        }

        // No initial delay: with a rate of 500, ticks fall at 0, 500, 1000 ms and so on.
        scheduledFuture = SequentialExecution.getGlobalSequentialExecutor().scheduleAtFixedRate(captureTask, 0, captureRateMs, TimeUnit.MILLISECONDS);
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Scheduled capture at capture rate of %d", captureRateMs));
    }

    @Override
    void stopCapture() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Stopping capture");
        if (scheduledFuture != null) {
            // cancel(true) may interrupt a tick in progress; the field keeps the cancelled future,
            // so the task's isCancelled check fails for a tick already started.
            scheduledFuture.cancel(true);
        }
    }

    @Override
    public void updateCaptureRate() {
        // The rate is read on the calling thread, before the reschedule is queued.
        final int captureRate = scheduledTouchSensitiveStrategyContext.getCaptureRate();
        SequentialExecution.getGlobalSequentialExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Updating capture rate to %d", captureRate));
                scheduleCapture(captureRate);
            }
        });
    }

    @Override
    public void applyInTouchCaptureRate() {

    }

    @Override
    public void onCaptureRateChanged(int newCaptureRate) {
        // The value passed in is not used; states read the rate from the context.
        state.onCaptureRateChanged(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        state.onTouch(v, event, this);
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
            // Goes to the walker directly, not through the state.
            walker.onInterfaceActivityEnded();
        }
    }

    @Override
    void onDetach()
    {
        // Unlike the hands-off strategy, the old state's onDetach is not called here.
        state = new Detached(this);
    }

    @Override
    public void onScroll() {
        // The timeout is updated before the activity is reported.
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
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        state.onInterfaceActivity(walker);
    }

    interface ScheduledTouchSensitiveStrategyState {
        boolean shouldAllowCapture();
        boolean shouldRecord();
        boolean shouldWalk();

        void onEnterState();
        void onExitState();
        void onTouch(View v, MotionEvent event, ScheduledTouchSensitiveStateContext context);
        void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context);
        void onInterfaceActivity(HierarchyWalker walker);
        void onLayoutChanged();
        void onDetach();
    }

    @Override
    public void setState(ScheduledTouchSensitiveStrategyState state) {
        // A state of the same class is refused even as a new instance: no exit or entry callbacks
        // run, and the old object stays.
        if (this.state != null && state.getClass() == this.state.getClass()) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Already in %s", this.state.getClass().getSimpleName()));
        } else {
            if (this.state != null) {
                // Exit runs on the old state before the swap and entry on the new one after it, so
                // onEnterState sees itself as current.
                this.state.onExitState();
            }
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY,
                    String.format("Entering %s from %s", state.getClass().getSimpleName(),
                            this.state == null ? "<NO STATE>" : this.state.getClass().getSimpleName()));
            this.state = state;
            this.state.onEnterState();
        }
    }

    @Override
    boolean shouldRecord() {
        return state.shouldRecord();
    }

    /**
     * Detached until a subclass constructor sets its first state.
     */
    protected ScheduledTouchSensitiveStrategyState state = new Detached(this);

    protected StrategyContext scheduledTouchSensitiveStrategyContext;

    public long getScrollInactivityTimeOut(){
        // Zero means no timeout has been derived yet, giving the default of 250.
        return (scrollInterfaceInactivityPeriod == 0) ? DEFAULT_INTERFACE_INACTIVITY_PERIOD : scrollInterfaceInactivityPeriod;
    }

    // Scroll will wait until 1.5x the average touch diff since the end of the scroll
    private static final double INTERFACE_INACTIVITY_PERIOD_MULTIPLIER = 1.5;
    private void setScrollInactivityTimeout(long touchesTimeDiff){
        scrollInterfaceInactivityPeriod = touchesTimeDiff;
    }

    private void updateScrollTimeout(){
        // A NaN from the tracker leaves the previous timeout in place.
        double avgTouchDiff = scrollDelayTracker.onActionOccurred();
        if (!Double.isNaN(avgTouchDiff)){
            avgTouchDiff = avgTouchDiff * INTERFACE_INACTIVITY_PERIOD_MULTIPLIER;
            // Scaled and truncated: an average of 133.3 gives 199.95, stored as 199.
            setScrollInactivityTimeout((long) avgTouchDiff);
        }
    }

    static final int DEFAULT_INTERFACE_INACTIVITY_PERIOD = 250;

    /**
     * Null until the first scheduleCapture; replaced on each reschedule.
     */
    protected ScheduledFuture<?> scheduledFuture;
    Runnable captureTask;
}
