/*
 * Builds SessionManagers for a given cid or for the job queue service.
 */
package com.mitetia.sdk.replay.session;

public interface SessionManagerFactory {
    SessionManager createManager(String cid);
    SessionManager createManagerForJobQueService();
}
