/*
 * Persisted state after recording was deactivated; it ignores further deactivation and session-end
 * events. onReactivated requests a session start, waits for the blacklist result, and then
 * notifies the context.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;
import android.content.Context;

public class SessionPendingReactivation extends AbstractReplaySessionState {

    @Override
    public void onReactivated(SessionStateContext context, Activity activity) {
        context.requestBeginSession();
        // With an activity, the reactivation variant records that activity once the session
        // begins. A null activity falls back to the plain wait state, which records only if an
        // activity is resumed before the answer arrives.
        if (activity != null) {
            context.setState(new SessionAwaitingBlacklistCheckAfterReactivation(activity));
        } else {
            context.setState(new SessionAwaitingBlacklistCheck());
        }
        context.onReactivated();
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    public void onDeactivate(SessionStateContext context) {
        // already in pending reactivation so do nothing
    }

    @Override
    public void onSessionEnded(Context application, SessionStateContext stateContext) {
        // do nothing as there's no session to end
    }

    @Override
    public boolean isPendingReactivation() {
        return true;
    }
}
