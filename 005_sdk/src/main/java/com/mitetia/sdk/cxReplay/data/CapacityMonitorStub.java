/*
 * No-op CapacityMonitor: both capacity checks report false, the estimate updates ignore their
 * argument, and metrics come back empty.
 */
package com.mitetia.sdk.cxReplay.data;

import android.content.Context;

import java.util.HashMap;

public class CapacityMonitorStub extends CapacityMonitor {

    @Override
    public boolean isCapacityExceededAccurate(Context context) {
        return false;
    }

    @Override
    public boolean isCapacityExceededFast() {
        return false;
    }

    @Override
    public void setStorageUsedEstimate(long bytesAdded) {

    }

    @Override
    public void adjustUsedSpaceEstimate(long difference) {

    }

    /**
     * A fresh map on each call, so a caller that fills it affects no other caller.
     */
    @Override
    public HashMap<String, Double> getMetrics() {
        return new HashMap<>();
    }
}
