/*
 * Keeps a running byte count of replay data and judges it against the replay limits. The count
 * starts at the size of session_replay at construction, then moves only by the signed deltas given
 * to trackBytes, under the instance lock that isStorageFull and getMetrics also take.
 * isStorageAvailable ignores the count and checks the device's free share instead.
 */
package com.mitetia.sdk.replay.storage;

import android.content.Context;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.ReplayStorageConfiguration;
import com.mitetia.sdk.replay.ReplayComponents;

import java.io.File;
import java.util.HashMap;

/**
 * Storage limits of the app's replay data: at most the configuration's replayStorageLimitMegabytes
 * (else ReplayComponents.settings STORAGE_LIMIT_ABSOLUTE) and its replayStorageLimitAsPercentageOfTotalSpace,
 * with MIN_FREE_SPACE_PERCENTAGE of the files directory's space left free.
 */
public class ApplicationStorageLimits extends StorageLimits {
    private final File filesDir;
    private long usedBytes;

    public ApplicationStorageLimits(Context context) {
        filesDir = context.getFilesDir();
        usedBytes = ReplayFiles.getDirectorySize(new File(filesDir, "session_replay"));
    }

    @Override
    public boolean isStorageAvailable(Context context) {
        File files = context.getFilesDir();
        // A zero total space counts as unavailable instead of being divided by; e.g. 2 GB usable
        // of 32 GB gives 6.25, which passes a setting of 5.
        return files.getTotalSpace() > 0
                && files.getUsableSpace() * 100f / files.getTotalSpace() >= (Float) ReplayComponents.settings.get("MIN_FREE_SPACE_PERCENTAGE");
    }

    @Override
    public synchronized boolean isStorageFull() {
        float megabytes = (Float) ReplayComponents.settings.get("STORAGE_LIMIT_ABSOLUTE");
        long percentBytes = Long.MAX_VALUE;
        IConfiguration configuration = CoreContext.getInstance().getConfiguration();
        ReplayStorageConfiguration storage = configuration == null ? null : configuration.getReplayStorageConfiguration();
        if (storage != null) {
            megabytes = configured(storage.getReplayStorageLimitMegabytes(), megabytes);
            // With 5 percent of 64 GiB this is about 3.4e9 bytes; with the Float.MAX_VALUE
            // fallback the product overflows to infinity and the cast gives Long.MAX_VALUE, so
            // there is no percent cap.
            percentBytes = (long) (filesDir.getTotalSpace() / 100f * configured(storage.getReplayStorageLimitAsPercentageOfTotalSpace(), Float.MAX_VALUE));
        }
        // A disabled megabyte cap makes this product infinite, which no usedBytes reaches; 50
        // megabytes means 52,428,800 bytes.
        return usedBytes >= megabytes * 1024 * 1024 || usedBytes >= percentBytes;
    }

    /**
     * @return the configured value, the fallback when none is configured, or no limit when it is disabled
     */
    static float configured(int value, float fallback) {
        return value == ReplayStorageConfiguration.USE_DEFAULT ? fallback : value == ReplayStorageConfiguration.DISABLED ? Float.MAX_VALUE : value;
    }

    @Override
    public synchronized void trackBytes(long bytes) {
        // Deletions pass negative values; nothing clamps the total at zero.
        usedBytes += bytes;
    }

    @Override
    public synchronized HashMap<String, Double> getMetrics() {
        HashMap<String, Double> metrics = new HashMap<>();
        metrics.put("fs_storageUsed", (double) usedBytes);
        return metrics;
    }
}
