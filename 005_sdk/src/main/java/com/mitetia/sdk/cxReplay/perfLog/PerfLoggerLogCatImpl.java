/*
 * Writes each operation timing to the log at INFO level instead of storing it, ignoring the
 * session ID; for example, an "Image diff" of 40 logs "Operation (Image diff) logged at 40 ms".
 */
package com.mitetia.sdk.cxReplay.perfLog;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class PerfLoggerLogCatImpl implements PerfLogger {
    @Override
    public void logOperation(String sessionId, String operation, long duration) {
        Logging.log(Logging.LogLevel.INFO, LogTags.PERF_LOG, String.format("Operation (%s) logged at %d ms", operation, duration));
    }
}
