/*
 * Base for the session states. SessionManager forwards each lifecycle and API event to the
 * matching hook of its current state, and the state answers through SessionStateContext calls. Of
 * the event hooks, only onSystemReady and onUpload act by default; the others are empty and the
 * flag getters return fixed values.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;
import android.content.Context;

import com.mitetia.sdk.replay.jobQueue.DeleteSessionJob;
import com.mitetia.sdk.replay.jobQueue.JobQueue;

/**
 * Defaults for the session states: events are ignored, except that disabling deletes the data and
 * a storage error drops the session. A state records, is not paused and is not persisted unless it
 * says otherwise.
 */
public abstract class BaseSessionState implements SessionStateHandler {
    @Override
    public void onStart(Activity triggerActivity, SessionStateContext sessionState) {}

    @Override
    public void onEnd(SessionStateContext sessionState) {}

    @Override
    public void onDestroy(SessionStateContext sessionState) {}

    @Override
    public void onSystemReady(Context appContext, SessionStateContext sessionContext) {
        // clearSession runs first and packages any running session for upload, saving its capture
        // data. releaseResources then deletes all stored data, including that capture data, before
        // the disabled state takes over.
        sessionContext.clearSession();
        sessionContext.releaseResources();
        sessionContext.setState(new DisabledState());
    }

    @Override
    public void onAbort(SessionStateContext sessionState) {}

    @Override
    public void onWindowAttached(SessionStateContext sessionState, Activity currentActivity) {}

    @Override
    public void onVersionCheck(SessionStateContext sessionState, boolean inBlacklist) {}

    @Override
    public void onReset(SessionStateContext sessionState) {}

    @Override
    public void onTimeout(SessionStateContext sessionState) {}

    @Override
    public void onIdle(SessionStateContext sessionState) {}

    @Override
    public void onComplete(SessionStateContext sessionState) {}

    @Override
    public void onResume(Activity resumedActivity, SessionStateContext sessionState) {}

    @Override
    public void onPause(Activity resumedActivity, SessionStateContext sessionState) {}

    @Override
    public void onSuspend(SessionStateContext sessionState) {}

    @Override
    public void onReattach(SessionStateContext sessionState, Activity activity) {}

    @Override
    public void onRestart(SessionStateContext sessionState) {}

    @Override
    public void onUpload(SessionStateContext sessionContext, Activity context, JobQueue jobQueue, String sessionGroupGUID, String domainUrl) {
        // SessionManager.onStorageError passes its group id and its session id, and the session id
        // arrives as domainUrl, so the DeleteSessionJob names both. The recorder of this activity
        // stops, and the cleared session id makes later frames and events be dropped before the
        // expired state takes over.
        sessionContext.detachActivity(context);
        sessionContext.setSessionId(null);
        sessionContext.setState(new ExpiredState());
        jobQueue.enqueue(new DeleteSessionJob(sessionGroupGUID, domainUrl, "Storage exhausted"));
    }

    @Override
    public void onBegin(SessionStateContext sessionContext) {}

    @Override
    public boolean isRecording() { return false; }

    @Override
    public boolean isPendingReactivation() { return false; }

    @Override
    public boolean isPaused() { return false; }

    @Override
    public boolean shouldPersist() { return false; }

    @Override
    public boolean isRecordable() { return true; }

    @Override
    public String getSessionId() { return null; }

    /**
     * Stored by SessionManager.setState when shouldPersist is true; by default that is the state
     * itself.
     */
    @Override
    public SessionStateHandler getNextState() { return this; }
}
