/*
 * Base recording state, extended by PausedSessionState and ResumingSessionState, which inherit
 * whatever they do not override, such as onIdle and onReattach. Ending logs and clears the session
 * back to IdleState, resuming attaches and enters CaptureState, pausing only detaches, a timeout
 * moves to ForegroundState, idling aborts, suspending goes to ReadyState, and a reattach
 * interrupts.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class RecordingState extends BaseSessionState
{
    /**
     * registerStorageReceiver here is paired with unregisterStorageReceiver in onDestroy. Keep both or neither.
     */
    public void onBegin(SessionStateContext sessionState){ sessionState.registerStorageReceiver(); }
    @Override public void onDestroy(SessionStateContext sessionState) { sessionState.unregisterStorageReceiver(); }

    @Override
    public void onEnd(SessionStateContext sessionState)
    {
        Logging.log(Logging.LogLevel.INFO, LogTags.CAPTURE, "Session ended.");

        sessionState.clearSession();
        sessionState.setState(new IdleState());
    }

    @Override
    public void onResume(Activity resumedActivity, SessionStateContext sessionState)
    {
        sessionState.attachActivity(resumedActivity);
        sessionState.setState(new CaptureState());
    }

    @Override
    public void onPause(Activity resumedActivity, SessionStateContext sessionState)
    {
        // The state does not change on pause, so the next resume still attaches and switches to
        // CaptureState.
        sessionState.detachActivity(resumedActivity);
    }

    @Override
    public void onTimeout(SessionStateContext sessionContext)
    {
        sessionContext.setState(new ForegroundState());
    }

    @Override
    public void onIdle(SessionStateContext sessionState)
    {
        // abortSession runs before leaving, while this state is still current.
        sessionState.abortSession();
        sessionState.setState(new IdleState());
    }

    @Override
    public void onSuspend(SessionStateContext sessionState)
    {
        sessionState.setState(new ReadyState());
        sessionState.applyState();
    }

    @Override
    public void onReattach(SessionStateContext sessionState, Activity activity)
    {
        sessionState.detachActivity(activity);
        sessionState.setState(new InterruptedState());
    }
}
