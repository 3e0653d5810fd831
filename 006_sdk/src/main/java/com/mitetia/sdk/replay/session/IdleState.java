/*
 * Persisted resting state between sessions that holds a storage receiver from onBegin to
 * onDestroy. A start or resume enters a StorageCheckState and starts recording, system readiness
 * disables, a timeout moves to ForegroundState, and a suspend moves to ReadyState and applies it.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;
import android.content.Context;

public class IdleState extends BaseSessionState
{
    public void onBegin(SessionStateContext sessionState){ sessionState.registerStorageReceiver(); }
    @Override public void onDestroy(SessionStateContext sessionState) { sessionState.unregisterStorageReceiver(); }

    @Override
    public void onStart(Activity triggerActivity, SessionStateContext sessionState)
    {
        sessionState.setState(new StorageCheckState());
        sessionState.startRecording();
    }

    @Override
    public void onSystemReady(Context applicationContext, SessionStateContext sessionState)
    {
        sessionState.setState(new DisabledState());
    }

    @Override
    public void onTimeout(SessionStateContext sessionContext)
    {
        sessionContext.setState(new ForegroundState());
    }

    @Override
    public void onResume(Activity resumedActivity, SessionStateContext sessionState)
    {
        // hand the resumed activity to a fresh storage check before switching to it
        StorageCheckState storageState = new StorageCheckState();
        // Priming the check with the activity first means that, if stored data is found,
        // proceedWithStorage attaches it and enters CaptureState; onStart supplies no activity, so
        // the same check lands in StartupState.
        storageState.onResume(resumedActivity, sessionState);

        sessionState.startRecording();
        sessionState.setState(storageState);
    }

    @Override
    public void onSuspend(SessionStateContext sessionState)
    {
        sessionState.setState(new ReadyState());
        sessionState.applyState();
    }

    @Override
    public boolean shouldPersist() { return true; }
}
