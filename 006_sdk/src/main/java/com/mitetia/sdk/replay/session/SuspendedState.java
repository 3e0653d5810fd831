/*
 * Non-persisted state reached by a reattach from ForegroundState or a timeout from
 * InterruptedState: ending clears, stops recording and completes, and a suspend moves to
 * ReadyState.
 */
package com.mitetia.sdk.replay.session;

public class SuspendedState extends BaseSessionState
{
    @Override
    public void onEnd(SessionStateContext sessionState)
    {
        sessionState.clearSession();
        sessionState.stopRecording();
        sessionState.setState(new CompletedState());
    }

    @Override
    public void onSuspend(SessionStateContext sessionState)
    {
        sessionState.setState(new ReadyState());
        sessionState.applyState();
    }

    @Override
    public boolean shouldPersist() { return false; }
}
