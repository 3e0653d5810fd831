package com.mitetia.sdk.cxReplay.perfLog;

/**
 * Like NoOpPerfLoggerImpl, it ignores every call without output.
 */
public class PerfLoggerImplStub implements PerfLogger {
    @Override
    public void logOperation(String sessionId, String operation, long duration) {
        // Intentionally blank. Do no operation.
    }
}
