/*
 * A paused recording that carries its own session id, serialized by Gson under the key sessionId
 * while the transient activity field is skipped. Each path out first writes that id back into the
 * context: resuming hands off to a fresh StorageCheckState, ending moves to ForegroundCheckState,
 * and a version check either blacklists or repeats the storage decision. A restart interrupts, and
 * other events fall back to RecordingState.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.annotations.SerializedName;

public class PausedSessionState extends RecordingState
{
    @SerializedName("sessionId")
    protected String sessionId;
    protected transient Activity activity;

    public PausedSessionState(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public void onResume(Activity resumedActivity, SessionStateContext sessionState)
    {
        sessionState.setSessionId(sessionId);

        StorageCheckState storageState = new StorageCheckState();
        // The new check receives the activity before it becomes current, so a later successful
        // check attaches it and enters CaptureState.
        storageState.onResume(resumedActivity, sessionState);
        sessionState.setState(storageState);
    }

    @Override
    public void onEnd(SessionStateContext sessionState)
    {
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session ended during pause.");

        sessionState.setSessionId(sessionId);
        // The id is written back before ForegroundCheckState takes over, since that state reads
        // the session id from the context when it builds a ResumingSessionState.
        sessionState.setState(new ForegroundCheckState());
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
    public void onVersionCheck(SessionStateContext sessionState, boolean inBlacklist)
    {
        sessionState.setSessionId(sessionId);

        if(inBlacklist)
        {
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is in version blacklist: session cancelled");

            sessionState.setState(new BlacklistedState());
            // applyState follows the switch, so it runs with BlacklistedState current.
            sessionState.applyState();
        }
        else
        {
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is not in version blacklist: proceeding with storage check");
            if (sessionState.hasStoredData())
                proceedWithStorage(sessionState);
            else
                proceedWithoutStorage(sessionState);
        }
    }

    protected void proceedWithoutStorage(SessionStateContext sessionState)
    {
        sessionState.setState(new DisabledState());
    }


    protected void proceedWithStorage(SessionStateContext sessionState)
    {
        if (activity != null)
        {
            sessionState.attachActivity(activity);
            sessionState.setState(new CaptureState());
        }
        else
            sessionState.setState(new StartupState());
    }

    @Override
    public void onRestart(SessionStateContext sessionContext)
    {
        sessionContext.setState(new InterruptedState());
    }
}
