/*
 * State that waits for the version blacklist result while remembering the most recently resumed
 * activity. A blacklisted result moves to SessionBlacklisted and deactivates recording. Otherwise
 * it calls context.beginSession: with an activity held it attaches that activity and goes to
 * SessionRecording, with none it goes to SessionStarted, and if beginSession returns false it goes
 * to SessionDisabled. An unreachable blacklist service moves to SessionSuspended.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class SessionAwaitingBlacklistCheck extends AbstractReplaySessionState {

    /**
     * Protected so subclasses can read it; null means no resumed activity is being held.
     */
    protected Activity activity;

    @Override
    public void onBlacklistReturned(SessionStateContext context, boolean versionIsBlacklisted) {
        if (versionIsBlacklisted) {
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is in version blacklist: session cancelled");
            ReplaySessionState nextState = new SessionBlacklisted();
            context.setState(nextState);
            context.onDeactivateRecording();
        } else {
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is not in version blacklist: proceeding with storage check");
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
    public void onActivityResumed(Activity activity, SessionStateContext context) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity, SessionStateContext context) {
        // The field is cleared only when the paused activity is the stored one. If activity A is
        // paused after B has resumed, B stays stored.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    @Override
    public void onBlacklistUnreachable(SessionStateContext context) {
        ReplaySessionState nextState = new SessionSuspended();
        context.setState(nextState);
    }
}
