/*
 * Receives device orientation events tagged with the page name and URL.
 */
package com.mitetia.sdk.replay.mask;

import com.mitetia.sdk.replay.model.SessionEvent;

public interface OrientationCallback {
    void onOrientationChanged(String pageName, String url, SessionEvent orientationEvent);
}
