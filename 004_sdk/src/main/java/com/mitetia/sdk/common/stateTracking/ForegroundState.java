package com.mitetia.sdk.common.stateTracking;

/**
 * A session runs with the app in the foreground; the session timeout after the last activity
 * stopped ends it and puts the app in the background.
 */
public class ForegroundState extends TrackingSessionState {

    @Override
    public void onSessionTimeout(SessionStateContext context) {
        context.setState(new BackgroundState());
        context.sessionEnded();
    }
}
