/*
 * Stores operation timings through a PerfDataRepository, opening the repository for each call and
 * closing it afterwards.
 */
package com.mitetia.sdk.cxReplay.perfLog;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.sql.SQLException;

public class PerfLoggerSqliteImpl implements PerfLogger {
    private PerfDataRepository repo;
    @Override
    public void logOperation(String sessionId, String operation, long duration) {
        // The inner finally closes the repository even when the insert throws. The outer catch
        // logs an SQLException from open or insert instead of passing it to the caller.
        try {
            repo.open();
            try {
                repo.insertOperation(sessionId, operation, duration);
                Logging.log(Logging.LogLevel.INFO, LogTags.PERF_LOG, String.format("Operation (%s) logged at %d ms", operation, duration));
            } finally {
                repo.close();
            }
        } catch (SQLException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.PERF_LOG, e.getMessage(), e);
        }
    }
}
