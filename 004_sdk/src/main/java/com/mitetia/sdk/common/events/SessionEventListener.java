package com.mitetia.sdk.common.events;

import com.mitetia.sdk.common.session.SessionEventObserver;

/**
 * A session observer of the state manager that also hears the session's finer changes.
 */
public interface SessionEventListener extends SessionEventObserver {
    void onSessionCreated(String sessionID);

    void onSessionExpired(String sessionID);

    void onSessionRestored(String sessionID);

    void onSessionClosed(String sessionId);

    void onSessionSuspended(String sessionId);
}
