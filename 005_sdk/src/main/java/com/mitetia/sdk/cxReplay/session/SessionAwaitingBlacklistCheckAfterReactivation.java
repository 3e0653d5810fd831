/*
 * Blacklist-wait state created on reactivation with a known activity; when the session begins, it
 * always goes to SessionRecording and attaches that activity.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;

public class SessionAwaitingBlacklistCheckAfterReactivation extends SessionAwaitingBlacklistCheck {

    /**
     * Hides the parent's field. Resume and pause events update the parent's copy, while
     * onBeginSessionSuccess uses this one.
     */
    private Activity activity;

    public SessionAwaitingBlacklistCheckAfterReactivation(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBeginSessionSuccess(SessionStateContext context) {
        ReplaySessionState nextState = new SessionRecording();
        context.setState(nextState);
        context.attach(activity);
    }

}
