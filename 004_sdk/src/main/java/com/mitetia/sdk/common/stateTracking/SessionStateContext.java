package com.mitetia.sdk.common.stateTracking;

/**
 * Lets a session state replace the current state and start or end the session.
 */
public interface SessionStateContext {

    void setState(TrackingSessionState targetState);

    void sessionStarted();

    void sessionEnded();
}
