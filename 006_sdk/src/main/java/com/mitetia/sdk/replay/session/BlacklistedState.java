package com.mitetia.sdk.replay.session;

// set when the current version is in the version blacklist
public class BlacklistedState extends BaseSessionState
{
    /**
     * A timeout returns to ReadyState, while an end goes to IdleState.
     */
    @Override
    public void onTimeout(SessionStateContext sessionState)
    {
        sessionState.setState(new ReadyState());
    }

    @Override
    public void onEnd(SessionStateContext sessionState)
    {
        sessionState.setState(new IdleState());
    }
}
