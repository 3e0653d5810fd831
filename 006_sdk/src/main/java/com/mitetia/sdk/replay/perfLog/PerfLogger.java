package com.mitetia.sdk.replay.perfLog;

/**
 * Collects performance entries. ReplayComponents holds one.
 */
public interface PerfLogger {
}
