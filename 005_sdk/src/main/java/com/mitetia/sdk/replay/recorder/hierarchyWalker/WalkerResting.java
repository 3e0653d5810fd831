package com.mitetia.sdk.replay.recorder.hierarchyWalker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.recorder.MaskSet;

/**
 * Used to represent a hierarchy walker that is not ready to be walked and thus not ready to return masks.
 * Used to prevent walking during certain interface interactions.
 */
public class WalkerResting extends AbstractHierarchyWalkerState {
    @Override
    public boolean requestWalk(HierarchyWalker hierarchyWalker) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Walker is resting");
        return false;
    }

    @Override
    public MaskSet requestMasks(HierarchyWalker hierarchyWalker) {
        return hierarchyWalker.getSkipMasks();
    }
}
