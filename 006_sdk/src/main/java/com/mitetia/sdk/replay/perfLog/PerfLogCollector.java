/*
 * A performance logger with no members; its constructor ignores the given Context.
 */
package com.mitetia.sdk.replay.perfLog;

import android.content.Context;

public class PerfLogCollector implements PerfLogger {
    public PerfLogCollector(Context context) {
    }
}
