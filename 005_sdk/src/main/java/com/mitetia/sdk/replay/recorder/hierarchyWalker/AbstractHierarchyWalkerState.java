package com.mitetia.sdk.replay.recorder.hierarchyWalker;

import com.mitetia.sdk.replay.recorder.MaskSet;

/**
 * Base type that represents all the possible states that a HierarchyWalker can be in.
 */
public abstract class AbstractHierarchyWalkerState {

    /**
     * Each state decides whether a walk may start and whether real masks or skip masks are
     * returned.
     */
    public abstract boolean requestWalk(HierarchyWalker hierarchyWalker);
    public abstract MaskSet requestMasks(HierarchyWalker hierarchyWalker);

    /**
     * By default pausing moves to Resting and resuming moves to Ready, whatever the current state.
     */
    public void pause(HierarchyWalker hierarchyWalker) {
        hierarchyWalker.setState(new WalkerResting());
    }

    public void resume(HierarchyWalker hierarchyWalker) {
        hierarchyWalker.setState(new WalkerReady());
    }
}
