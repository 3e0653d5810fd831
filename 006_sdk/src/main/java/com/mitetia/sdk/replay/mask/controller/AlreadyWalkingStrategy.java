/*
 * Walker state set while a walk is running: canWalk logs and refuses, so a nested start cannot
 * begin a second walk, and masks come back as the empty frame.
 */
package com.mitetia.sdk.replay.mask.controller;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.mask.MaskFrame;

public class AlreadyWalkingStrategy extends WalkStrategy {
    @Override
    public boolean canWalk(Walker walker) {
        Logging.log(Logging.LogLevel.DEBUG,LogTags.STRATEGY,"Walker is already walking");
        return false;
    }

    @Override
    public MaskFrame buildMasks(Walker walker) {
        return walker.emptyMasks();
    }
}
