/*
 * Persisted idle state with no active session that holds the storage receiver while current.
 * Starting or resuming an activity, or a session-started event, requests a session start and moves
 * to SessionAwaitingBlacklistCheck; on resume the activity is handed over as well. Submit goes to
 * SessionPendingSubmission and deactivate goes to SessionPendingReactivation. Disable goes
 * straight to SessionDisabled without ending the session or deleting data.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;
import android.content.Context;

public class SessionPending extends AbstractReplaySessionState {

    @Override
    public void onEnteredState(SessionStateContext sessionStateContext) {
        sessionStateContext.registerStorageReceiver();
    }

    @Override
    public void onExitedState(SessionStateContext sessionStateContext) {
        sessionStateContext.unregisterStorageReceiver();
    }

    @Override
    public void onActivityStarted(Activity activity, SessionStateContext context) {
        // The state is set before the begin request here, while the other two paths request first.
        // A started activity is not passed on, so unless one is resumed before the blacklist
        // answer, success leads to SessionStarted.
        ReplaySessionState nextState = new SessionAwaitingBlacklistCheck();
        context.setState(nextState);
        context.requestBeginSession();
    }

    @Override
    public void onDisabled(Context application, SessionStateContext stateContext) {
        stateContext.setState(new SessionDisabled());
    }

    @Override
    public void onSessionStarted(Context application, SessionStateContext stateContext) {
        stateContext.requestBeginSession();
        SessionAwaitingBlacklistCheck nextState = new SessionAwaitingBlacklistCheck();
        stateContext.setState(nextState);
    }

    @Override
    public void onSubmit(SessionStateContext context) {
        context.setState(new SessionPendingSubmission());
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext context) {
        SessionAwaitingBlacklistCheck nextState = new SessionAwaitingBlacklistCheck();
        nextState.onActivityResumed(activity, context);
        context.requestBeginSession();
        context.setState(nextState);
    }

    @Override
    public void onDeactivate(SessionStateContext context) {
        context.setState(new SessionPendingReactivation());
        context.onDeactivateRecording();
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

}
