/*
 * Routes activity lifecycle and session events into a TrackingContext and the StateManager. The
 * constructor registers this object as a session observer with StateManager, as an observer of the
 * tracking context, and with ForeSeeLifecycleCallbacks. It then sets up DebugCommandHelper with a
 * callback that ignores every command. The activityX methods forward to the tracking context,
 * while the onActivityX overrides forward to the state manager. Each resume first checks whether
 * the device locale has changed.
 */
package com.mitetia.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.ForeSeeLifecycleCallbacks;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.events.InternalLifecycleObserverSync;
import com.mitetia.sdk.common.events.SessionEventListener;
import com.mitetia.sdk.common.events.ReactivationListener;
import com.mitetia.sdk.common.events.LifecycleObserver;
import com.mitetia.sdk.common.stateTracking.StateManager;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import java.util.Locale;

public class ForeSeeCxMeasureFacade implements SessionEventListener, ReactivationListener, LifecycleObserver, InternalLifecycleObserverSync {

    private StateManager stateManager;
    TrackingContext trackingContext;

    /**
     * Leaves stateManager and trackingContext null and registers nothing;
     * ForeSeeCxMeasureFacadeStub uses it and supplies its own tracker.
     */
    protected ForeSeeCxMeasureFacade() {

    }

    public ForeSeeCxMeasureFacade(Application application, TrackingContext tracker) {

        this.trackingContext = tracker;

        stateManager = StateManager.getInstance(application);
        stateManager.addSessionEventObserver(this);
        trackingContext.addObserver(this);
        ForeSeeLifecycleCallbacks.registerActivityLifecycleCallbacks(this);

        // getTracker returns the field assigned above, so the tracker must be set before this
        // call.
        DebugCommandHelper.getInstance().initialize(getTracker().getContext());
        DebugCommandHelper.getInstance().registerCallback(new DebugCommandCallbackImpl(), null);
    }

    //do nothing
    public void activityCreated(Activity activity, Bundle savedInstanceState) {}

    public void activityStarted(Activity activity) {
        trackingContext.onActivityStarted(activity);
    }

    public void activityResumed(Activity activity) {
        // Runs before the tracker hears of the resume, so a config reload for a new locale is
        // triggered first.
        checkLocale(activity);
        trackingContext.onActivityResumed(activity);
    }

    public void activityPaused(Activity activity) {
        trackingContext.onActivityPaused(activity);
    }

    public void activityStopped(Activity activity) {
        trackingContext.onActivityStopped(activity);
    }

    public void activitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public void activityDestroyed(Activity activity) {
    }


    public TrackingContext getTracker() {
        return trackingContext;
    }

    public void sessionStarted() {
        // applicationLaunched runs on a pool thread and may finish after this method returns.
        // sessionEnded, by contrast, runs on the caller's thread.
        SequentialExecution.getGlobalSequentialExecutor().submit(new Runnable() {
            public void run() {
                Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee session started");
                trackingContext.applicationLaunched();
            }
        });
    }

    public void sessionEnded() {
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee session ended");
        trackingContext.applicationExited();
    }

    @Override
    public void onSessionCreated(String sessionID) {
    }

    @Override
    public void onSessionExpired(String sessionID) {

    }

    @Override
    public void onSessionRestored(String sessionID) {

    }

    @Override
    public void onSessionClosed(String sessionId) {

    }

    @Override
    public void onSessionSuspended(String sessionId) {

    }

    @Override
    public void onReactivated() {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        stateManager.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stateManager.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stateManager.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stateManager.onActivityStopped(activity);
    }

    public static Locale prevLocale;

    /**
     * The first call only records the locale, since the stored value is still null. Later calls
     * compare against it: a change from en_US to fr_FR reloads the local config and stores fr_FR,
     * while an unchanged locale does nothing. The value lives in the static
     * ForeSeeFacade.prevLocale, so it is shared across instances.
     */
    public static void checkLocale(Activity activity){
        Locale locale;
        locale = activity.getResources().getConfiguration().locale;
        if (ForeSeeFacade.prevLocale != null && !ForeSeeFacade.prevLocale.equals(locale)){
            Logging.log(Logging.LogLevel.INFO, LogTags.CONFIG, "Updating config for locale change");
            ForeSee.useLocalConfig(activity.getApplication());
        }
        ForeSeeFacade.prevLocale = locale;
    }
}
