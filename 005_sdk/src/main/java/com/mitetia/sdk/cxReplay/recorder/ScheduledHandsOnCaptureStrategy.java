/*
 * Touch-driven strategy that captures at each touch-down and each release, and switches the
 * periodic capture to a separate in-touch rate while a finger is down. Its three nested states
 * form a cycle. Stopped holds until startCapture, which moves to RunningOutOfTouch. There,
 * ACTION_DOWN captures and switches to RunningInTouch at the in-touch rate. In RunningInTouch,
 * ACTION_UP or ACTION_CANCEL captures and switches back at the normal rate. States act through
 * ScheduledTouchSensitiveStateContext, which this strategy implements, and rate changes are
 * rescheduled on the global sequential executor.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

class ScheduledHandsOnCaptureStrategy extends ScheduledTouchSensitiveCaptureStrategy implements ScheduledCaptureRateChangeListener, View.OnTouchListener, ScheduledTouchSensitiveStateContext {

    /**
     * Starting state: every callback is ignored and ticks skip capture, so touches before
     * startCapture change nothing.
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
        public boolean shouldRecord() { return false; }

        @Override
        public void onDetach() {
        }

        @Override
        public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {
        }

        @Override
        public void onTouch(View v, MotionEvent motionEvent, ScheduledTouchSensitiveStateContext context) {
        }
    }

    /**
     * Active while a finger is down; capture-rate changes are ignored here, so the in-touch rate
     * stays in force.
     */
    private static class ScheduledHandsOnCaptureRunningInTouch extends ScheduledTouchSensitiveStrategyBaseState {

        public ScheduledHandsOnCaptureRunningInTouch(ScheduledTouchSensitiveCaptureStrategy captureStrategy) {
            super(captureStrategy);
        }

        @Override
        public boolean shouldAllowCapture() { return true; }

        @Override
        public boolean shouldRecord() {
            return true;
        }

        @Override
        public void onDetach() {
        }

        @Override
        public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {

        }

        @Override
        public void onTouch(View v, MotionEvent motionEvent, ScheduledTouchSensitiveStateContext context) {
            int action = motionEvent.getAction();
            // Only ACTION_UP and ACTION_CANCEL leave this state; moves and pointer actions with
            // index bits are ignored.
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "TouchDrivenCaptureStrategy: capturing view");
                    // captureView requests a capture directly, without the shouldAllowCapture
                    // check that the periodic task makes.
                    context.captureView();
                    context.setState(new ScheduledHandsOnCaptureRunningOutOfTouch(captureStrategyWeakReference.get()));
                    // Returns to the context's normal rate now that the finger is up.
                    context.updateCaptureRate();
                    break;
            }
        }
    }

    /**
     * Active between touches; it follows capture-rate changes, which the in-touch state ignores.
     */
    private static class ScheduledHandsOnCaptureRunningOutOfTouch extends ScheduledTouchSensitiveStrategyBaseState {

        public ScheduledHandsOnCaptureRunningOutOfTouch(ScheduledTouchSensitiveCaptureStrategy captureStrategy) {
            super(captureStrategy);
        }

        @Override
        public boolean shouldAllowCapture() { return true; }

        @Override
        public boolean shouldRecord() {
            return true;
        }

        @Override
        public void onDetach() {
        }

        @Override
        public void onCaptureRateChanged(ScheduledTouchSensitiveStateContext context) {
            context.updateCaptureRate();
        }

        @Override
        public void onTouch(View v, MotionEvent motionEvent, ScheduledTouchSensitiveStateContext context) {
            int action = motionEvent.getAction();
            switch (action) {
                // Compared unmasked, so only the first finger's down enters the in-touch state.
                case MotionEvent.ACTION_DOWN:
                    Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "TouchDrivenCaptureStrategy: capturing view");
                    context.captureView();
                    context.setState(new ScheduledHandsOnCaptureRunningInTouch(captureStrategyWeakReference.get()));
                    // The rate change is queued on the executor, so it takes effect after this
                    // call returns.
                    context.applyInTouchCaptureRate();
                    break;
            }
        }
    }

    private StrategyContext scheduledTouchStrategyContext;

    /**
     * Separate context that only supplies the in-touch rate; the listeners and the normal rate
     * come from the base-class context.
     */
    interface StrategyContext extends ScheduledTouchSensitiveCaptureStrategy.StrategyContext {
        int getInTouchCaptureRate();
    }

    ScheduledHandsOnCaptureStrategy(CaptureStrategyContext context, ScheduledTouchSensitiveCaptureStrategy.StrategyContext scheduledTouchBasedContext, StrategyContext scheduledTouchStrategyContext, HierarchyWalker walker, InteractionDelayTracker scrollDelayTracker) {
        super(context, walker, scrollDelayTracker);
        state = new ScheduledHandsOnCaptureStopped(this);
        scheduledTouchSensitiveStrategyContext = scheduledTouchBasedContext;
        this.scheduledTouchStrategyContext = scheduledTouchStrategyContext;
        // Unlike the hands-off strategy, no scroll listener is registered here.
        scheduledTouchSensitiveStrategyContext.setTouchEventListener(this);
        scheduledTouchSensitiveStrategyContext.setCaptureRateChangeListener(this);
    }

    @Override
    void startCapture() {
        // Set before scheduling, so the first tick, at zero delay, meets a state that allows
        // capture.
        setState(new ScheduledHandsOnCaptureRunningOutOfTouch(this));
        super.startCapture();
    }

    @Override
    boolean shouldRecord() {
        return state.shouldRecord();
    }

    public void applyInTouchCaptureRate() {
        SequentialExecution.getGlobalSequentialExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The in-touch rate is read when the task runs, not when it is queued, unlike
                // updateCaptureRate.
                Logging.log(Logging.LogLevel.INFO, LogTags.STRATEGY, String.format("Updating capture rate to %d", scheduledTouchStrategyContext.getInTouchCaptureRate()));
                scheduleCapture(scheduledTouchStrategyContext.getInTouchCaptureRate());
            }
        });
    }
}
