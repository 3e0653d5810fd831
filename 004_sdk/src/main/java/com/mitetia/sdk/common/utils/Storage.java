/*
 * Measures free space on the internal data partition and decides when writes should stop, caching
 * the figure so most checks avoid querying the file system. isDiskCapacityAlmostFull is the entry
 * point: it gets free megabytes through the cache rule in checkShouldReadFromCache, reports a
 * low-space SdkEvent once per episode, and answers true at 10 MB or less. Whether that event was
 * already sent is kept in SharedPreferences so it survives restarts, and the flag is cleared only
 * after free space climbs back to 50 MB.
 */
package com.mitetia.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent;

public class Storage {

    //Shared Preferences
    private final static String PREFS_KEY = "com.mitetia.sdk.core.Storage";
    /**
     * Persisted flag, set to true once the low-space event is sent and back to false after space
     * recovers.
     */
    private final static String KEY_EVENT_LOGGED_DISK_SPACE_LIMIT_APPROACHING = "DiskSpaceApproachingLimitEventLogged";

    //Config items for Internal Storage
    private final static int MIN_DISK_SPACE_LIMIT_IN_MB = 10; // Minimum Internal Storage capacity before kicking off warning and blocking writes
    /**
     * Between this threshold and the reset threshold below, the flag is left untouched, so space
     * hovering near 15 MB does not send repeated events.
     */
    private final static int MB_THRESHOLD_FOR_LOGGING_EVENT = 15; // Log a Storage Runoff Warning Event
    private final static int MB_THRESHOLD_FOR_CHECKING_REAL_VALUE = 20; // Medium/low usage - each write would force a re-calculation
    private final static int MB_THRESHOLD_TO_RESET_LOGGING_EVENT = 50; // In case we hit the logging threshold, if we go up past this point, reset the logging event
    private final static int NUM_OF_DISK_CHECKS_BEFORE_RESET_CACHE = 100;
    /**
     * Static, so the check count is shared by all Storage instances, while the cached value
     * belongs to each instance.
     */
    private static int countOfDiskCapacityChecks = 0;
    private Context context;

    //Private Cache Containers
    private SharedPreferences sharedPreferencesCache = null;
    /**
     * -1 means no measurement yet; it fails the greater-than-20 test, so the next check measures
     * the disk.
     */
    private float availableInternalMemoryInMBCache = -1;


    public Storage(Context context) {
        this.context = context;
    }

    private void clearCache() {
        sharedPreferencesCache = null;
        availableInternalMemoryInMBCache = -1;
    }

    private float calculateAvailableInternalMemoryInMB() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize, availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        // The long product is formed before dividing: 25600 blocks of 4096 bytes are 104857600
        // bytes, 102400 KB, and 100 MB.
        float availableKBNew = (availableBlocks * blockSize)/1024.0F;//Kilobytes
        return availableKBNew / 1024.0F;//Megabytes
    }

    /**
     * With allowCache false the preferences are fetched again from context; a null context leaves
     * whatever is cached, which may be null.
     */
    private SharedPreferences getSharedPreferences(boolean allowCache) {
        if (sharedPreferencesCache == null || !allowCache) {
            if (context != null) {
                sharedPreferencesCache = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
            }
        }

        return sharedPreferencesCache;
    }

    private boolean isEventAlreadyLogged(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean(KEY_EVENT_LOGGED_DISK_SPACE_LIMIT_APPROACHING, false);
    }

    private void setStorageEventLogged(boolean shouldLog) {
        SharedPreferences sharedPreferences = getSharedPreferences(false);
        if (sharedPreferences != null) {
            SharedPreferences.Editor sharedPref = sharedPreferences.edit();
            if (sharedPref != null) {
                sharedPref.putBoolean(KEY_EVENT_LOGGED_DISK_SPACE_LIMIT_APPROACHING, shouldLog).apply();
                // This also drops the cached free-space value, so the check after a flag change
                // measures the disk again.
                clearCache();
            }
        }
    }

    private void registerInsufficientStorageRemaining() {
        SharedPreferences sharedPreferences = getSharedPreferences(true);
        boolean alreadyLogged = isEventAlreadyLogged(sharedPreferences);
        if (alreadyLogged)
            return;
        EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.ApproachingDiskSpaceLimit));
        setStorageEventLogged(true);
    }

    private void resetStorageRegister() {
        boolean alreadyLogged = isEventAlreadyLogged(getSharedPreferences(true));
        if (!alreadyLogged)
            return;

        setStorageEventLogged(false);
    }

    private void logEventIfNecessary(float availableStorageInMemoryNew) {
        if (availableStorageInMemoryNew <= MB_THRESHOLD_FOR_LOGGING_EVENT) {
            registerInsufficientStorageRemaining();
        }
        if (availableStorageInMemoryNew >= MB_THRESHOLD_TO_RESET_LOGGING_EVENT) {
            resetStorageRegister();
        }
    }

    private boolean checkShouldReadFromCache(){
        boolean useCache = false;
        // From a cached 500 MB, checks with the counter at 1 to 99 reuse it; at 100 the counter
        // resets to 0, is bumped to 1, and the disk is measured again. Any cached value of 20 MB
        // or less forces a fresh measurement on every check.
        if ((availableInternalMemoryInMBCache > MB_THRESHOLD_FOR_CHECKING_REAL_VALUE) && countOfDiskCapacityChecks < NUM_OF_DISK_CHECKS_BEFORE_RESET_CACHE) {
            useCache = true;
        }
        else {
            countOfDiskCapacityChecks =0;
        }
        countOfDiskCapacityChecks++;
        return useCache;
    }

    public float getAvailableInternalMemoryInMB (){
        if (checkShouldReadFromCache()) {
            return availableInternalMemoryInMBCache;
        }

        availableInternalMemoryInMBCache = calculateAvailableInternalMemoryInMB();
        return availableInternalMemoryInMBCache;
    }

    public boolean isDiskCapacityAlmostFull() {
        float availableStorageInMemoryNew = getAvailableInternalMemoryInMB();

        // Runs before the limit test, so between 10 and 15 MB the event is sent while writes are
        // still allowed.
        logEventIfNecessary(availableStorageInMemoryNew);
        Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.STORAGE, String.format("Remaining Disk Space in MB: %s", availableStorageInMemoryNew));


        return availableStorageInMemoryNew <= MIN_DISK_SPACE_LIMIT_IN_MB;
    }

}
