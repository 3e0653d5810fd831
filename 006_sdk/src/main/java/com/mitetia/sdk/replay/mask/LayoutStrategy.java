/*
 * Drives capture state for a root layout by swapping CaptureState objects and by entering or
 * exiting the Walker. onStart enters HandsOffStrategy. adjustDelay enters the walker and switches
 * to PausedStrategy, while stopWalking exits it and returns to HandsOffStrategy. onDestroy leaves
 * a NoOpStrategy that ignores every later callback.
 */
package com.mitetia.sdk.replay.mask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.mask.controller.Walker;

public class LayoutStrategy extends BaseLayoutStrategy {
    LayoutStrategy(Finishable finishCallback, CaptureStrategy.ViewHost viewHost, Walker maskSource, ScaleProvider scaleProvider) {
        super(finishCallback, viewHost, maskSource, scaleProvider);
    }

    /**
     * Walks again only when the current state allows it, but pauses the state on every layout pass
     * either way.
     */
    void onLayoutChanged() {
        if (state.isWalkable()) {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Layout change in %s; walking", state.getClass().getSimpleName()));
            reset();
        } else {
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Layout change in %s; not walking", state.getClass().getSimpleName()));
        }

        state.onPause();
    }

    boolean isActive() {
        return state.isRunning();
    }

    public boolean reset() {
        if (maskSource != null) {
            return maskSource.startWalking();
        }

        return false;
    }

    void onDestroy() {
        state.onStart();
        state = new NoOpStrategy(this);
    }

    void onStart() {
        setState(new HandsOffStrategy(this));
        super.onStart();
    }

    void adjustDelay() {
        if (maskSource != null) {
            maskSource.enter();
        }

        setState(new PausedStrategy(this));
    }

    void stopWalking() {
        if (maskSource != null) {
            maskSource.exit();
        }

        setState(new HandsOffStrategy(this));
    }

    /**
     * PausedStrategy is set only while the walker is entered, so this tracks adjustDelay versus
     * stopWalking.
     */
    boolean isWalking() {
        return state instanceof PausedStrategy;
    }
}
