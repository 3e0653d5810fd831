package com.mitetia.sdk.replay.support;

/**
 * This interface represents a callback for listening to changes in general replay state.
 */
public interface ReplayStateListener {
    /**
     * Receives the new enabled state.
     */
    public void onEnabledChanged(boolean enabled);
    public void onReset();
}
