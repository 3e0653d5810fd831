/*
 * Declares start and stop of mobile data logging and a limit check; the constant is implicitly
 * public, static and final.
 */
package com.mitetia.sdk.cxReplay.data;

public interface BandwidthMonitor {
    float DEFAULT_DATA_USAGE_CAP = 20;

    void startMobileDataLogging();

    void stopMobileDataLogging();

    boolean willExceedMobileDataLimit(long mobileDataUsageEstimate);
}
