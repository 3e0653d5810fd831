/*
 * Idle state before a session exists: it persists and keeps the storage receiver registered.
 * Activity start, resume or session start requests a new session and moves to
 * SessionAwaitingBlacklistCheck. Submit, disable and deactivate each move to their own waiting
 * state.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;
import android.content.Context;

public class SessionPending extends AbstractReplaySessionState {
    @Override
    public void onEnteredState(SessionStateContext ctx) {
        ctx.registerStorageReceiver();
    }

    @Override
    public void onExitedState(SessionStateContext ctx) {
        ctx.unregisterStorageReceiver();
    }

    @Override
    public void onActivityStarted(Activity activity, SessionStateContext ctx) {
        // Here the new state is installed before the request is made; onSessionStarted does the
        // two steps in the opposite order.
        ctx.setState(new SessionAwaitingBlacklistCheck());
        ctx.requestBeginSession();
    }

    @Override
    public void onDisabled(Context context, SessionStateContext ctx) {
        ctx.setState(new SessionDisabled());
    }
    @Override
    public void onSessionStarted(Context context, SessionStateContext ctx) {
        ctx.requestBeginSession();
        ctx.setState(new SessionAwaitingBlacklistCheck());
    }

    @Override
    public void onSubmit(SessionStateContext ctx) {
        ctx.setState(new SessionPendingSubmission());
    }

    @Override
    public void onActivityResumed(Activity activity, SessionStateContext ctx) {
        // The activity is stored in the new state before it is installed, so a successful begin
        // attaches it and goes straight to SessionRecording.
        SessionAwaitingBlacklistCheck newState = new SessionAwaitingBlacklistCheck();
        newState.onActivityResumed(activity, ctx);
        ctx.requestBeginSession();
        ctx.setState(newState);
    }

    @Override
    public void onDeactivate(SessionStateContext ctx) {
        ctx.setState(new SessionPendingReactivation());
        ctx.onDeactivateRecording();
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }
}
