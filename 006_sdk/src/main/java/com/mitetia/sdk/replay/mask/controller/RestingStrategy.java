/*
 * State set by rest(), by enter() or while a picker scrolls: walking is refused with a log line,
 * and masks stay the empty frame until resume or a scheduled re-walk.
 */
package com.mitetia.sdk.replay.mask.controller;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.mask.MaskFrame;

public class RestingStrategy extends WalkStrategy {

    @Override
    public boolean canWalk(Walker walker) {
        Logging.log(Logging.LogLevel.DEBUG,LogTags.STRATEGY,"Walker is resting");
        return false;
    }

    @Override
    public MaskFrame buildMasks(Walker walker) {
        return walker.emptyMasks();
    }
}
