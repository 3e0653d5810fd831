package com.mitetia.sdk.replay.perfLog;

/**
 * Chosen when perf logging to SQL is enabled; no entries are written to it yet.
 */
public class SqlPerfLogSink implements PerfLogSink {
}
