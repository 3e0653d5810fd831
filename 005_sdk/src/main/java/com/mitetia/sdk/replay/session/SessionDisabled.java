/*
 * Disabled state: it persists, reports recording as impossible and ignores submits, while onEnable
 * brings it back to SessionPending.
 */
package com.mitetia.sdk.replay.session;

public class SessionDisabled extends AbstractReplaySessionState {
    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    public void onEnable(SessionStateContext ctx) {
        ctx.setState(new SessionPending());
    }

    @Override
    public void onSubmit(SessionStateContext ctx) {
        //Device is disabled, no need for submit
    }

    @Override
    public boolean isRecordingPossible() {
        return false;
    }
}
