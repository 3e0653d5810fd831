/*
 * Contract for one session state: each event method receives the SessionStateContext and may call
 * back through it, usually ending in setState to install another handler. The boolean queries
 * describe the current state, getSessionId exposes any id it carries, and getNextState yields a
 * follow-up handler, for example a PausedSessionState with the same id from ResumingSessionState.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;
import android.content.Context;

import com.mitetia.sdk.replay.jobQueue.JobQueue;

public interface SessionStateHandler {
    // Commands
    void onStart(Activity triggerActivity, SessionStateContext sessionState);
    void onEnd(SessionStateContext sessionState);
    /**
     * CaptureState, ForegroundState, IdleState and RecordingState register the storage receiver in
     * onBegin and unregister it here.
     */
    void onDestroy(SessionStateContext sessionState);

    void onSystemReady(Context appContext, SessionStateContext sessionContext);

    void onAbort(SessionStateContext sessionState);

    void onWindowAttached(SessionStateContext sessionState, Activity currentActivity);

    // inBlacklist is true when the current version is in the version blacklist
    void onVersionCheck(SessionStateContext sessionState, boolean inBlacklist);

    void onReset(SessionStateContext sessionState);
    void onTimeout(SessionStateContext sessionState);

    void onIdle(SessionStateContext sessionState);
    void onComplete(SessionStateContext sessionState);

    void onResume(Activity resumedActivity, SessionStateContext sessionState);
    void onPause(Activity resumedActivity, SessionStateContext sessionState);
    void onSuspend(SessionStateContext sessionState);
    void onReattach(SessionStateContext sessionState, Activity activity);


    void onRestart(SessionStateContext sessionState);

    void onUpload(SessionStateContext sessionContext, Activity context, JobQueue jobQueue, String sessionGroupGUID, String domainUrl);
    
    // states
    void onBegin(SessionStateContext sessionContext);

    boolean isRecording();
    boolean isPendingReactivation();
    boolean isPaused();
    boolean shouldPersist();
    boolean isRecordable();

    String getSessionId();

    SessionStateHandler getNextState();
}
