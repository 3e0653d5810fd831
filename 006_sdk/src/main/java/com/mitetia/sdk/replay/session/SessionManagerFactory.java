/*
 * Creates SessionManager instances, either from a guid or with default settings.
 */
package com.mitetia.sdk.replay.session;

public interface SessionManagerFactory
{
    SessionManager createSessionManager(String guid);

    SessionManager createDefaultSessionManager();
}
