/*
 * Waits for an activity after stored data was confirmed without one: the first resume attaches it
 * and starts capture, idling aborts the session, and a suspend returns to ReadyState.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

public class StartupState extends BaseSessionState {

    public void onResume(Activity activity, SessionStateContext sessionState) {
        sessionState.attachActivity(activity);
        sessionState.setState(new CaptureState());
    }

    @Override
    public void onIdle(SessionStateContext sessionState) {
        // The session is aborted, without an upload, before the state goes idle.
        sessionState.abortSession();
        sessionState.setState(new IdleState());
    }

    @Override
    public void onSuspend(SessionStateContext sessionState) {
        sessionState.setState(new ReadyState());
        sessionState.applyState();
    }
}
