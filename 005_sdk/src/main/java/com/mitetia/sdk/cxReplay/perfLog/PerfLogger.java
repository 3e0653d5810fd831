/*
 * Receives a session's operation name and its duration; each implementation decides where the
 * record goes.
 */
package com.mitetia.sdk.cxReplay.perfLog;

public interface PerfLogger {
    void logOperation(String sessionId, String operation, long duration);
}
