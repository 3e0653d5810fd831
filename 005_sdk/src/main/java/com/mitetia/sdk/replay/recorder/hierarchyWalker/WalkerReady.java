package com.mitetia.sdk.replay.recorder.hierarchyWalker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.recorder.MaskSet;

/**
 * Used to represent a hierarchy walker that is ready to be queried for masks or walked again
 */
public class WalkerReady extends AbstractHierarchyWalkerState {
    @Override
    public boolean requestWalk(HierarchyWalker hierarchyWalker) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Walker is starting to walk");
        return hierarchyWalker.walk();
    }

    @Override
    public MaskSet requestMasks(HierarchyWalker hierarchyWalker) {
        return hierarchyWalker.getMasks();
    }
}
