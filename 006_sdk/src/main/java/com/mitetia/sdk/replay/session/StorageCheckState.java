/*
 * Decides whether a session may record after the version check: a blacklisted version moves to
 * BlacklistedState, missing stored data disables, and stored data leads to capture or startup
 * depending on whether an activity is still resumed. Meanwhile it tracks the latest resumed
 * activity, and a restart interrupts. Subclasses override proceedWithStorage to change the success
 * path.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class StorageCheckState extends BaseSessionState
{
    /**
     * Set by onResume and cleared when that activity pauses. ForegroundCheckState reads it too.
     */
    protected Activity activity;

    @Override
    public void onVersionCheck(SessionStateContext sessionState, boolean inBlacklist)
    {
        if(inBlacklist)
        {
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is in version blacklist: session cancelled");

            sessionState.setState(new BlacklistedState());
            sessionState.applyState();
        }
        else
        {
            Logging.log(Logging.LogLevel.INFO, LogTags.BLACKLIST, "Current version is not in version blacklist: proceeding with storage check");
            // Example: with stored data and an activity resumed but not paused, the check attaches
            // it and enters CaptureState; if that activity paused first, the field is null and
            // StartupState waits for the next resume.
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
    public void onResume(Activity resumedActivity, SessionStateContext sessionState)
    {
        activity = resumedActivity;
    }

    @Override
    public void onPause(Activity pausedActivity, SessionStateContext sessionState)
    {
        if (activity == pausedActivity)
            activity = null;
    }

    @Override
    public void onRestart(SessionStateContext sessionContext)
    {
        sessionContext.setState(new InterruptedState());
    }
}
