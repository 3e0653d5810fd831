/*
 * Builds SessionManager instances from a set of dependencies captured once in the constructor.
 * createSessionManager passes every stored dependency plus the caller's guid, while
 * createDefaultSessionManager passes only the context, replay storage, job queue and sample rate.
 * The fields are assigned only in the constructor, so every manager built by one factory receives
 * the same collaborator references.
 */
package com.mitetia.sdk.replay.session;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.mitetia.sdk.replay.jobQueue.JobQueue;
import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.mitetia.sdk.replay.support.BlacklistChecker;

public class DefaultSessionManagerFactory implements SessionManagerFactory
{
    private float sampleRate;
    private BlacklistChecker eventSink;
    private Context context;
    private ReplayStorage replayConfig;
    private JobQueue jobScheduler;
    private WindowManager windowManager;
    private SensorManager sensorManager;
    private ActivityManager activityManager;

    public DefaultSessionManagerFactory(Context context,
                                        ReplayStorage replayConfig,
                                        JobQueue jobScheduler,
                                        BlacklistChecker eventSink,
                                        float sampleRate,
                                        WindowManager windowManager,
                                        SensorManager sensorManager,
                                        ActivityManager activityManager)
    {
        this.context = context;
        this.replayConfig = replayConfig;
        this.jobScheduler = jobScheduler;
        this.eventSink = eventSink;
        this.sampleRate = sampleRate;
        this.windowManager = windowManager;
        this.sensorManager = sensorManager;
        this.activityManager = activityManager;
    }

    @Override
    public SessionManager createSessionManager(String guid)
    {
        // Argument order must match the SessionManager constructor: the guid comes last, after the
        // window, sensor and activity managers.
        return new SessionManager(context, replayConfig, jobScheduler, eventSink, sampleRate, windowManager, sensorManager, activityManager, guid);
    }

    @Override
    public SessionManager createDefaultSessionManager()
    {
        // The window, sensor and activity managers, the blacklist checker and any guid are left
        // out of this variant.
        return new SessionManager(context, replayConfig, jobScheduler, sampleRate);
    }
}
