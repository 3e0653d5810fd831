/*
 * Blacklist wait used after reactivation with a known activity: on a successful begin it switches
 * to SessionRecording and then attaches that activity.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

public class SessionAwaitingBlacklistCheckAfterReactivation extends SessionAwaitingBlacklistCheck {
    private Activity activity;

    public SessionAwaitingBlacklistCheckAfterReactivation(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBeginSessionSuccess(SessionStateContext ctx) {
        ctx.setState(new SessionRecording());
        ctx.attach(activity);
    }
}
