package com.mitetia.sdk.replay.storage;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;

/**
 * Counts the bytes the app sends while on mobile data (between startWriting and stopWriting) against
 * StorageLimits.dataUsageCap megabytes.
 */
public class FileStorageMonitor implements StorageMonitor {
    private long usedBytes;
    private long startBytes = -1;

    public FileStorageMonitor(Context context) {
    }

    /**
     * Mobile data is in use
     */
    @Override
    public synchronized void startWriting() {
        if (startBytes < 0) {
            startBytes = TrafficStats.getUidTxBytes(Process.myUid());
        }
    }

    /**
     * Wi-Fi is in use
     */
    @Override
    public synchronized void stopWriting() {
        if (startBytes >= 0) {
            usedBytes += Math.max(0, TrafficStats.getUidTxBytes(Process.myUid()) - startBytes);
            startBytes = -1;
        }
    }

    @Override
    public synchronized boolean hasSpaceFor(long bytes) {
        long sending = startBytes >= 0 ? Math.max(0, TrafficStats.getUidTxBytes(Process.myUid()) - startBytes) : 0;
        return startBytes < 0 || usedBytes + sending + bytes <= StorageLimits.dataUsageCap * 1024 * 1024;
    }
}
