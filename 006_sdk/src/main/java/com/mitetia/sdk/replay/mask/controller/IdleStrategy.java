/*
 * State of a walker with no root view and after reset: it never walks, returns the empty mask
 * frame, and overrides enter and exit to do nothing, so those calls cannot move the walker out of
 * idle.
 */
package com.mitetia.sdk.replay.mask.controller;

import com.mitetia.sdk.replay.mask.MaskFrame;

public class IdleStrategy extends WalkStrategy {
    @Override
    public boolean canWalk(Walker walker) {
        return false;
    }

    @Override
    public MaskFrame buildMasks(Walker walker) {
        return walker.emptyMasks();
    }

    @Override
    public void onEnter(Walker walker) {
        //No Op
    }

    @Override
    public void onExit(Walker walker) {
        //No Op
    }
}
