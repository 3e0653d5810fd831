package com.mitetia.sdk.common.session;

/**
 * Told by StateManager when an app session starts and ends.
 */
public interface SessionEventObserver {
    void sessionStarted();

    void sessionEnded();
}
