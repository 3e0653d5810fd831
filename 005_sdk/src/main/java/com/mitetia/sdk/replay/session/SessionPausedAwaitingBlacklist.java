/*
 * Paused session still waiting for the blacklist result, keeping the paused session id. A resume,
 * an exit or a blacklist result first ends that session through endSession(sessionId). A resume
 * hands the activity to a fresh SessionAwaitingBlacklistCheck, and an exit moves to
 * SessionPausedAwaitingBlacklistCheck. A blacklist result follows the same branches as
 * SessionAwaitingBlacklistCheck, and an unreachable check suspends the session.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class SessionPausedAwaitingBlacklist extends SessionActivityPaused {
    protected String sessionId;
    /**
     * Transient, so Java serialization skips it; while it is null, a successful begin goes to
     * SessionStarted rather than attaching an activity.
     */
    protected transient Activity activity;
    
    public SessionPausedAwaitingBlacklist(String cid) {
        sessionId = cid;
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext ctx) {
        // The new state receives the activity before it is installed, so it can attach that
        // activity once its own blacklist check succeeds.
        ctx.endSession(sessionId);
        SessionAwaitingBlacklistCheck newState = new SessionAwaitingBlacklistCheck();
        newState.onActivityResumed(activity, ctx);
        ctx.setState(newState);
    }

    @Override
    public void onApplicationExited(SessionStateContext ctx) {
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session ended during pause.");
        ctx.endSession(sessionId);
        ctx.setState(new SessionPausedAwaitingBlacklistCheck());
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
    public void onBlacklistReturned(SessionStateContext ctx, boolean versionIsBlacklisted){
        // The paused session is ended whatever the result, before a new session may begin.
        ctx.endSession(sessionId);
        
        if(versionIsBlacklisted){
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is in version blacklist: session cancelled");
            ctx.setState(new SessionBlacklisted());
            ctx.onDeactivateRecording();
        } else {
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is not in version blacklist: proceeding with storage check");
            // The boolean from beginSession picks between the success hook and SessionDisabled.
            if(ctx.beginSession()) {
                onBeginSessionSuccess(ctx);
            } else {
                onBeginSessionFailure(ctx);
            }
        }
    }

    protected void onBeginSessionFailure(SessionStateContext ctx){
        ctx.setState(new SessionDisabled());
    }
    protected void onBeginSessionSuccess(SessionStateContext ctx){
        if(activity != null) {
            ctx.attach(activity);
            ctx.setState(new SessionRecording());
        } else {
            ctx.setState(new SessionStarted());
        }
    }

    @Override
    public void onBlacklistUnreachable(SessionStateContext ctx) {
        ctx.setState(new SessionSuspended());
    }
}
