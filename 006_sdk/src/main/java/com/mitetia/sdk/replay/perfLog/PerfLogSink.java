package com.mitetia.sdk.replay.perfLog;

/**
 * Where performance entries go.
 */
public interface PerfLogSink {
}
