/*
 * Blacklisted state: a submit moves to SessionPendingReactivation and an application exit returns
 * to SessionPending; other events keep the abstract defaults.
 */
package com.mitetia.sdk.replay.session;

public class SessionBlacklisted extends AbstractReplaySessionState {
    @Override
    public void onSubmit(SessionStateContext ctx) {
        ctx.setState(new SessionPendingReactivation());
    }

    @Override
    public void onApplicationExited(SessionStateContext ctx) {
        ctx.setState(new SessionPending());
    }
}
