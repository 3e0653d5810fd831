/*
 * Persisted state in which the session is not recordable; timeouts leave it in place and the only
 * transition it defines is onReset, back to IdleState.
 */
package com.mitetia.sdk.replay.session;

public class DisabledState extends BaseSessionState
{
    @Override
    public boolean shouldPersist() { return true; }

    @Override
    public void onTimeout(SessionStateContext sessionState)
    {
        // no transition
    }

    // reverts the session back to idle
    @Override
    public void onReset(SessionStateContext sessionState)
    {
        sessionState.setState(new IdleState());
    }

    @Override
    public boolean isRecordable() { return false; }
}
