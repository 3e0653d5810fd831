/*
 * Waits for the version blacklist result after a begin-session request, and remembers the last
 * resumed activity so it can be attached once the session starts. A blacklisted version moves to
 * SessionBlacklisted; otherwise the boolean from beginSession picks the success hook or
 * SessionDisabled. An unreachable check suspends the session.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class SessionAwaitingBlacklistCheck extends AbstractReplaySessionState {

    /**
     * Last resumed activity; if none resumed while waiting it stays null, and success then goes to
     * SessionStarted.
     */
    protected Activity activity;

    @Override
    public void onBlacklistReturned(SessionStateContext ctx, boolean versionIsBlacklisted) {
        if(versionIsBlacklisted){
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is in version blacklist: session cancelled");
            ctx.setState(new SessionBlacklisted());
            ctx.onDeactivateRecording();
        } else {
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is not in version blacklist: proceeding with storage check");
            if (ctx.beginSession()) {
                onBeginSessionSuccess(ctx);
            } else {
                onBeginSessionFailure(ctx);
            }
        }
    }

    protected void onBeginSessionFailure(SessionStateContext ctx){
        ctx.setState(new SessionDisabled());
    }
    /**
     * Subclasses override this hook to choose the state entered after a successful begin.
     */
    protected void onBeginSessionSuccess(SessionStateContext ctx){
        if(activity != null) {
            ctx.attach(activity);
            ctx.setState(new SessionRecording());
        } else {
            ctx.setState(new SessionStarted());
        }
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext ctx) {
        this.activity = activity;
    }

    @Override
    public void onBlacklistUnreachable(SessionStateContext ctx) {
        ctx.setState(new SessionSuspended());
    }
}
