/*
 * A storage check used while paused: resuming records the activity, registers it and starts
 * recording. Once stored data is confirmed, an already tracked activity resumes the context's
 * session id, an untracked one starts capture, and with no activity it waits in StartupState.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

public class ForegroundCheckState extends StorageCheckState
{
    @Override
    protected void proceedWithStorage(SessionStateContext sessionState)
    {
        if (activity != null)
        {
            if(sessionState.isActivityTracked(activity))
            {
                sessionState.setState(new ResumingSessionState(sessionState.getSessionId()));
            }
            else
            {
                sessionState.setState(new CaptureState());
            }
            sessionState.attachActivity(activity);
        }
        else
            sessionState.setState(new StartupState());
    }

    @Override
    public void onResume(Activity resumedActivity, SessionStateContext sessionState)
    {
        super.onResume(resumedActivity, sessionState);
        sessionState.registerActivity(resumedActivity);
        sessionState.startRecording();
    }

    @Override
    public boolean isPaused() { return true; }
}
