/*
 * Persisted state in which recording is reported as impossible. onEnable returns to
 * SessionPending, and submit is overridden to do nothing.
 */
package com.mitetia.sdk.cxReplay.session;

public class SessionDisabled extends AbstractReplaySessionState {


    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    public void onEnable(SessionStateContext context) {
        context.setState(new SessionPending());
    }

    @Override
    public void onSubmit(SessionStateContext context) {
        // implementation intentionally left empty
    }

    @Override
    public boolean isRecordingPossible() {
        return false;
    }

}
