package com.mitetia.sdk.cxReplay.perfLog;

/**
 * Discards every timing it receives; nothing is stored or printed.
 */
public class NoOpPerfLoggerImpl implements PerfLogger {
    @Override
    public void logOperation(String sessionId, String operation, long duration) {
        // Intentionally blank. Do no operation.
    }
}
