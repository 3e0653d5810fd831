/*
 * State whose own overrides drop every upload request and send an ended session back to IdleState;
 * other events fall through to BaseSessionState.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.replay.jobQueue.JobQueue;

public class ExpiredState extends BaseSessionState
{
    public void onEnd(SessionStateContext sessionState)
    {
        sessionState.setState(new IdleState());
    }
    @Override
    public void onUpload(SessionStateContext sessionContext, Activity context, JobQueue jobQueue, String sessionGroupGUID, String domainUrl)
    {
        // uploads are ignored in this state
    }
}
