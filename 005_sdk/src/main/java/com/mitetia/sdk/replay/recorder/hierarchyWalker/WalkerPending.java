package com.mitetia.sdk.replay.recorder.hierarchyWalker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.recorder.MaskSet;

/**
 * A pending hierarchy walker is on standby and walks when requested; until then it returns skip masks
 */
public class WalkerPending extends AbstractHierarchyWalkerState {
    /**
     * Walks at once. Once the walk finishes, the walker ends in Ready.
     */
    @Override
    public boolean requestWalk(HierarchyWalker hierarchyWalker) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.STRATEGY, "Walker is starting to walk");
        return hierarchyWalker.walk();
    }

    @Override
    public MaskSet requestMasks(HierarchyWalker hierarchyWalker) {
        return hierarchyWalker.getSkipMasks();
    }
}
