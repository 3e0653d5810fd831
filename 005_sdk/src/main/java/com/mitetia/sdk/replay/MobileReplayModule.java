/*
 * Builds the replay components and stores each one in a public static field, so other code reaches
 * them without passing references. configure must run before any of those fields is read, and
 * every call replaces all of them. The constants map is filled first because later constructors
 * read values from it.
 */
package com.mitetia.sdk.replay;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.data.BandwidthMonitor;
import com.mitetia.sdk.replay.data.BandwidthMonitorImpl;
import com.mitetia.sdk.replay.data.CapacityMonitor;
import com.mitetia.sdk.replay.data.CapacityMonitorImpl;
import com.mitetia.sdk.replay.data.CapacityMonitorStub;
import com.mitetia.sdk.replay.data.SessionRepository;
import com.mitetia.sdk.replay.data.SessionRepositoryImpl;
import com.mitetia.sdk.replay.jobQueue.JobQueueService;
import com.mitetia.sdk.replay.jobQueue.JobQueueServiceImpl;
import com.mitetia.sdk.replay.network.BlacklistCheck;
import com.mitetia.sdk.replay.network.FsServiceClient;
import com.mitetia.sdk.replay.network.FsServiceClientImpl;
import com.mitetia.sdk.replay.perfLog.PerfDataRepository;
import com.mitetia.sdk.replay.perfLog.PerfDataSqliteRepo;
import com.mitetia.sdk.replay.perfLog.PerfLogger;
import com.mitetia.sdk.replay.perfLog.PerfLoggerImplStub;
import com.mitetia.sdk.replay.perfLog.PerfLoggerSqliteImpl;
import com.mitetia.sdk.replay.session.SessionManagerFactory;
import com.mitetia.sdk.replay.session.SessionManagerFactoryImpl;

import java.util.HashMap;

/**
 * Handles all of the injection for the mobile replay library. As much as is possible, all
 * singletons live in here.
 */
public class MobileReplayModule {
    public static WindowManager windowManager;
    public static ConnectivityManager connectivityManager;
    public static BlacklistCheck blacklistCheck;
    public static JobQueueService jobQueueService;
    public static SessionRepository sessionRepository;
    public static SessionManagerFactory sessionManagerFactory;
    public static FsServiceClient fsServiceClient;
    public static PerfDataRepository perfDataRepository;
    public static BandwidthMonitor bandwidthMonitor;
    public static CapacityMonitor capacityMonitor;
    /**
     * Holds values of mixed types. Readers cast entries back, so each stored value's boxed type
     * must match the cast its reader uses.
     */
    public static HashMap<String, Object> constantsMap;
    public static PerfLogger perfLogger;
    public static SensorManager sensorManager;
    public static ActivityManager activityManager;
    /**
     * Fixed at construction and read only at the end of configure to choose the perf logger.
     */
    protected boolean perfLoggingEnabled;

    public MobileReplayModule(boolean perfLoggingEnabled) {
        this.perfLoggingEnabled = perfLoggingEnabled;
    }

    /**
     * The order matters. The map and the capacity monitor come before the objects that take them,
     * and the system managers are fetched before the session manager factory receives them.
     */
    protected void configure(Context context) {
        //Create all cross-system mutables like a constants map
        constantsMap = new HashMap<>();
        // 0.5f boxes to Float, which the factory call below casts back. A double literal here
        // would make that cast throw ClassCastException.
        constantsMap.put(Constants.DOWNSAMPLE_RATIO, 0.5f);
        constantsMap.put(Constants.STORAGE_LIMIT_ABSOLUTE, CapacityMonitor.STORAGE_LIMIT_ABSOLUTE);
        constantsMap.put(Constants.STORAGE_LIMIT_PERCENTAGE, CapacityMonitor.MIN_FREE_SPACE_PERCENTAGE);
        constantsMap.put(Constants.DATA_USAGE_CAP, 20f);
        constantsMap.put(Constants.BLACKLIST_URL_TEMPLATE, "https://replaycontroller.example/inapp/%s");

        // If this was called by an application context, support capacity monitoring
        if (context instanceof Application) {
            capacityMonitor = new CapacityMonitorImpl(context);
        } else {
            capacityMonitor = new CapacityMonitorStub();
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        sessionRepository = new SessionRepositoryImpl(context, capacityMonitor);
        perfDataRepository = new PerfDataSqliteRepo(context);
        bandwidthMonitor = new BandwidthMonitorImpl(context);
        fsServiceClient = new FsServiceClientImpl();
        jobQueueService = new JobQueueServiceImpl(context);

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The template carries a %s placeholder and is read back from the map with a String cast.
        blacklistCheck = new BlacklistCheck(connectivityManager, (String) constantsMap.get(Constants.BLACKLIST_URL_TEMPLATE));

        sessionManagerFactory = new SessionManagerFactoryImpl(context, sessionRepository, jobQueueService, blacklistCheck, (Float) constantsMap.get(Constants.DOWNSAMPLE_RATIO), windowManager, sensorManager, activityManager);

        // The logger type is picked once per configure call; a disabled flag gets the stub.
        if (perfLoggingEnabled) {
            Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Perf logging to SQL enabled");
            perfLogger = new PerfLoggerSqliteImpl();
        } else {
            perfLogger = new PerfLoggerImplStub();
        }
    }
}
