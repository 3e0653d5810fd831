/*
 * Callback contract for each step of an Android activity's lifecycle, from creation through
 * destruction, including the saved-state hook and its output Bundle.
 */
package com.mitetia.sdk.common.events;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityCallbacks
{
    void activityCreated(Activity activity, Bundle savedInstanceState);

    void activityStarted(Activity activity);

    void activityResumed(Activity activity);

    void activityPaused(Activity activity);

    void activityStopped(Activity activity);

    void activitySaveInstanceState(Activity activity, Bundle outState);

    void activityDestroyed(Activity activity);
}
