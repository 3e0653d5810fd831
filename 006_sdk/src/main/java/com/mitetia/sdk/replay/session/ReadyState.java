/*
 * Persisted waiting state that ignores suspends and reports pending reactivation; an attached
 * window starts recording and hands off to a storage check.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

public class ReadyState extends BaseSessionState
{
    @Override
    public void onWindowAttached(SessionStateContext sessionState, Activity activity)
    {
        sessionState.startRecording();

        if(activity != null)
            sessionState.setState(new ActivityStorageCheckState(activity));
        else
            sessionState.setState(new StorageCheckState());

        sessionState.notifyStateChanged();
    }

    @Override
    public boolean shouldPersist() { return true; }

    @Override
    public void onSuspend(SessionStateContext sessionState)
    {
        // do not change state
    }

    @Override
    public boolean isPendingReactivation() { return true; }
}
