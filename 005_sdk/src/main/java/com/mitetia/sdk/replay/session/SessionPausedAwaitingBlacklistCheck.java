/*
 * Blacklist wait entered when the app exits during a pause. A resume records the activity, updates
 * the context and requests a new session. On success the state becomes paused or recording,
 * depending on whether that activity is the paused one.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

public class SessionPausedAwaitingBlacklistCheck extends SessionAwaitingBlacklistCheck {

    @Override
    protected void onBeginSessionSuccess(SessionStateContext ctx) {
        if (activity != null) {
            if (ctx.isPausedActivity(activity))
                ctx.setState(new SessionPaused(ctx.getSessionId()));
            else
                ctx.setState(new SessionRecording());
            ctx.attach(activity);
        } else {
            ctx.setState(new SessionStarted());
        }
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext ctx) {
        super.onActivityResumed(activity, ctx);
        ctx.updateActivity(activity);
        ctx.requestBeginSession();
    }

    @Override
    public boolean isPaused() {
        return true;
    }
}
