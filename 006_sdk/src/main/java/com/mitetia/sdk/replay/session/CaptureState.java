/*
 * Active capture state: it reports isRecording true and keeps a storage receiver registered from
 * onBegin to onDestroy. Pausing detaches the activity and falls back to RecordingState, a timeout
 * moves to ForegroundState, idling aborts, suspending returns to ReadyState, and a reattach
 * detaches and interrupts.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

public class CaptureState extends BaseSessionState
{
    @Override public void onBegin(SessionStateContext sessionState){ sessionState.registerStorageReceiver(); }
    @Override public void onDestroy(SessionStateContext sessionState) { sessionState.unregisterStorageReceiver(); }
    public void onPause(Activity activity, SessionStateContext sessionState){ sessionState.detachActivity(activity); sessionState.setState(new RecordingState());}
    @Override public void onTimeout(SessionStateContext sessionContext){ sessionContext.setState(new ForegroundState()); }
    /**
     * The session is aborted, without an upload, before the state goes idle.
     */
    @Override public void onIdle(SessionStateContext sessionState){ sessionState.abortSession(); sessionState.setState(new IdleState());}
    /**
     * applyState is called only after ReadyState is installed, so it runs with ReadyState as the
     * current state.
     */
    @Override public void onSuspend(SessionStateContext sessionState){ sessionState.setState(new ReadyState()); sessionState.applyState();}
    @Override public void onReattach(SessionStateContext sessionState, Activity activity)
    {
        sessionState.detachActivity(activity);
        sessionState.setState(new InterruptedState());
    }

    @Override public boolean isRecording() { return true;}
}
