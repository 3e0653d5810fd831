/*
 * State once a root is set or a re-walk starts: canWalk runs the walk, but masks stay the empty
 * frame until the walk finishes and moves the walker to walked.
 */
package com.mitetia.sdk.replay.mask.controller;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.mask.MaskFrame;

public class WalkingStrategy extends WalkStrategy {


    @Override
    public boolean canWalk(Walker walker) {
        Logging.log(Logging.LogLevel.DEBUG,LogTags.STRATEGY,"Walker is starting to walk");
        return walker.walk();
    }

    @Override
    public MaskFrame buildMasks(Walker walker) {
        return walker.emptyMasks();
    }
}
