/*
 * Contract for the session states: lifecycle and SDK events arrive as on-methods that carry the
 * SessionStateContext, which a state uses to act and to install its successor. The is and get
 * queries let callers read the current state without changing it.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;
import android.content.Context;

import com.mitetia.sdk.replay.jobQueue.JobQueueService;

public interface ReplaySessionState {
    /**
     * Returns true in SessionDisabled, SessionPending, SessionPaused,
     * SessionPausedAwaitingBlacklist and SessionPendingReactivation; false in the abstract default
     * and in SessionPendingSubmission.
     */
    boolean shouldPersist();

    //Events called by the lifecycle
    void onActivityStarted(Activity activity, SessionStateContext ctx);
    void onApplicationExited(SessionStateContext ctx);
    void onActivityResumed(Activity activity, SessionStateContext ctx);
    void onActivityPaused(Activity activity, SessionStateContext ctx);

    void onSessionStarted(Context context, SessionStateContext ctx);
    void onSessionEnded(Context context, SessionStateContext ctx);
    void onDisabled(Context context, SessionStateContext ctx);
    void onEnable(SessionStateContext ctx);
    void onSubmit(SessionStateContext ctx);
    void onSubmissionComplete(SessionStateContext ctx);


    void onNetworkConnected(SessionStateContext ctx);
    void onApplicationCrash(SessionStateContext ctx);
    void onBlacklistReturned(SessionStateContext ctx, boolean versionIsBlacklisted);
    void onReactivated(SessionStateContext ctx, Activity activity);
    void onBlacklistUnreachable(SessionStateContext ctx);
    void onDeactivate(SessionStateContext ctx);
    void onStorageExceededDuringSession(SessionStateContext ctx, Activity activity);
    void onStorageErrorDuringSession(SessionStateContext stateContext, Activity activity,
                                      JobQueueService jobQueueService, String groupId, String cid);

    /**
     * Hooks run around a state change; the pending, paused and submission states use them to
     * register and unregister the storage receiver.
     */
    void onEnteredState(SessionStateContext ctx);
    void onExitedState(SessionStateContext ctx);
    boolean isPendingReactivation();
    boolean isRecording();
    boolean isPaused();
    boolean isRecordingPossible();
    String getSessionId();
    /**
     * The abstract default returns the state itself, while SessionPaused returns a
     * SessionPausedAwaitingBlacklist with the same session id.
     */
    ReplaySessionState getStableState();

}
