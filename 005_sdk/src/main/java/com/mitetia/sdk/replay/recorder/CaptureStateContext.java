package com.mitetia.sdk.replay.recorder;

/**
 * Allows CaptureStrategyState objects to change the current state of the Interaction Strategy
 */
public interface CaptureStateContext {

    /**
     * Swaps the active capture state. The Void return carries no value.
     */
    public Void setCaptureState(CaptureState newState);
}
