package com.mitetia.sdk.replay.recorder.hierarchyWalker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.recorder.MaskSet;

/**
 * Used to represent a hierarchy walker that is currently walking; it neither walks again nor returns masks.
 */
public class WalkerWalking extends AbstractHierarchyWalkerState {
    @Override
    public boolean requestWalk(HierarchyWalker hierarchyWalker) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Walker is already walking");
        return false;
    }

    @Override
    public MaskSet requestMasks(HierarchyWalker hierarchyWalker) {
        return hierarchyWalker.getSkipMasks();
    }
}
