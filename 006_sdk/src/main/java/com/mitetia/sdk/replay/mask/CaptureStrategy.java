package com.mitetia.sdk.replay.mask;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.instrumentation.GlobalActivityListener;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.replay.mask.controller.Walker;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A CaptureStrategy is responsible for managing the capture of frames and may be requested to ignore a callback from a
 * capture request. A CaptureStrategy creator may make a CaptureStrategy static with the {@link ScheduledCaptureStrategy}
 * or dynamic by using the {@link HandsOffCapture}.
 */
public class CaptureStrategy extends ViewObserver implements View.OnTouchListener, GlobalActivityListener, CaptureRateListener, CaptureContext {
    /**
     * The current state of the capture strategy. When initially being attached, the strategy ignores all commands until the state has been setup
     */
    protected CaptureState state;
    /**
     * Host of the observed view, providing the capture rate and listener attachment
     */
    protected ViewHost viewHost;
    /**
     * The future returned when the capture was scheduled with the global SequentialExecutor
     */
    protected volatile ScheduledFuture<?> captureFuture;
    /**
     * Replaced on every startCaptureAt, so only the newest runnable is held.
     */
    volatile Runnable captureRunnable;

    /**
     * Create a new CaptureStrategy
     *
     * @param finishCallback
     * @param walker
     */
    CaptureStrategy(final Finishable finishCallback, Walker walker, ScaleProvider scaleProvider) {
        super(finishCallback, walker, scaleProvider);
        this.state = new NoOpStrategy(this);
    }

    /**
     * Start the scheduled capture at the host's capture rate
     */
    @Override
    void onStart() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Starting capture");
        // viewHost must be set by a subclass before onStart, as HandsOffCapture does in its
        // constructor.
        startCaptureAt(viewHost.getCaptureRate());
    }

    /**
     * Schedule the task
     */
    protected void startCaptureAt(final int schedulePeriod) {
        captureRunnable = new Runnable() {
            @Override
            public void run() {
                // quick checks on the runnable and state to avoid a source of possible bugs
                ScheduledFuture<?> future = captureFuture;
                if(captureRunnable == this && (future == null || !future.isCancelled()) && state.isActive()) {
                    finishCallback.finish();
                }
            }
        };

        if(captureFuture != null) {
            // Passing false lets an in-progress run complete before the new schedule begins.
            captureFuture.cancel(false);
            captureFuture = null;
        }

        // The first capture runs immediately, then one follows every schedulePeriod milliseconds.
        captureFuture = SequentialExecution.getGlobalSequentialExecutor().scheduleAtFixedRate(captureRunnable, 0, schedulePeriod, TimeUnit.MILLISECONDS);

        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Scheduled capture at capture rate of %d", schedulePeriod));
    }

    /**
     * When the activity is not available, don't take screenshots
     */
    @Override
    void onPause() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Stopping capture");
        // turn off the scheduled capture
        if(captureFuture != null) {
            // Passing true interrupts a capture in progress.
            captureFuture.cancel(true);
        }
    }

    /**
     * Notify the current state of a capture rate change
     *
     * @param captureRate
     */
    @Override
    public void setCaptureRate(int captureRate) {
        // The rate argument is not used here. A rate change only counts as interface activity for
        // the current state.
        this.state.onAction(this);
    }

    /**
     * Dispatch the touch event to the current state
     *
     * @param view
     * @param motionEvent
     * @return
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.state.onTouch(view, motionEvent, this);
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }

    /**
     * We notify the walker that some activity has been performed on the screen - like a touch, or an animation.
     */
    @Override
    public void onResume() {
        // All activity is routed through the state's onBind, which may change state before resting
        // the walker.
        state.onBind(maskSource);
    }

    /**
     * Indicate to the walker it is appropriate to begin walking now
     */
    public void notifyWalker() {
        if(maskSource != null) {
            maskSource.resume();
        }
    }

    /**
     * Reset to the no-op state.
     */
    @Override
    void onDestroy() {
        this.state = new NoOpStrategy(this);
    }

    /**
     * Respond to a scroll in the view being observed
     */
    @Override
    public void onScroll() {
        // adjust our scheduled capture so that it becomes somewhat smarter and lose precision as the
        // sampling reaches a plateau.
        adjustDelay();
        // The delay is updated before onResume, so a state entered because of this scroll
        // schedules with the new delay.
        onResume();
    }

    /**
     * On a use interface action, notify the walker
     */
    @Override
    public void onKeyPress() {
        state.onBind(maskSource);
    }

    public void onScrollChanged() {
        state.onBind(maskSource);
    }

    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        state.onBind(maskSource);
    }

    public void setState(CaptureState state) {
        // Entering a state of the same class is ignored. The old instance stays, and neither
        // onDestroy nor onResume runs.
        if(this.state != null && state.getClass() == this.state.getClass()) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Already in %s", this.state.getClass().getSimpleName()));
        } else {
            if(this.state != null) {
                // The old state is destroyed before the new one resumes, so its pending retries
                // are cancelled first.
                this.state.onDestroy();
            }
            Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Entering %s from %s", state.getClass().getSimpleName(), this.state == null ? "<NO STATE>" : this.state.getClass().getSimpleName()));
            this.state = state;
            state.onResume();
        }
    }

    @Override
    boolean isActive() {
        return state.isRunning();
    }

    /**
     * The delay used before retrying, 250ms when none has been set
     *
     * @return the scaled capture delay
     */
    public long getCaptureDelay() {
        // Zero means no delay has been set yet, so 250 ms is used.
        return this.lastUpdate == 0 ? 250 : this.lastUpdate;
    }

    private void setCaptureDelay(long x) {
        this.lastUpdate = x;
    }

    /**
     * Update the delay
     */
    private void adjustDelay() {
        double scale = this.scaleProvider.getScale();
        if (!Double.isNaN(scale)) {
            // A scale of 200 gives 300 ms. A scale below 2/3 truncates to 0, which getCaptureDelay
            // treats as unset. A NaN scale leaves the previous delay in place.
            setCaptureDelay((long) (scale * 1.5));
        }
    }

    interface ViewHost extends ScheduledCaptureStrategy.CaptureHost {
        void attachTouchListener(View.OnTouchListener touchListener);

        void attachScrollListener(AbsListView.OnScrollListener scrollListener);
    }

    /**
     * Each state decides how touches, interface activity and walker binding move the strategy into
     * another state.
     */
    interface CaptureState {
        void onTouch(final View view, MotionEvent event, CaptureContext context);

        void onAction(CaptureContext context);

        void onBind(Walker walker);

        void onStart();

        void onPause();

        void onResume();

        void onDestroy();

        boolean isActive();

        boolean isRunning();

        boolean isWalkable();
    }
}
