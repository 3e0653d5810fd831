/*
 * State after the version is blacklisted: a submit moves to SessionPendingReactivation, a timeout
 * returns to SessionPending, and other events use the defaults.
 */
package com.mitetia.sdk.cxReplay.session;

public class SessionBlacklisted extends AbstractReplaySessionState {

    @Override
    public void onSubmit(SessionStateContext context) {
        context.setState(new SessionPendingReactivation());
    }

    @Override
    public void onTimeout(SessionStateContext context) {
        context.setState(new SessionPending());
    }
}
