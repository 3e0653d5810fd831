package com.mitetia.sdk.common.stateTracking;

/**
 * No session yet: the next activity that starts or resumes brings the app to the foreground and
 * starts one.
 */
public class SessionPending extends TrackingSessionState {

    @Override
    public void onActivityStarted(SessionStateContext context) {
        startSession(context);
    }

    @Override
    public void onActivityResumed(SessionStateContext context) {
        startSession(context);
    }

    private void startSession(SessionStateContext context) {
        context.setState(new ForegroundState());
        context.sessionStarted();
    }
}
