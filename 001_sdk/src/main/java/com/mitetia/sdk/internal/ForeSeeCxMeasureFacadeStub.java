package com.mitetia.sdk.internal;

import android.app.Activity;

import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.NoOpTrackingContext;

/**
 * A facade that ignores tracking and session calls; getTracker returns a NoOpTrackingContext.
 */
public class ForeSeeCxMeasureFacadeStub extends ForeSeeCxMeasureFacade {
    /**
     * This field hides the parent's field. Methods defined only in the parent still see the
     * parent's field, which stays null.
     */
    TrackingContext trackingContext;

    public ForeSeeCxMeasureFacadeStub() {
        // The protected parent constructor skips listener registration and debug helper setup.
        super();
        trackingContext = new NoOpTrackingContext();

    }


    @Override
    public void activityStarted(Activity activity) {
        //do nothing
    }

    @Override
    public void activityResumed(Activity activity) {
        // do nothing
    }

    @Override
    public void activityPaused(Activity activity) {
        // do nothing
    }

    /**
     * Overridden because the parent's getTracker would return the parent's null field.
     */
    @Override
    public TrackingContext getTracker() {
        return trackingContext;
    }

    @Override
    public void sessionStarted() {
        // do nothing
    }

    @Override
    public void sessionEnded() {
        // do nothing
    }

    @Override
    public void onSessionCreated(String sessionID) {
        // do nothing
    }

    @Override
    public void onSessionExpired(String sessionID) {
        // do nothing
    }

    @Override
    public void onSessionRestored(String sessionID) {
        // do nothing
    }

    @Override
    public void onSessionClosed(String sessionId) {
        // do nothing
    }

    @Override
    public void onSessionSuspended(String sessionId) {
        // do nothing
    }

    @Override
    public void onReactivated() {
        // do nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // do nothing
    }

}
