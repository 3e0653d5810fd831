package com.mitetia.sdk.replay.storage;

import android.content.Context;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.replay.ReplayComponents;

/**
 * Keeps replay uploads within the mobile-data cap (the configuration's
 * replayCellularTransmissionLimitMegabytes, else ReplayComponents.settings DEFAULT_DATA_USAGE_CAP): while mobile data is in use (startWriting until stopWriting), each upload that
 * hasSpaceFor allows counts against the cap. On Wi-Fi there is no cap.
 */
public class FileStorageMonitor implements StorageMonitor {
    private boolean onMobileData;
    private long usedBytes;

    public FileStorageMonitor(Context context) {
    }

    /**
     * Mobile data is in use
     */
    @Override
    public synchronized void startWriting() {
        onMobileData = true;
    }

    /**
     * Wi-Fi is in use
     */
    @Override
    public synchronized void stopWriting() {
        onMobileData = false;
    }

    /**
     * @return whether an upload of the given size may go now; on mobile data it is counted
     */
    @Override
    public synchronized boolean hasSpaceFor(long bytes) {
        if (!onMobileData) {
            return true;
        }
        float capMegabytes = (Float) ReplayComponents.settings.get("DEFAULT_DATA_USAGE_CAP");
        IConfiguration configuration = CoreContext.getInstance().getConfiguration();
        if (configuration != null && configuration.getReplayStorageConfiguration() != null) {
            capMegabytes = ApplicationStorageLimits.configured(configuration.getReplayStorageConfiguration().getReplayCellularTransmissionLimitMegabytes(), capMegabytes);
        }
        if (usedBytes + bytes > capMegabytes * 1024 * 1024) {
            return false;
        }
        usedBytes += bytes;
        return true;
    }
}
