/*
 * A resume returns to ForegroundState without starting a new session; a delayed stop ends the
 * session and resets to ActiveState.
 */
package com.mitetia.sdk.common.sessionstate;

public class InactiveState extends BaseSessionState
{
    @Override
    public void onResumed(SessionContext sessionContext)
    {
        sessionContext.setState(new ForegroundState());
    }

    @Override
    public void onStopped(SessionContext context)
    {
        context.setState(new ActiveState());
        context.endSession();
    }
}
