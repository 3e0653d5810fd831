/*
 * Touch-driven capture at two rates. startCapture leaves the stopped state for the out-of-touch
 * state and schedules captures at the context's normal rate. ACTION_DOWN captures at once,
 * switches to the in-touch state and reschedules at the in-touch rate. ACTION_UP or ACTION_CANCEL
 * captures again, switches back and restores the normal rate. Rate-change notifications are acted
 * on only out of touch, and every reschedule is posted to the global sequential executor.
 */
package com.mitetia.sdk.replay.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

class ScheduledHandsOnCaptureStrategy extends ScheduledTouchSensitiveCaptureStrategy implements
        ScheduledCaptureRateChangeListener, View.OnTouchListener, ScheduledTouchSensitiveStateContext {
    /**
     * Adds the rate used while a finger is down, in milliseconds as scheduleCapture takes it.
     */
    interface StrategyContext extends ScheduledTouchSensitiveCaptureStrategy.StrategyContext {
        int getInTouchCaptureRate();
    }

    /**
     * The first context supplies the normal rate and listener registration to the base class; the
     * second supplies only the in-touch rate.
     */
    ScheduledHandsOnCaptureStrategy(CaptureStrategyContext captureStrategyContext,
                                    ScheduledTouchSensitiveCaptureStrategy.StrategyContext scheduledTouchBasedContext,
                                    ScheduledHandsOnCaptureStrategy.StrategyContext scheduledTouchStrategyContext,
                                    HierarchyWalker walker, InteractionDelayTracker scrollDelayTracker) {
        super(captureStrategyContext, walker, scrollDelayTracker);
        state = new ScheduledHandsOnCaptureStopped(this);
        this.scheduledTouchSensitiveStrategyContext = scheduledTouchBasedContext;
        this.scheduledTouchStrategyContext = scheduledTouchStrategyContext;
        // Only touch and rate listeners are registered here; scroll events are not hooked up as
        // they are in the hands-off strategy.
        this.scheduledTouchSensitiveStrategyContext.setTouchEventListener(this);
        this.scheduledTouchSensitiveStrategyContext.setCaptureRateChangeListener(this);
    }

    @Override
    void startCapture() {
        // State is set first because the first scheduled tick runs at once and checks
        // shouldAllowCapture.
        setState(new ScheduledHandsOnCaptureRunningOutOfTouch(this));
        super.startCapture();
    }

    @Override
    boolean shouldRecord() {
        return state.shouldRecord();
    }

    @Override
    public void applyInTouchCaptureRate() {
        // Posted to the sequential executor so rescheduling stays ordered with ticks and
        // updateCaptureRate. The rate is read when the task runs, whereas updateCaptureRate reads
        // it before posting.
        SequentialExecution.getGlobalSequentialExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logging.log(Logging.LogLevel.INFO, LogTags.STRATEGY, String.format("Updating capture rate to %d", scheduledTouchStrategyContext.getInTouchCaptureRate()));
                scheduleCapture(scheduledTouchStrategyContext.getInTouchCaptureRate());
            }
        });
    }

    private StrategyContext scheduledTouchStrategyContext;

    /**
     * Initial state: ignores touches and rate changes and blocks all captures until startCapture.
     */
    private static class ScheduledHandsOnCaptureStopped extends ScheduledTouchSensitiveStrategyBaseState {
        public ScheduledHandsOnCaptureStopped(ScheduledTouchSensitiveCaptureStrategy captureStrategy) {
            super(captureStrategy);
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
        }
    }

    /**
     * Finger-down state, left only on ACTION_UP or ACTION_CANCEL.
     */
    private static class ScheduledHandsOnCaptureRunningInTouch extends ScheduledTouchSensitiveStrategyBaseState {
        public ScheduledHandsOnCaptureRunningInTouch(ScheduledTouchSensitiveCaptureStrategy captureStrategy) {
            super(captureStrategy);
        }

        @Override
        public boolean shouldAllowCapture() {
            return true;
        }

        @Override
        public boolean shouldRecord() {
            return true;
        }

        @Override
        public void onTouch(View v, MotionEvent event, ScheduledTouchSensitiveStateContext context) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "TouchDrivenCaptureStrategy: capturing view");
                    // Captures the frame at finger-up before the faster schedule is replaced.
                    context.captureView();
                    context.setState(new ScheduledHandsOnCaptureRunningOutOfTouch(captureStrategyWeakReference.get()));
                    // Reads the normal rate now, so a change that arrived during the touch takes
                    // effect here.
                    context.updateCaptureRate();
                    break;
                default:
                    break;
            }
        }

        /**
         * Ignored so the in-touch rate holds until the finger lifts.
         */
        @Override
        public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {

        }

        @Override
        public void onDetach()
        {
        }
    }

    /**
     * Normal running state, entered by startCapture and after each touch ends.
     */
    private static class ScheduledHandsOnCaptureRunningOutOfTouch extends ScheduledTouchSensitiveStrategyBaseState {
        public ScheduledHandsOnCaptureRunningOutOfTouch(ScheduledTouchSensitiveCaptureStrategy captureStrategy) {
            super(captureStrategy);
        }

        @Override
        public boolean shouldAllowCapture() {
            return true;
        }

        @Override
        public boolean shouldRecord() {
            return true;
        }

        @Override
        public void onTouch(View v, MotionEvent event, ScheduledTouchSensitiveStateContext context) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "TouchDrivenCaptureStrategy: capturing view");
                    // The capture at touch-down comes first, then the state change, then the
                    // faster rate.
                    context.captureView();
                    context.setState(new ScheduledHandsOnCaptureRunningInTouch(captureStrategyWeakReference.get()));
                    context.applyInTouchCaptureRate();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {
            // Applies a new normal rate at once by rescheduling.
            context.updateCaptureRate();
        }

        @Override
        public void onDetach()
        {
        }
    }
}
