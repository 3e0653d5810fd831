/*
 * Factory that keeps the context, repository, job queue, blacklist check, downsample ratio and
 * system services it is given, and passes them to each new SessionManager. createManager builds a
 * full manager for a cid. createManagerForJobQueService uses the shorter constructor. Every call
 * returns a new manager, and the factory keeps no reference to the managers it makes.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.mitetia.sdk.cxReplay.data.SessionRepository;
import com.mitetia.sdk.cxReplay.jobQueue.JobQueueService;
import com.mitetia.sdk.cxReplay.network.BlacklistCheck;

public class SessionManagerFactoryImpl implements SessionManagerFactory {

    private Context context;
    private SessionRepository sessionRepository;
    private JobQueueService jobQueueService;
    private BlacklistCheck blacklistCheck;
    /**
     * Passed unchanged to both SessionManager constructors.
     */
    private float downsampleRatio;
    private WindowManager windowManager;
    private SensorManager sensorManager;
    private ActivityManager activityManager;

    public SessionManagerFactoryImpl(Context mContext, SessionRepository mSessionRepository, JobQueueService mJobQueueService,
                                     BlacklistCheck mBlacklistCheck, float downsampleRatio, WindowManager mWindowManager,
                                     SensorManager mSensorManager, ActivityManager mActivityManager) {
        context = mContext;
        sessionRepository = mSessionRepository;
        jobQueueService = mJobQueueService;
        blacklistCheck = mBlacklistCheck;
        this.downsampleRatio = downsampleRatio;
        windowManager = mWindowManager;
        sensorManager = mSensorManager;
        activityManager = mActivityManager;
    }

    @Override
    public SessionManager createManager(String cid) {
        SessionManager sessionManager = new SessionManager(context, sessionRepository, jobQueueService, blacklistCheck, downsampleRatio, windowManager, sensorManager, activityManager, cid);
        return sessionManager;
    }

    @Override
    public SessionManager createManagerForJobQueService() {
        // Only the context, repository, job queue and downsample ratio are passed here. No
        // BlacklistCheck, system managers or cid are given.
        SessionManager sessionManager = new SessionManager(context, sessionRepository, jobQueueService, downsampleRatio);
        return sessionManager;
    }

}
