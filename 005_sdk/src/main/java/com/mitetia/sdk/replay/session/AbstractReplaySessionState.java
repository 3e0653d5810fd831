/*
 * Supplies the default behaviour shared by the replay session states: most events do nothing,
 * while ending a session, disabling, and a storage error move the context to a fixed next state.
 * Concrete states override only the events they react to, and they change state by calling
 * setState on the SessionStateContext they are given. On a storage error the activity is detached
 * and StorageErrorEncountered is installed on the calling thread, then a sequential background
 * task queues a DeleteSessionJob.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;
import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.jobQueue.DeleteSessionJob;
import com.mitetia.sdk.replay.jobQueue.JobQueueService;
import com.mitetia.sdk.replay.tasks.SequentialAsyncCaptureTask;

public abstract class AbstractReplaySessionState implements ReplaySessionState {
    
    protected AbstractReplaySessionState() {
        // Stores the runtime class name, so a SessionPending instance records its own subclass
        // name rather than this abstract one.
        this.type = this.getClass().getName();
    }
    
    /**
     * Package-private; holds the fully qualified subclass name set by the constructor.
     */
    String type;
    
    // Most events do not trigger any action by default.
    @Override
    public void onEnteredState(SessionStateContext ctx) {}
    @Override
    public void onExitedState(SessionStateContext ctx) {}
    @Override
    public boolean shouldPersist() {return false;}
    @Override
    public void onActivityStarted(Activity activity, SessionStateContext ctx) {};
    @Override
    public void onReactivated(SessionStateContext ctx, Activity activity) {}
    @Override
    public void onDeactivate(SessionStateContext ctx) {}
    @Override
    public void onApplicationExited(SessionStateContext ctx) {}
    @Override
    public void onActivityResumed(Activity activity, SessionStateContext ctx) {}
    @Override
    public void onActivityPaused(Activity activity, SessionStateContext ctx) {}
    @Override
    public void onSessionStarted(Context context, SessionStateContext ctx) {}
    @Override
    public void onSessionEnded(Context context, SessionStateContext ctx) {
        // The session is ended first, then the state returns to SessionPending, the state from
        // which a new session is requested.
        ctx.endSession();
        ReplaySessionState state = new SessionPending();
        ctx.setState(state);
    }
    @Override
    public void onEnable(SessionStateContext ctx) {}
    @Override
    public void onSubmit(SessionStateContext ctx) {}
    @Override
    public void onSubmissionComplete(SessionStateContext ctx){}
    @Override
    public void onNetworkConnected(SessionStateContext ctx) {}
    @Override
    public void onApplicationCrash(SessionStateContext ctx) {}

    @Override
    public void onDisabled(Context context, SessionStateContext ctx) {
        // Ends the session and deletes all stored session data before entering SessionDisabled,
        // whose shouldPersist returns true.
        ctx.endSession();
        ctx.deleteAllSessionData();
        ReplaySessionState state = new SessionDisabled();
        ctx.setState(state);
    }
    @Override
    public void onBlacklistReturned(SessionStateContext ctx, boolean versionIsBlacklisted) {}
    @Override
    public void onBlacklistUnreachable(SessionStateContext ctx) {}
    @Override
    public void onStorageExceededDuringSession(SessionStateContext ctx, Activity activity) {}

    /**
     * The detach and state switch happen on the calling thread; the delete job is queued later by
     * the background task, using the groupId and cid passed in here.
     */
    @Override
    public void onStorageErrorDuringSession(SessionStateContext stateContext, Activity activity,
                                            JobQueueService jobQueueService, String groupId, String cid) {
        stateContext.detach(activity);
        stateContext.setState(new StorageErrorEncountered());

        StorageExhaustedAsyncTask task = new StorageExhaustedAsyncTask(jobQueueService, groupId, cid);
        task.execute();
    }

    @Override
    public boolean isRecording() {return false;}
    /**
     * Recording counts as possible unless a state overrides this, as SessionDisabled does.
     */
    @Override
    public boolean isRecordingPossible() {return true;}
    @Override
    public boolean isPendingReactivation() {return false;}
    @Override
    public boolean isPaused() {return false;}
    @Override
    public String getSessionId() {return null;}
    /**
     * By default a state is its own stable state; SessionPaused overrides this to return a
     * SessionPausedAwaitingBlacklist for its session id.
     */
    @Override
    public ReplaySessionState getStableState() {return this;}



    /**
     * Inner task that, off the calling thread, queues a DeleteSessionJob for the given group and
     * session with the reason "Storage exhausted".
     */
    private class StorageExhaustedAsyncTask extends SequentialAsyncCaptureTask<Void> {
        String groupId;
        String sessionId;
        JobQueueService jobQueueService;

        private StorageExhaustedAsyncTask(JobQueueService jobQueueService, String groupId, String cid) {
            this.groupId = groupId;
            this.sessionId = cid;
            this.jobQueueService = jobQueueService;
        }

        @Override
        protected void doInBackground(Void... params) {
            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "Queueing up storage exhausted job");
            DeleteSessionJob job = new DeleteSessionJob(groupId, sessionId, "Storage exhausted");
            jobQueueService.enqueueJob(job);
        }
    }
}
