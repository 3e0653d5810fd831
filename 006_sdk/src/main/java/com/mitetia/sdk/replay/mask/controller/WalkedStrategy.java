/*
 * State after a finished walk: it is the only state whose buildMasks collects real mask rects, and
 * asking it to walk runs a fresh walk over the whole tree.
 */
package com.mitetia.sdk.replay.mask.controller;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.mask.MaskFrame;

public class WalkedStrategy extends WalkStrategy {
    @Override
    public boolean canWalk(Walker walker) {
        Logging.log(Logging.LogLevel.DEBUG,LogTags.STRATEGY,"Walker is starting to walk");
        return walker.walk();
    }

    @Override
    public MaskFrame buildMasks(Walker walker) {
        return walker.collectMasks();
    }

}
