package com.mitetia.sdk.common.threading;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class SequentialExecution {

    /**
     * Lazy instance of a globalSequentialExecutor
     */
    private static ScheduledThreadPoolExecutor globalSequentialExecutor;

    /**
     * Get a {@link java.util.concurrent.ScheduledThreadPoolExecutor} for 
     * sequential executing repeated scheduled tasks.
     *
     * The intended use of this executor is serialized background operations
     *
     * @return an executor
     */
    public static synchronized ScheduledThreadPoolExecutor getGlobalSequentialExecutor() {
        // Replaced when missing or shut down, so a shut-down executor is never handed out from
        // here.
        if (globalSequentialExecutor == null || globalSequentialExecutor.isShutdown()) {
            globalSequentialExecutor = new ScheduledSingleThreadExecutor();
        }

        return SequentialExecution.globalSequentialExecutor;
    }

    static synchronized void setGlobalSequentialExecutor(ScheduledThreadPoolExecutor executor) {
        // Replaces the shared executor for later callers; a shut-down replacement is discarded on
        // the next get.
        SequentialExecution.globalSequentialExecutor = executor;
    }
}
