package com.mitetia.sdk.common.session;

/**
 * Told by the StateManager when a session of the app starts and ends.
 */
public interface SessionEventObserver {

    void sessionStarted();

    void sessionEnded();
}
