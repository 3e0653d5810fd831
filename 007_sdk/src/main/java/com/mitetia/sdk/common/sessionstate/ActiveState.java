/*
 * Session state before a session starts: the first start or resume moves to ForegroundState and
 * starts a new session.
 */
package com.mitetia.sdk.common.sessionstate;

public class ActiveState extends BaseSessionState
{
    @Override
    public void onStarted(SessionContext context)
    {
        context.setState(new ForegroundState());
        context.startSession();
    }

    @Override
    public void onResumed(SessionContext context)
    {
        context.setState(new ForegroundState());
        context.startSession();
    }

}
