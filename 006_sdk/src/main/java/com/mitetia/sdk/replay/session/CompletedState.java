/*
 * Persisted state of a finished session group: start and complete events only re-send
 * notifyComplete, while timeouts and suspends leave it unchanged. The only transition it defines
 * is onAbort, back to ReadyState.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.replay.events.SessionEvent;

public class CompletedState extends BaseSessionState
{
    @Override
    public boolean shouldPersist() { return true;}

    @Override
    public void onAbort(SessionStateContext sessionState)
    {
        //Log event of session group completion
        EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_sessionGroupCompleted));

        // The group is marked completed before this state is left, and closeSessionGroup runs only
        // after ReadyState is installed.
        sessionState.markGroupCompleted();
        sessionState.setState(new ReadyState());
        sessionState.closeSessionGroup();
    }

    @Override
    public void onTimeout(SessionStateContext sessionState)
    {
        // no transition
    }

    @Override
    public void onComplete(SessionStateContext sessionState)
    {
        sessionState.notifyComplete();
    }

    @Override
    public void onSuspend(SessionStateContext sessionState)
    {
        // do nothing, but stay valid.
    }

    @Override
    public void onStart(Activity activity, SessionStateContext sessionState)
    {
        sessionState.notifyComplete();
    }
}
