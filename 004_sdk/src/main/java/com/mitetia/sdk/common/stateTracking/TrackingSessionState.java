package com.mitetia.sdk.common.stateTracking;

/**
 * A state of the app's session; the StateManager hands it each activity event. A state ignores the
 * events it does not override.
 */
public abstract class TrackingSessionState {

    public void onActivityStarted(SessionStateContext context) {
    }

    public void onActivityResumed(SessionStateContext context) {
    }

    public void onActivityPaused(SessionStateContext context) {
    }

    public void onSessionTimeout(SessionStateContext context) {
    }
}
