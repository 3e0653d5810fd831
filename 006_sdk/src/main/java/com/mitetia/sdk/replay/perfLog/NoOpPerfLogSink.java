package com.mitetia.sdk.replay.perfLog;

/**
 * Discards performance entries.
 */
public class NoOpPerfLogSink implements PerfLogSink {
}
