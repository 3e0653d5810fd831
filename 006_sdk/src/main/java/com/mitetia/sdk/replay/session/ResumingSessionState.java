/*
 * Resumes a paused session with a known id: resuming attaches the activity and remembers it,
 * switching to CaptureState only when the context does not track that activity yet. Ending is
 * ignored, and getNextState turns it into a PausedSessionState with the same id.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;

public class ResumingSessionState extends RecordingState
{
    @SerializedName("sessionId")
    protected String sessionId;
    protected transient Activity activity;

    public ResumingSessionState(String sessionId)
    {
        this.sessionId = sessionId;
    }

    @Override
    public void onResume(Activity resumedActivity, SessionStateContext sessionState)
    {
        if (!sessionState.isActivityTracked(resumedActivity))
        {
            sessionState.setState(new CaptureState());
        }
        // Attach runs on both branches, so a tracked activity stays in this state but is still
        // attached.
        sessionState.attachActivity(resumedActivity);
        activity = resumedActivity;
    }

    @Override
    public void onEnd(SessionStateContext sessionState)
    {
        // ignored while resuming
    }

    @Override
    public boolean isPaused() { return true; }

    @Override
    public boolean shouldPersist() { return true; }

    @Override
    public String getSessionId()
    {
        return sessionId;
    }

    @Override
    public SessionStateHandler getNextState()
    {
        return new PausedSessionState(getSessionId());
    }
}
