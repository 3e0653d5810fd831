/*
 * Hands-off capture strategy: it registers itself for touch, scroll and capture-rate events and
 * delegates recording decisions to its current state. It starts in the stopped state until
 * startCapture switches it to running.
 */
package com.mitetia.sdk.replay.recorder;

import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

class ScheduledHandsOffCaptureStrategy extends ScheduledTouchSensitiveCaptureStrategy implements
        ScheduledCaptureRateChangeListener, ScheduledTouchSensitiveStateContext {
    ScheduledHandsOffCaptureStrategy(CaptureStrategyContext captureStrategyContext,
                                     StrategyContext scheduledHandsOffStrategyContext,
                                    HierarchyWalker walker, InteractionDelayTracker scrollDelayTracker) {
        super(captureStrategyContext, walker, scrollDelayTracker);
        state = new ScheduledHandsOffCaptureStopped(this);
        this.scheduledTouchSensitiveStrategyContext = scheduledHandsOffStrategyContext;
        this.scheduledTouchSensitiveStrategyContext.setTouchEventListener(this);
        this.scheduledTouchSensitiveStrategyContext.setOnScrollListener(this);
        this.scheduledTouchSensitiveStrategyContext.setCaptureRateChangeListener(this);
    }

    @Override
    void onDetach()
    {
        // The outgoing state's own onDetach runs before it is replaced by Detached, a step the
        // base class skips.
        state.onDetach();
        state = new Detached(this);
    }

    @Override
    boolean shouldRecord() {
        return state.shouldRecord();
    }

    @Override
    void startCapture() {
        // The state is set before scheduling because the first fixed-rate tick runs with no delay
        // and checks shouldAllowCapture.
        setState(new ScheduledHandsOffCaptureRunning(this));
        super.startCapture();
    }
}
