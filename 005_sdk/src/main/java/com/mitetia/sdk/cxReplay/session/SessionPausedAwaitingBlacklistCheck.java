/*
 * Blacklist-wait state entered when a paused session times out. It reports itself as paused. On
 * resume it also updates the context's activity and requests a new session start.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

public class SessionPausedAwaitingBlacklistCheck extends SessionAwaitingBlacklistCheck {

    @Override
    protected void onBeginSessionSuccess(SessionStateContext context) {
        if (activity != null) {
            // If the resumed activity is the one that was paused, the session stays paused under
            // the context's session id; otherwise recording starts. The activity is attached in
            // both cases, after the state change.
            if (context.isPausedActivity(activity)) {
                ReplaySessionState nextState = new SessionPaused(context.getSessionId());
                context.setState(nextState);
            } else {
                ReplaySessionState nextState = new SessionRecording();
                context.setState(nextState);
            }
            context.attach(activity);
        } else {
            ReplaySessionState nextState = new SessionStarted();
            context.setState(nextState);
        }
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext context) {
        super.onActivityResumed(activity, context);
        context.updateActivity(activity);
        context.requestBeginSession();
    }

    @Override
    public boolean isPaused() {
        return true;
    }

}
