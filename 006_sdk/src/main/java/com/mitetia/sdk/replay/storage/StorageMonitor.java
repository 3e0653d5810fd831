/*
 * Contract for marking write phases and checking whether a byte count fits.
 */
package com.mitetia.sdk.replay.storage;

public interface StorageMonitor {
    void startWriting();

    void stopWriting();

    boolean hasSpaceFor(long bytes);
}
