/*
 * Background task that logs a session-transmission retry event and then queues a SubmitSessionJob
 * for the given cid, using the group id from the static MobileReplayModule.sessionRepository.
 */
package com.mitetia.sdk.cxReplay.session;

import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.cxReplay.MobileReplayModule;
import com.mitetia.sdk.cxReplay.eventLogging.model.ReplayEvent;
import com.mitetia.sdk.cxReplay.jobQueue.JobQueueService;
import com.mitetia.sdk.cxReplay.jobQueue.QueueableJob;
import com.mitetia.sdk.cxReplay.jobQueue.SubmitSessionJob;
import com.mitetia.sdk.cxReplay.tasks.SequentialAsyncCaptureTask;

public class CleanUpSubmitSessionAsyncTask extends SequentialAsyncCaptureTask<Void> {
    private String cid;
    private JobQueueService jobQueueService;
    public CleanUpSubmitSessionAsyncTask(JobQueueService jobQueueService, String cid) {
        this.jobQueueService = jobQueueService;
        this.cid = cid;
    }

    @Override
    protected void doInBackground(Void... params) {

        EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionTranmissionRetry));

        // The group id is read when doInBackground runs, not when the task is constructed, so it
        // reflects the repository's value at that moment.
        QueueableJob submissionJob = new SubmitSessionJob(MobileReplayModule.sessionRepository.retrieveSessionGroupId(), cid);
        jobQueueService.enqueueJob(submissionJob);

    }

}
