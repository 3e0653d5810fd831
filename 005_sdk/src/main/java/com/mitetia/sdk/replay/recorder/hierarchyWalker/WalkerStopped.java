package com.mitetia.sdk.replay.recorder.hierarchyWalker;

import com.mitetia.sdk.replay.recorder.MaskSet;

/**
 * Used to represent a hierarchy walker that has been stopped. Pausing, resuming or walking it has no effect.
 */
public class WalkerStopped extends AbstractHierarchyWalkerState {
    @Override
    public boolean requestWalk(HierarchyWalker hierarchyWalker) {
        return false;
    }

    @Override
    public MaskSet requestMasks(HierarchyWalker hierarchyWalker) {
        return hierarchyWalker.getSkipMasks();
    }

    @Override
    public void pause(HierarchyWalker hierarchyWalker) { }

    @Override
    public void resume(HierarchyWalker hierarchyWalker) { }
}
