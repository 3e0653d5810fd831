/*
 * Callbacks for four activity lifecycle steps: started, resumed, paused and stopped.
 */
package com.mitetia.sdk.replay;

import android.app.Activity;

public interface ActivityLifecycleHandler {
    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);
}
