/*
 * Default behaviour for every replay session state. Most callbacks do nothing, and subclasses
 * override only the events they react to. Session end, disable and storage error instead perform
 * shared transitions through the SessionStateContext. A storage error detaches the activity,
 * switches to StorageErrorEncountered and then queues a DeleteSessionJob from a
 * SequentialAsyncCaptureTask's doInBackground, so the queueing is not done on the caller's path.
 */
package com.mitetia.sdk.cxReplay.session;

import android.app.Activity;
import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.jobQueue.DeleteSessionJob;
import com.mitetia.sdk.cxReplay.jobQueue.JobQueueService;
import com.mitetia.sdk.cxReplay.tasks.SequentialAsyncCaptureTask;

public abstract class AbstractReplaySessionState implements ReplaySessionState {
	/**
	 * Holds the runtime class name, set in the constructor so each subclass records its own name,
	 * for example the fully qualified name of SessionPending.
	 */
	String type;
	protected AbstractReplaySessionState() {
        type = this.getClass().getName();
	}


    @Override
    public void onEnteredState(SessionStateContext sessionStateContext) {
        // default implementation
    }

    @Override
    public void onExitedState(SessionStateContext sessionStateContext) {
        // default implementation
    }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
	public void onActivityStarted(Activity activity, SessionStateContext context) {
		// default implementation
	}

    @Override
    public void onReactivated(SessionStateContext context, Activity activity) {
        // default implementation
    }

    @Override
    public void onDeactivate(SessionStateContext context) {
		// default implementation
	}

    @Override
	public void onTimeout(SessionStateContext context) {
		// default implementation
	}
	
	@Override
	public void onActivityResumed(Activity activity, SessionStateContext context) {
		// default implementation
	}

    @Override
	public void onActivityPaused(Activity activity, SessionStateContext context) {
		// default implementation
	}

	@Override
	public void onSessionStarted(Context application, SessionStateContext context) {
		// default implementation
	}

	/**
	 * The session is ended while this state is still current, and only then is SessionPending set.
	 */
	@Override
	public void onSessionEnded(Context application, SessionStateContext context) {
		context.endSession();
		ReplaySessionState nextState = new SessionPending();
		context.setState(nextState);
	}

	@Override
	public void onEnable(SessionStateContext context) {
		// default implementation
	}

	@Override
	public void onSubmit(SessionStateContext context) {
		// default implementation
	}
	
	@Override
	public void onSubmissionComplete(SessionStateContext context) {
		// default implementation
	}

    @Override
    public void onNetworkConnected(SessionStateContext context) {
        // default implementation
    }

    @Override
	public void onApplicationCrash(SessionStateContext context) {
		// default implementation
	}

	/**
	 * The order matters: the session is ended before its data is deleted, and SessionDisabled is
	 * set last. SessionPending overrides this and skips the first two steps.
	 */
	@Override
	public void onDisabled(Context application, SessionStateContext context) {
		context.endSession();
		context.deleteAllSessionData();
		context.setState(new SessionDisabled());
	}

	@Override
	public void onBlacklistReturned(SessionStateContext context, boolean versionIsBlacklisted) {
		// default implementation
	}

    @Override
    public void onBlacklistUnreachable(SessionStateContext context) {
        // default implementation
    }

    @Override
	public void onStorageExceededDuringSession(SessionStateContext context, Activity activity) {
		// default implementation
	}

	/**
	 * The activity is detached first so capture stops, then StorageErrorEncountered is set, then
	 * deletion of this group and session is queued on a background task. The state change does not
	 * wait for the job to be enqueued.
	 */
	@Override
	public void onStorageErrorDuringSession(SessionStateContext context, Activity activity, JobQueueService jobQueueService, String groupId, String sessionId) {
        context.detach(activity);
		context.setState(new StorageErrorEncountered());
		StorageExhaustedAsyncTask storageExhaustedAsyncTask = new StorageExhaustedAsyncTask(jobQueueService, groupId, sessionId);
        storageExhaustedAsyncTask.execute();
    }

    /**
     * Null by default; states that carry a session id, such as SessionPaused, override this.
     */
    @Override
    public String getSessionId() {
        return null;
    }

    @Override
	public boolean isRecording() {
		return false;
	}

    /**
     * True by default; SessionDisabled overrides it to return false.
     */
    @Override
	public boolean isRecordingPossible() {
		return true;
	}

    @Override
	public boolean isPendingReactivation() {
		return false;
	}

	@Override
	public boolean isPaused() {
		return false;
	}

    /**
     * By default a state is its own stable form; SessionPaused instead returns a new
     * SessionPausedAwaitingBlacklist.
     */
    @Override
    public ReplaySessionState getStableState() {
        return this;
    }

    /**
     * Inner task that keeps the queue and ids given at construction. Calling execute runs
     * doInBackground, which builds a DeleteSessionJob tagged "Storage exhausted" and hands it to
     * the queue.
     */
    private class StorageExhaustedAsyncTask extends SequentialAsyncCaptureTask<Void> {

        String groupId, sessionId;
        JobQueueService jobQueueService;

        private StorageExhaustedAsyncTask(JobQueueService jobQueueService, String groupId, String sessionId){
            this.groupId = groupId;
            this.sessionId = sessionId;
            this.jobQueueService = jobQueueService;
        }

        @Override
        protected void doInBackground(Void... params) {
            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "Queueing up storage exhausted job");
            DeleteSessionJob deleteSessionJob = new DeleteSessionJob(groupId, sessionId, "Storage exhausted");
            jobQueueService.enqueueJob(deleteSessionJob);
        }

    }
}
