/*
 * Holds the Android services and SDK collaborators passed in once at construction, and hands the
 * same instances to each SessionManager it builds. createManager passes all of them plus the cid.
 * createManagerForJobQueService uses a shorter constructor that takes only the context,
 * repository, job queue and downsample ratio. Managers are not cached, so each call returns a new
 * SessionManager that shares these dependencies.
 */
package com.mitetia.sdk.replay.session;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.mitetia.sdk.replay.data.SessionRepository;
import com.mitetia.sdk.replay.jobQueue.JobQueueService;
import com.mitetia.sdk.replay.network.BlacklistCheck;

public class SessionManagerFactoryImpl implements  SessionManagerFactory {
    private Context context;
    private SessionRepository sessionRepository;
    private JobQueueService jobQueueService;
    private BlacklistCheck blacklistCheck;
    /**
     * Passed unchanged to both kinds of manager; the factory does no range check on it.
     */
    private float downsampleRatio;
    private WindowManager windowManager;
    private SensorManager sensorManager;
    private ActivityManager activityManager;

    public SessionManagerFactoryImpl(Context context,
                                     SessionRepository sessionRepository,
                                     JobQueueService jobQueueService,
                                     BlacklistCheck blacklistCheck,
                                     float downsampleRatio,
                                     WindowManager windowManager,
                                     SensorManager sensorManager,
                                     ActivityManager activityManager) {
        this.context = context;
        this.sessionRepository = sessionRepository;
        this.jobQueueService = jobQueueService;
        this.blacklistCheck = blacklistCheck;
        this.downsampleRatio = downsampleRatio;
        this.windowManager = windowManager;
        this.sensorManager = sensorManager;
        this.activityManager = activityManager;
    }

    /**
     * Each call builds a new manager, so two calls with the same cid give two separate managers
     * over the shared repository and queue.
     */
    @Override
    public SessionManager createManager(String cid) {
        SessionManager sessionManager = new SessionManager(context,
                sessionRepository,
                jobQueueService,
                blacklistCheck,
                downsampleRatio,
                windowManager,
                sensorManager,
                activityManager,
                cid
        );

        return sessionManager;
    }

    @Override
    public SessionManager createManagerForJobQueService() {
        // The blacklist check and the window, sensor and activity managers are not passed to this
        // manager.
        SessionManager sessionManager = new SessionManager(context, sessionRepository,
                jobQueueService,
                downsampleRatio
        );

        return sessionManager;
    }
}
