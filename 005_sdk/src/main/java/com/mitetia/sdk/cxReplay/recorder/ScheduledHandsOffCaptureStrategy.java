/*
 * Hands-off strategy that registers itself as the touch, scroll and capture-rate listener on the
 * given context, and asks its current state whether to record. It starts in
 * ScheduledHandsOffCaptureStopped; startCapture switches to ScheduledHandsOffCaptureRunning before
 * the base class schedules the periodic task.
 */
package com.mitetia.sdk.cxReplay.recorder;

import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

class ScheduledHandsOffCaptureStrategy extends ScheduledTouchSensitiveCaptureStrategy implements ScheduledCaptureRateChangeListener, ScheduledTouchSensitiveStateContext {


    ScheduledHandsOffCaptureStrategy(CaptureStrategyContext context, StrategyContext scheduledHandsOffStrategyContext, HierarchyWalker walker, InteractionDelayTracker scrollDelayTracker) {
        super(context, walker, scrollDelayTracker);
        // Assigned directly rather than through setState, so no onEnterState runs for the starting
        // state.
        state = new ScheduledHandsOffCaptureStopped(this);
        scheduledTouchSensitiveStrategyContext = scheduledHandsOffStrategyContext;
        scheduledTouchSensitiveStrategyContext.setTouchEventListener(this);
        scheduledTouchSensitiveStrategyContext.setOnScrollListener(this);
        scheduledTouchSensitiveStrategyContext.setCaptureRateChangeListener(this);
    }

    @Override
    void onDetach() {
        state.onDetach();
        // The outgoing state's onDetach runs first so it can cancel its own timers; this
        // assignment skips setState and its exit hook.
        state = new Detached(this);
    }

    @Override
    boolean shouldRecord() {
        return state.shouldRecord();
    }

    @Override
    void startCapture() {
        // Set before scheduling, so the first tick, which has zero delay, meets a state that
        // allows capture.
        setState(new ScheduledHandsOffCaptureRunning(this));
        super.startCapture();
    }
}
