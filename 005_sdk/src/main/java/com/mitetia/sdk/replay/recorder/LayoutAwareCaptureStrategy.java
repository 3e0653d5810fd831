/*
 * Scheduled hands-off strategy that lets its current state decide whether a layout change triggers
 * a walk. pause and resume switch both the walker and the state, and detaching installs the
 * Detached state, after which shouldRecord returns false.
 */
package com.mitetia.sdk.replay.recorder;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.recorder.hierarchyWalker.HierarchyWalker;

public class LayoutAwareCaptureStrategy extends ScheduledHandsOffCaptureStrategy {

    LayoutAwareCaptureStrategy(CaptureStrategyContext context, ScheduledTouchSensitiveCaptureStrategy.StrategyContext strategyStateContext, HierarchyWalker walker, InteractionDelayTracker scrollDelayTracker) {
        super(context, strategyStateContext, walker, scrollDelayTracker);
    }

    @Override
    void onLayoutChange() {
        // Any walk is requested before the state is told of the layout change.
        boolean shouldWalk = state.shouldWalk();

        if (shouldWalk) {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Layout change in %s; walking", state.getClass().getSimpleName()));
            requestWalk();
        } else {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Layout change in %s; not walking", state.getClass().getSimpleName()));
        }
        state.onLayoutChanged();
    }

    @Override
    public boolean requestWalk() {
        // After detach the walker is null, so walks are refused with false instead of throwing.
        if (walker == null) {
            // cleanup already done
            return false;
        }
        return walker.requestWalk();
    }

    /**
     * The walker is paused first; the state is replaced even when no walker is set.
     */
    void pause() {
        if (walker != null) {
            walker.pause();
        }
        setState(new ScheduledHandsOffCapturePaused(this));
    }

    void resume() {
        if (walker != null) {
            walker.resume();
        }
        setState(new ScheduledHandsOffCaptureRunning(this));
    }

    boolean isPaused() {
        return state instanceof ScheduledHandsOffCapturePaused;
    }

    @Override
    void onDetach() {
        state.onDetach();
        // The old state is told of the detach before it is replaced, so it can act while still
        // current.
        state = new Detached(this);
    }


    @Override
    boolean shouldRecord() {
        return state.shouldRecord();
    }

    @Override
    void startCapture() {
        // The running state is set before the base class starts capturing.
        setState(new ScheduledHandsOffCaptureRunning(this));
        super.startCapture();
    }
}
