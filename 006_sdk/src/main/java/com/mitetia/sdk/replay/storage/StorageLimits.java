package com.mitetia.sdk.replay.storage;

import android.content.Context;

import com.mitetia.sdk.common.configuration.ReplayStorageConfiguration;
import com.mitetia.sdk.common.ingestionEventLogging.MetricsProvider;
import com.mitetia.sdk.common.utils.FsProperties;
import com.mitetia.sdk.replay.ReplayComponents;

import java.util.HashMap;

public abstract class StorageLimits implements MetricsProvider{

    /**
     * Read once from FsProperties when the class loads. ReplayComponents copies these values into
     * its settings map on each initialize.
     */
    public static float storageLimit = FsProperties.instance().getStorageLimit();
    public static float dataUsageCap = 10f;
    public static float freeSpaceLimit = FsProperties.instance().getFreeSpaceLimit();

    /**
     * Takes the storage limit and the mobile data cap (megabytes) that the configuration gives, once
     * the replay components are set up: a limit it leaves unset stays as it is, a disabled one is
     * lifted. The cap replaces the default in ReplayComponents.settings.
     */
    public static void configure(ReplayStorageConfiguration configuration) {
        storageLimit = limit(configuration.getReplayStorageLimitMegabytes(), storageLimit);
        HashMap<String, Object> settings = ReplayComponents.settings;
        settings.put("DEFAULT_DATA_USAGE_CAP", limit(configuration.getReplayCellularTransmissionLimitMegabytes(), (Float) settings.get("DEFAULT_DATA_USAGE_CAP")));
    }

    private static float limit(int megabytes, float current) {
        if (megabytes == ReplayStorageConfiguration.USE_DEFAULT) {
            return current;
        }
        return megabytes == ReplayStorageConfiguration.DISABLED ? Float.MAX_VALUE : megabytes;
    }

    public abstract boolean isStorageAvailable(Context context);

    public abstract boolean isStorageFull();

    public abstract void trackBytes(long bytes);


}
