/*
 * Host that session states call to swap the current state and to start or end sessions.
 */
package com.mitetia.sdk.common.sessionstate;

public interface SessionContext
{
    void setState(SessionState state);

    void startSession();

    void endSession();

    SessionState getState();
}
