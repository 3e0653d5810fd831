/*
 * Paused state that keeps its session id and persists. A resume by an activity other than the
 * paused one switches to recording, while the paused activity itself is reattached without a state
 * change.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

public class SessionPaused extends SessionActivityPaused {
    protected String sessionId;
    protected transient  Activity activity;
    
    public SessionPaused(String cid) {
        this.sessionId = cid;
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext ctx) {
        // The activity is attached in both cases, after any state switch.
        if (!ctx.isPausedActivity(activity))
            ctx.setState(new SessionRecording());
        ctx.attach(activity);
        this.activity = activity;
    }

    /**
     * Exit leaves this state unchanged, in place of the end-session handling inherited from
     * SessionActivityPaused.
     */
    @Override
    public void onApplicationExited(SessionStateContext ctx) {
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

    /**
     * Its stable form is a blacklist-pending pause for the same session id.
     */
    @Override
    public ReplaySessionState getStableState() {
        return new SessionPausedAwaitingBlacklist(getSessionId());
    }
}
