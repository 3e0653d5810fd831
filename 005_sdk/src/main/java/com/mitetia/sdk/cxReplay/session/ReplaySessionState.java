/*
 * Contract for one state of the replay session state machine. Each event method handles a
 * lifecycle, network, blacklist, storage or submission event, is given the SessionStateContext
 * that owns the state, and typically reacts by calling setState on it with the next state. The
 * query methods let callers ask the current state about recording, pausing, persistence and
 * session id without knowing its class. onEnteredState and onExitedState are entry and exit hooks;
 * SessionPending and SessionActivityPaused use them to register and unregister the storage
 * receiver.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;
import android.content.Context;

import com.mitetia.sdk.cxReplay.jobQueue.JobQueueService;

public interface ReplaySessionState {

    boolean shouldPersist();

    void onActivityStarted(Activity activity, SessionStateContext context);

    void onTimeout(SessionStateContext context);

    void onActivityResumed(Activity activity, SessionStateContext context);

    void onActivityPaused(Activity activity, SessionStateContext context);

    void onSessionStarted(Context application, SessionStateContext context);

    void onSessionEnded(Context application, SessionStateContext context);

    void onDisabled(Context application, SessionStateContext stateContext);

    void onEnable(SessionStateContext context);

    void onSubmit(SessionStateContext context);

    void onSubmissionComplete(SessionStateContext stateContext);

    void onNetworkConnected(SessionStateContext context);

    void onApplicationCrash(SessionStateContext stateContext);

    void onBlacklistReturned(SessionStateContext context, boolean versionIsBlacklisted);

    void onReactivated(SessionStateContext stateContext, Activity activity);

    void onBlacklistUnreachable(SessionStateContext context);

    void onDeactivate(SessionStateContext stateContext);

    void onStorageExceededDuringSession(SessionStateContext stateContext, Activity activity);

    void onStorageErrorDuringSession(SessionStateContext stateContext, Activity activity, JobQueueService jobQueueService, String groupId, String sessionId);

    void onEnteredState(SessionStateContext sessionStateContext);

    void onExitedState(SessionStateContext sessionStateContext);

    boolean isPendingReactivation();

    boolean isRecording();

    boolean isPaused();

    boolean isRecordingPossible();

    String getSessionId();

    /**
     * Returns the state to keep in place of this one. AbstractReplaySessionState returns itself,
     * and SessionPaused substitutes a SessionPausedAwaitingBlacklist.
     */
    ReplaySessionState getStableState();



}
