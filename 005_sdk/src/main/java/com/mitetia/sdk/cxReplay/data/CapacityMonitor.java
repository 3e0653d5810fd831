/*
 * Abstract capacity check that also acts as a MetricProvider. Subclasses give an accurate check
 * that needs a Context, a fast one that needs none, and two ways to update a stored usage
 * estimate.
 */
package com.mitetia.sdk.cxReplay.data;

import android.content.Context;

import com.mitetia.sdk.common.eventLogging.MetricProvider;
import com.mitetia.sdk.common.utils.FsProperties;

public abstract class CapacityMonitor implements MetricProvider {
    /**
     * Read once from FsProperties when the class is first initialized. The field is not final, so
     * a later assignment changes the value for every user.
     */
    public static float STORAGE_LIMIT_ABSOLUTE = FsProperties.instance().getStorageLimit();
    public static float DEFAULT_MIN_FREE_SPACE_PERCENTAGE = 10;
    public static float MIN_FREE_SPACE_PERCENTAGE = FsProperties.instance().getFreeSpaceLimit();

    public abstract boolean isCapacityExceededAccurate(Context context);

    public abstract boolean isCapacityExceededFast();

    public abstract void setStorageUsedEstimate(long bytesAdded);

    public abstract void adjustUsedSpaceEstimate(long difference);

}
