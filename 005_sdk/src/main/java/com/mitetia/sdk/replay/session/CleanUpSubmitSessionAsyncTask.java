/*
 * Background task that logs a session transmission retry event and then enqueues a
 * SubmitSessionJob for the given cid. The group id is read from
 * MobileReplayModule.sessionRepository when the task runs, not when it is constructed, so it
 * reflects the repository's group at that moment.
 */
package com.mitetia.sdk.replay.session;

import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.replay.MobileReplayModule;
import com.mitetia.sdk.replay.eventLogging.model.ReplayEvent;
import com.mitetia.sdk.replay.jobQueue.JobQueueService;
import com.mitetia.sdk.replay.jobQueue.QueueableJob;
import com.mitetia.sdk.replay.jobQueue.SubmitSessionJob;
import com.mitetia.sdk.replay.tasks.SequentialAsyncCaptureTask;

public class CleanUpSubmitSessionAsyncTask extends SequentialAsyncCaptureTask<Void> {
    private JobQueueService jobQueueService;
    private String cid;

    public CleanUpSubmitSessionAsyncTask(JobQueueService jobQueueService, String cid) {
        this.jobQueueService = jobQueueService;
        this.cid = cid;
    }

    @Override
    protected void doInBackground(Void... params) {
        EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.fs_sessionTranmissionRetry));
        
        QueueableJob job = new SubmitSessionJob(MobileReplayModule.sessionRepository.retrieveSessionGroupId(), cid);
        jobQueueService.enqueueJob(job);
    }
}
