/*
 * Measures how long one named operation takes within a session and hands the result to
 * PerfLogService. Callers create a timer, then call start, end and post in that order; post reads
 * both timestamps, so calling it before start and end fails.
 */
package com.mitetia.sdk.cxReplay.perfLog;

import android.content.Context;
import android.content.Intent;

import com.mitetia.sdk.cxReplay.services.PerfLogService;

import java.util.Date;

public class OperationTimer {
    private String operationName;
    private String sessionId;
    private Date startTime;
    private Date endTime;

    public OperationTimer(String operation, String sessionId) {
        this.operationName = operation;
        this.sessionId = sessionId;
    }

    public void start() {
        startTime = new Date();
    }

    public void end() {
        endTime = new Date();
    }

    public void post(Context context) {
        // Duration is wall-clock milliseconds: a start at 1000 and an end at 1250 give 250.
        long duration = endTime.getTime() - startTime.getTime();
        Intent logDuration = new Intent(context, PerfLogService.class);
        logDuration.putExtra("SESSION_ID", this.sessionId);
        logDuration.putExtra("OPERATION_TYPE", this.operationName);
        logDuration.putExtra("OPERATION_DURATION", duration);
        context.startService(logDuration);
    }
}
