package com.mitetia.sdk.common.events;

import android.app.Activity;

/**
 * This interface defines the basic methods for interacting with a foreground activity
 */
public interface ActivityEventObserver {
    /**
     * Each method receives the activity whose lifecycle step just happened.
     */
    void onActivityStarted(Activity activity);
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);

}
