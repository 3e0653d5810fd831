/*
 * Non-recordable state entered on a reattach or a restart: upload requests are ignored, a timeout
 * moves to SuspendedState, and ending clears the session before returning to IdleState.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.replay.jobQueue.JobQueue;

public class InterruptedState extends BaseSessionState
{
    @Override
    public void onEnd(SessionStateContext sessionState)
    {
        sessionState.clearSession();
        sessionState.setState(new IdleState());
    }

    @Override
    public void onTimeout(SessionStateContext sessionState)
    {
        sessionState.setState(new SuspendedState());
    }

    @Override
    public boolean isRecordable() { return false; }

    @Override
    public void onUpload(SessionStateContext sessionContext, Activity context, JobQueue jobQueue, String sessionGroupGUID, String domainUrl)
    {
        // uploads are ignored in this state
    }
}
