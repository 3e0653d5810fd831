package com.mitetia.sdk.common.threading;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The SDK's one sequential queue: the global executor of {@link SequentialExecution}.
 */
public class SequentialExecutor {

    public static ScheduledThreadPoolExecutor getInstance() {
        return SequentialExecution.getGlobalSequentialExecutor();
    }
}
