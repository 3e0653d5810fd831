/*
 * Observer for the four visible-state transitions of an activity: started, resumed, paused and
 * stopped.
 */
package com.mitetia.sdk.common.events;

import android.app.Activity;

public interface ActivityObserver
{
    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);
}
