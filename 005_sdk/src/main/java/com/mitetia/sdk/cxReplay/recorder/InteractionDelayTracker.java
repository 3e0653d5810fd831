package com.mitetia.sdk.cxReplay.recorder;

/**
 * Used by strategies to track the delay between user interactions.
 */
public interface InteractionDelayTracker {

    /**
     * Called when a movement action occurs.
     * @return the delay between this movement action and the previous one.
     */
    public double onActionOccurred();

}
