/*
 * Persisted paused state for a stored session id. It ends that session on any resume, timeout or
 * blacklist result before moving on. A resume goes to SessionAwaitingBlacklistCheck with the
 * activity already stored in the new state, and a timeout goes to
 * SessionPausedAwaitingBlacklistCheck. A blacklist result either blacklists the session and
 * deactivates recording, or begins a new session using the same success and failure rules as
 * SessionAwaitingBlacklistCheck. Storage receiver handling, pause detaching and crash handling
 * come from SessionActivityPaused.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class SessionPausedAwaitingBlacklist extends SessionActivityPaused {

    protected String sessionId;
    protected transient Activity activity;


    public SessionPausedAwaitingBlacklist(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext context) {
        // Ends the stored session by its id rather than the context's current session.
        context.endSession(sessionId);
        SessionAwaitingBlacklistCheck nextState = new SessionAwaitingBlacklistCheck();
        nextState.onActivityResumed(activity, context); // store activity first
        context.setState(nextState); // then set state
    }


    @Override
    public void onTimeout(SessionStateContext context) {
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session ended during pause.");
        context.endSession(sessionId);
        ReplaySessionState nextState = new SessionPausedAwaitingBlacklistCheck();
        context.setState(nextState);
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
    public void onBlacklistReturned(SessionStateContext context, boolean versionIsBlacklisted) {
        // The stored session is ended whatever the blacklist answer is, and before any new session
        // begins.
        context.endSession(sessionId);
        if (versionIsBlacklisted) {
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is in version blacklist: session cancelled");
            ReplaySessionState nextState = new SessionBlacklisted();
            context.setState(nextState);
            context.onDeactivateRecording();
        } else {
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is not in version blacklist: proceeding with storage check");
            // Worked case: if the version is not blacklisted, beginSession returns true and no
            // activity is held, the state becomes SessionStarted. If beginSession returns false,
            // it becomes SessionDisabled.
            if (context.beginSession()){
                onBeginSessionSuccess(context);
            } else {
                onBeginSessionFailure(context);
            }
        }
    }

    protected void onBeginSessionFailure(SessionStateContext context) {
        ReplaySessionState nextState = new SessionDisabled();
        context.setState(nextState);
    }

    protected void onBeginSessionSuccess(SessionStateContext context) {
        if (activity != null) {
            context.attach(activity);
            ReplaySessionState nextState = new SessionRecording();
            context.setState(nextState);
        } else {
            ReplaySessionState nextState = new SessionStarted();
            context.setState(nextState);
        }
    }

    @Override
    public void onBlacklistUnreachable(SessionStateContext context) {
        ReplaySessionState nextState = new SessionSuspended();
        context.setState(nextState);
    }
}
