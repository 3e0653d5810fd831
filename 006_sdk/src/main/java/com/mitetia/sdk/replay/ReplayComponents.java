/*
 * Builds the replay subsystem's collaborators and publishes them in public static fields.
 * initialize(Context) fills them in a fixed order: a settings map, storage limits chosen by
 * context type, system services, file storage, perf logger and monitor, transmission service, job
 * queue, connectivity, blacklist checker, the session manager factory, and finally the perf log
 * sink. Because the fields are static, each initialize call replaces the whole set for all
 * readers. ReplayController runs it on every start(Context) and startWithSessionId call.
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
import com.mitetia.sdk.common.utils.FsProperties;
import com.mitetia.sdk.replay.jobQueue.JobQueue;
import com.mitetia.sdk.replay.jobQueue.ServiceJobQueue;
import com.mitetia.sdk.replay.perfLog.NoOpPerfLogSink;
import com.mitetia.sdk.replay.perfLog.PerfLogCollector;
import com.mitetia.sdk.replay.perfLog.PerfLogSink;
import com.mitetia.sdk.replay.perfLog.PerfLogger;
import com.mitetia.sdk.replay.perfLog.SqlPerfLogSink;
import com.mitetia.sdk.replay.session.DefaultSessionManagerFactory;
import com.mitetia.sdk.replay.session.SessionManagerFactory;
import com.mitetia.sdk.replay.storage.ApplicationStorageLimits;
import com.mitetia.sdk.replay.storage.DisabledStorageLimits;
import com.mitetia.sdk.replay.storage.FileReplayStorage;
import com.mitetia.sdk.replay.storage.FileStorageMonitor;
import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.mitetia.sdk.replay.storage.StorageLimits;
import com.mitetia.sdk.replay.storage.StorageMonitor;
import com.mitetia.sdk.replay.support.BlacklistChecker;
import com.mitetia.sdk.replay.support.DisabledFrameCapture;
import com.mitetia.sdk.replay.support.TransmissionService;

import java.util.HashMap;

public class ReplayComponents {

    /**
     * The static fields stay null until the first initialize call and are overwritten by each
     * later one.
     */
    public static WindowManager windowManager;
    public static ConnectivityManager connectivityManager;
    public static BlacklistChecker blacklistChecker;
    public static JobQueue jobQueue;
    public static ReplayStorage replayStorage;
    public static SessionManagerFactory sessionManagerFactory;
    public static TransmissionService transmissionService;
    public static PerfLogger perfLogger;
    public static StorageMonitor storageMonitor;
    public static StorageLimits storageLimits;
    /**
     * Values of mixed types under string keys; readers must cast to the type that was put, as the
     * factory call below does with (Float).
     */
    public static HashMap<String, Object> settings;
    public static PerfLogSink perfLogSink;
    public static SensorManager sensorManager;
    public static ActivityManager activityManager;
    /**
     * The only per-instance field; it decides at the end of initialize which perf log sink is
     * published.
     */
    protected boolean perfLogToSql;

    public ReplayComponents(boolean logToSql) {
        perfLogToSql = logToSql;
    }

    protected void initialize(Context context) {
        // A fresh map each call, so settings from a previous initialize do not carry over.
        settings = new HashMap<>();

        // The 0.5f literal autoboxes to Float, which is what the later (Float) cast on this key
        // requires.
        settings.put("downSampleRatio", 0.5f);

        // The float limits are boxed copies taken now, so later changes to the StorageLimits
        // statics do not reach this map.
        settings.put("STORAGE_LIMIT_ABSOLUTE", StorageLimits.storageLimit);
        settings.put("MIN_FREE_SPACE_PERCENTAGE", StorageLimits.freeSpaceLimit);
        settings.put("DEFAULT_DATA_USAGE_CAP", 20f);

        // Built from FsProperties' protocol and URL base, with a trailing %s left unfilled as a
        // format placeholder.
        settings.put("BLACKLIST_URL_TEMPLATE", FsProperties.instance().getProtocol() + "://" + FsProperties.instance().getUrlBase() + "/inapp/%s");

        // app's context
        if (context instanceof Application) {
            // Only an Application context gets real limits; any other Context gets
            // DisabledStorageLimits, whose isStorageAvailable always returns false.
            storageLimits = new ApplicationStorageLimits(context);
        } else {
            storageLimits = new DisabledStorageLimits();
        }

// CONTEXT DEPENDENT COMPONENTS
        // UI
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSystemService returns Object, hence the casts to each manager type.
        sensorManager = (SensorManager) context.getSystemService
                (Context.SENSOR_SERVICE);
        activityManager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);

        // persistence
        replayStorage = new FileReplayStorage(context, storageLimits);
        // perf logging
        perfLogger = new PerfLogCollector(context);
        // Created independently of storageLimits; the two are not linked here.
        storageMonitor = new FileStorageMonitor(context);
        // uploader
        transmissionService = new DisabledFrameCapture();

        // job queue
        jobQueue = new ServiceJobQueue(context);


        // SESSION DEPENDENT COMPONENTS
        // blacklist checker
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The transmission service gets the connectivity manager as soon as it is fetched.
        transmissionService.setConnectivityManager(connectivityManager);
        // Needs connectivityManager and the template from settings, so it must come after both.
        // The session factory below also takes replayStorage, jobQueue and this checker, so all
        // of them must be assigned before it.
        blacklistChecker = new BlacklistChecker(
                connectivityManager, (String) settings.get("BLACKLIST_URL_TEMPLATE")
        );

        // initiate session create/manager factory object
        sessionManagerFactory = new DefaultSessionManagerFactory(
                context,
                replayStorage,
                jobQueue,
                blacklistChecker,
                (Float) settings.get("downSampleRatio"),
                windowManager,
                sensorManager,
                activityManager
        );

        // The sink choice depends only on the constructor flag, and the INFO line is logged only
        // when SQL logging is on.
        if(perfLogToSql) {
            Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Perf logging to SQL enabled");
            perfLogSink = new SqlPerfLogSink();
        } else {
            perfLogSink = new NoOpPerfLogSink();
        }
    }
}
