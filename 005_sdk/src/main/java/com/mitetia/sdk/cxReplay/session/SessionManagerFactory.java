/*
 * Creates SessionManager instances, either for a given cid or for job-queue use.
 */
package com.mitetia.sdk.cxReplay.session;

public interface SessionManagerFactory {
    public SessionManager createManager(String cid);

    public SessionManager createManagerForJobQueService();
}
