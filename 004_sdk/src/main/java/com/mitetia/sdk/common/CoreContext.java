/*
 * Keeps one process-wide holder of shared SDK state, created when the class loads. init sets its
 * application and setConfiguration its configuration; other parts read both through getInstance.
 * The debug flag is static, so it can be read whatever the instance holds. The broadcast
 * dispatcher is built lazily from the application, so init should run before the first
 * getBroadcastIntentDispatcher call.
 */
package com.mitetia.sdk.common;

import android.app.Activity;
import android.app.Application;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.utils.BroadcastIntentDispatcher;
import com.mitetia.sdk.common.utils.BroadcastIntentDispatcherImpl;
import com.mitetia.sdk.core.R;

import java.lang.ref.WeakReference;

/**
 * Holds the state that the SDK's parts share: the application, the configuration in use, the
 * current activity, the event-ingestion session and the debug-log flag.
 */
public class CoreContext {

    private static final CoreContext instance = new CoreContext();
    private static boolean isDebugLogEnabled = false;

    private Application application;
    private IConfiguration configuration;
    /**
     * Starts as an empty reference, so getCurrentActivity returns null before any activity is set.
     * The weak reference lets a finished activity be collected.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private final SessionIdentifier eventIngestionSession = new SessionIdentifier();
    private BroadcastIntentDispatcher broadcastIntentDispatcher;

    private CoreContext() {
    }

    /**
     * Never null, also before init, so that logging can ask for the debug flag at any time.
     */
    public static CoreContext getInstance() {
        return instance;
    }

    public static CoreContext init(Application application) {
        instance.application = application;
        return instance;
    }

    public static void setIsDebugLogEnabled(boolean enabled) {
        isDebugLogEnabled = enabled;
    }

    public boolean getIsDebugLogEnabled() {
        return isDebugLogEnabled;
    }

    public Application getApplication() {
        return application;
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    public CoreContext setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        // Each call replaces the reference; passing null clears it.
        currentActivity = new WeakReference<>(activity);
    }

    public String getEventIngestionSessionId() {
        return eventIngestionSession.asString();
    }

    public boolean getIsTablet() {
        try {
            // The lookup can throw, for example when application is still null before init; any
            // failure counts as not a tablet.
            return application.getResources().getBoolean(R.bool.isTablet);
        } catch (Exception e) {
            return false;
        }
    }

    public BroadcastIntentDispatcher getBroadcastIntentDispatcher() {
        if (broadcastIntentDispatcher == null) {
            // Built once with the application set at that moment; a later init does not replace
            // it.
            broadcastIntentDispatcher = new BroadcastIntentDispatcherImpl(application);
        }
        return broadcastIntentDispatcher;
    }
}
