/*
 * Persisted state after deactivation: further deactivation and session-end events are ignored, and
 * reactivation requests a session and waits for the blacklist result.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;
import android.content.Context;

public class SessionPendingReactivation extends AbstractReplaySessionState {
    @Override
    public void onReactivated(SessionStateContext ctx, Activity activity) {
        ctx.requestBeginSession();
        // With an activity, the wait state attaches it after a successful begin; without one, the
        // plain wait state attaches whichever activity resumes in the meantime.
        if(activity != null) {
            ctx.setState(new SessionAwaitingBlacklistCheckAfterReactivation(activity));
        } else {
            ctx.setState(new SessionAwaitingBlacklistCheck());
        }
        ctx.onReactivated();
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    public void onDeactivate(SessionStateContext ctx) {
        //Still pending reactivation
    }

    @Override
    public void onSessionEnded(Context context, SessionStateContext ctx) {
        //Can't end session if it's pending reactivation
    }

    @Override
    public boolean isPendingReactivation() {
        return true;
    }
}
