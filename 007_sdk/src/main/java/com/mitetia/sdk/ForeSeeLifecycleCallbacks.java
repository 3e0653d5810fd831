/*
 * Forwards each Android activity lifecycle callback to every ActivityCallbacks observer in the
 * static list, calling them in registration order with the same arguments. Observers join and
 * leave through the two static methods, and since the list is static, the registrations are shared
 * by every instance of this class.
 */
package com.mitetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mitetia.sdk.common.events.ActivityCallbacks;

import java.util.ArrayList;

public class ForeSeeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * A plain ArrayList with no locking; adding or removing an observer from inside a callback
     * during dispatch makes the for-each iterator throw ConcurrentModificationException.
     */
    static ArrayList<ActivityCallbacks> internalLifecycleObservers = new ArrayList<>();

    /**
     * Duplicates are kept, so a listener added twice is called twice per event.
     */
    public static void registerActivityLifecycleCallbacks(ActivityCallbacks activityCallbackListener) {
        internalLifecycleObservers.add(activityCallbackListener);
    }

    /**
     * ArrayList.remove(Object) drops only the first entry equal to the listener, so one call
     * undoes one registration; removing an absent listener does nothing.
     */
    public static void unregisterActivityLifecycleCallbacks(ActivityCallbacks activityCallbackListener) {
        internalLifecycleObservers.remove(activityCallbackListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // With no observers the callback returns at once.
        if (internalLifecycleObservers.size() > 0)
            for (ActivityCallbacks clbk : internalLifecycleObservers) {
                clbk.activityCreated(activity, savedInstanceState);
            }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (internalLifecycleObservers.size() > 0)
            for (ActivityCallbacks clbk : internalLifecycleObservers) {
                clbk.activityStarted(activity);
            }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (internalLifecycleObservers.size() > 0)
            for (ActivityCallbacks clbk : internalLifecycleObservers) {
                clbk.activityResumed(activity);
            }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (internalLifecycleObservers.size() > 0)
            for (ActivityCallbacks clbk : internalLifecycleObservers) {
                clbk.activityPaused(activity);
            }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (internalLifecycleObservers.size() > 0)
            for (ActivityCallbacks clbk : internalLifecycleObservers) {
                clbk.activityStopped(activity);
            }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (internalLifecycleObservers.size() > 0)
            for (ActivityCallbacks clbk : internalLifecycleObservers) {
                clbk.activitySaveInstanceState(activity, outState);
            }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (internalLifecycleObservers.size() > 0)
            for (ActivityCallbacks clbk : internalLifecycleObservers) {
                clbk.activityDestroyed(activity);
            }
    }
}
