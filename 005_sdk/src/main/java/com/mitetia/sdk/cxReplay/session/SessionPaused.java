/*
 * Persisted paused state for a known session id that, unlike its parent, ignores timeouts.
 * Resuming an activity other than the paused one switches to SessionRecording. In every case the
 * resumed activity is attached and remembered. Its stable form is a SessionPausedAwaitingBlacklist
 * for the same id.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

public class SessionPaused extends SessionActivityPaused {


    protected String sessionId;
    /**
     * Marked transient so that serializing the state leaves the activity out.
     */
    protected transient Activity activity;

    public SessionPaused(String sessionId) {
        this.sessionId = sessionId;
    }


    @Override
    public void onActivityResumed(Activity activity, SessionStateContext context) {
        // Resuming the paused activity itself keeps this state; any other activity starts
        // recording before it is attached.
        if (!context.isPausedActivity(activity)) {
            ReplaySessionState nextState = new SessionRecording();
            context.setState(nextState);
        }
        context.attach(activity);
        this.activity = activity;
    }


    @Override
    public void onTimeout(SessionStateContext context) {
        // don't do anything
    }

    @Override
    public boolean isPaused() {
        return true;
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public ReplaySessionState getStableState() {
        return new SessionPausedAwaitingBlacklist(getSessionId());
    }

}
