package com.mitetia.sdk.common.threading;

/**
 * Runs delayed tasks on its own single thread (used by the event publishers).
 */
public class ScheduledTaskRunner extends ScheduledSingleThreadExecutor {
}
