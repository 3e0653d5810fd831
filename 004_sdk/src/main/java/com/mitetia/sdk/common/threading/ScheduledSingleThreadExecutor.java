package com.mitetia.sdk.common.threading;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A scheduled executor with one worker thread, so the tasks given to it run one after another in
 * the order they were submitted.
 */
public class ScheduledSingleThreadExecutor extends ScheduledThreadPoolExecutor {

    public ScheduledSingleThreadExecutor() {
        super(1);
    }
}
