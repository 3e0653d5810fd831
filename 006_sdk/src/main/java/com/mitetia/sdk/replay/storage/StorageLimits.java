/*
 * Base class for storage policies, also serving as a MetricsProvider. Its static limits are read
 * from FsProperties when the class initializes and are shared by every subclass; ReplayComponents
 * copies two of them into its settings map.
 */
package com.mitetia.sdk.replay.storage;

import android.content.Context;

import com.mitetia.sdk.common.ingestionEventLogging.MetricsProvider;
import com.mitetia.sdk.common.utils.FsProperties;

public abstract class StorageLimits implements MetricsProvider{

    /**
     * Read once at class initialization; reassigning these fields later affects only code that
     * reads them afterwards.
     */
    public static float storageLimit = FsProperties.instance().getStorageLimit();
    public static float dataUsageCap = 10f;
    public static float freeSpaceLimit = FsProperties.instance().getFreeSpaceLimit();

    public abstract boolean isStorageAvailable(Context context);

    public abstract boolean isStorageFull();

    public abstract void trackBytes(long bytes);


}
