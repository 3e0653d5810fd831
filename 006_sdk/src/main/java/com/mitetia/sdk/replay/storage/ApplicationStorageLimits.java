package com.mitetia.sdk.replay.storage;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * Storage limits of the app's replay data: storageLimit megabytes at most, and freeSpaceLimit
 * percent of the files directory's space left free.
 */
public class ApplicationStorageLimits extends StorageLimits {
    private long usedBytes;

    public ApplicationStorageLimits(Context context) {
        usedBytes = ReplayFiles.getDirectorySize(new File(context.getFilesDir(), "session_replay"));
    }

    @Override
    public boolean isStorageAvailable(Context context) {
        File files = context.getFilesDir();
        return files.getTotalSpace() > 0 && files.getUsableSpace() * 100f / files.getTotalSpace() >= freeSpaceLimit;
    }

    @Override
    public synchronized boolean isStorageFull() {
        return usedBytes >= storageLimit * 1024 * 1024;
    }

    @Override
    public synchronized void trackBytes(long bytes) {
        usedBytes += bytes;
    }

    @Override
    public synchronized HashMap<String, Double> getMetrics() {
        HashMap<String, Double> metrics = new HashMap<>();
        metrics.put("fs_storageUsed", (double) usedBytes);
        return metrics;
    }
}
