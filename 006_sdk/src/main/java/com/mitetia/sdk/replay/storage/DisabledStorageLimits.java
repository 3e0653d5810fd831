/*
 * A StorageLimits that reports storage as never available and never full, ignores tracked bytes
 * and returns empty metrics; ReplayComponents uses it for non-Application contexts.
 */
package com.mitetia.sdk.replay.storage;

import android.content.Context;

import java.util.HashMap;

public class DisabledStorageLimits extends StorageLimits {

    @Override
    public boolean isStorageAvailable(Context context) {
        return false;
    }

    @Override
    public boolean isStorageFull() {
        return false;
    }

    @Override
    public void trackBytes(long bytes) {

    }

    @Override
    public HashMap<String, Double> getMetrics() {
        // A new empty map on each call.
        return new HashMap<>();
    }
}
