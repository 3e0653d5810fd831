/*
 * Hands-off capture strategy whose current state object decides whether a layout change triggers a
 * hierarchy walk and whether recording is allowed. Pausing and resuming pause or resume the walker
 * and swap between the paused and running states. Detaching leaves the strategy in Detached.
 */
package com.mitetia.sdk.cxReplay.recorder;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.recorder.hierarchyWalker.HierarchyWalker;

public class LayoutAwareCaptureStrategy extends ScheduledHandsOffCaptureStrategy {

    LayoutAwareCaptureStrategy(CaptureStrategyContext context,
                               ScheduledTouchSensitiveCaptureStrategy.StrategyContext handsOffContext,
                               HierarchyWalker walker,
                               InteractionDelayTracker scrollDelayTracker) {
        super(context, handsOffContext, walker, scrollDelayTracker);
    }

	@Override
	void onLayoutChange() {
		if (state.shouldWalk()) {
			Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Layout change in %s; walking", state.getClass().getSimpleName()));
			requestWalk();
		} else {
			Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.STRATEGY, String.format("Layout change in %s; not walking", state.getClass().getSimpleName()));
		}
		// The state is told of every layout change, whether or not a walk was requested.
		state.onLayoutChanged();
	}

    @Override
    public boolean requestWalk() {
        // After detach the walker is null, so walk requests then report false instead of failing.
        if (walker == null) {
            // The walker is cleared when the strategy is detached
            return false;
        }
        return walker.requestWalk();
    }
	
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
		return (state instanceof ScheduledHandsOffCapturePaused);
	}

    @Override
    void onDetach() {
        // The outgoing state handles onDetach before Detached replaces it directly, without
        // setState.
        state.onDetach();
        state = new Detached(this);
    }

    @Override
    boolean shouldRecord() {
        return state.shouldRecord();
    }

    @Override
    void startCapture() {
        // The running state is set before the superclass start runs.
        setState(new ScheduledHandsOffCaptureRunning(this));
        super.startCapture();
    }
}
