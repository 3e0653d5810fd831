/*
 * Callback contract mirroring the activity lifecycle, with one method per stage from creation
 * through destruction plus state saving, each receiving the activity concerned.
 */
package com.mitetia.sdk.common.events;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives activity lifecycle callbacks for internal SDK components.
 */
public interface InternalLifecycleObserverSync {
    void activityCreated(Activity activity, Bundle savedInstanceState);

    void activityStarted(Activity activity);

    void activityResumed(Activity activity);

    void activityPaused(Activity activity);

    void activityStopped(Activity activity);

    void activitySaveInstanceState(Activity activity, Bundle outState);

    void activityDestroyed(Activity activity);
}
