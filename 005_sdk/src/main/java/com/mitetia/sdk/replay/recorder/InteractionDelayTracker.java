package com.mitetia.sdk.replay.recorder;

/**
 * Implementations track user actions and report the delay for each one.
 */
public interface InteractionDelayTracker {

    /**
     * Called when a user action occurs; returns the delay tracked for that action.
     */
    public double onActionOccurred();
}
