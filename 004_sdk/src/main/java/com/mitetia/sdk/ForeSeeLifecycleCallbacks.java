/*
 * Relays every Android activity lifecycle callback to each observer in one static list shared by
 * all instances, in registration order. It also keeps the core context's current activity in step:
 * cleared when an activity starts and set when it resumes, each time after the observers have run.
 */
package com.mitetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.events.InternalLifecycleObserverSync;

import java.util.ArrayList;

/**
 * Lifecycle callbacks that forward activity events to the registered internal observers
 * and track the current activity.
 */
public class ForeSeeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * A plain ArrayList, so an observer added twice is kept twice and gets every event twice.
     */
    static ArrayList<InternalLifecycleObserverSync> internalLifecycleObservers = new ArrayList<>();

    public static void registerActivityLifecycleCallbacks(InternalLifecycleObserverSync lifecycleCallbacks) {
        internalLifecycleObservers.add(lifecycleCallbacks);
    }

    public static void unregisterActivityLifecycleCallbacks(InternalLifecycleObserverSync lifecycleCallbacks) {
        // Removes only the first matching entry, so an observer registered twice keeps receiving
        // each event once more.
        internalLifecycleObservers.remove(lifecycleCallbacks);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (internalLifecycleObservers.size() > 0) {
            // Observers must not register or unregister from inside a callback, since changing the
            // list during this loop throws ConcurrentModificationException.
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityCreated(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        if (internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityStarted(activity);
            }
        }

        // Runs after the observers, so inside activityStarted they still see the earlier current
        // activity; from here until onActivityResumed it stays null.
        CoreContext.getInstance().setCurrentActivity(null);
    }

    @Override
    public void onActivityResumed(Activity activity) {

        if (internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityResumed(activity);
            }
        }
        // Set only after the observers are notified, so inside activityResumed the current
        // activity is still the null left by the start step.
        CoreContext.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

        if (internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

        if (internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        if (internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activitySaveInstanceState(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if (internalLifecycleObservers.size() > 0) {
            for (InternalLifecycleObserverSync observer : internalLifecycleObservers) {
                observer.activityDestroyed(activity);
            }
        }
    }
}
