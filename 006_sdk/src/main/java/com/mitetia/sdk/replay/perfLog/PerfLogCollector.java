package com.mitetia.sdk.replay.perfLog;

import android.content.Context;

public class PerfLogCollector implements PerfLogger {
    private Context context;

    public PerfLogCollector(Context context) {
        this.context = context;
    }
}
