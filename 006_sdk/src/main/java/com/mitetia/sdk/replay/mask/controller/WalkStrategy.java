/*
 * Base state for Walker: subclasses decide whether a walk may start and which masks to return,
 * while by default enter moves the walker to resting and exit to walked.
 */
package com.mitetia.sdk.replay.mask.controller;

import com.mitetia.sdk.replay.mask.MaskFrame;

public abstract class WalkStrategy {

    public abstract boolean canWalk(Walker walker);

    public abstract MaskFrame buildMasks(Walker walker);

    public void onEnter(Walker walker) {
        walker.setState(new RestingStrategy());
    }

    public void onExit(Walker walker) {
        walker.setState(new WalkedStrategy());
    }
}
