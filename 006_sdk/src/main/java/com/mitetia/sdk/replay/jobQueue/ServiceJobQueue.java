/*
 * Queues a job by serializing it to a string and starting JobQueueIntentService with that string
 * as an intent extra.
 */
package com.mitetia.sdk.replay.jobQueue;

import android.content.Context;
import android.content.Intent;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public class ServiceJobQueue implements JobQueue {
    private Context context;
    
    public ServiceJobQueue(Context context) {
        this.context = context;
    }

    @Override
    public void enqueue(Job job) {
        String serializedJob = JobQueueIntentService.serializeJob(job);
        // A null result from serializeJob is treated as failure. No service is started and the job
        // is only logged as an error.
        if (serializedJob != null) {
            Intent intent = new Intent(context, JobQueueIntentService.class);
            intent.putExtra("EXTRA_SERIALIZED_JOB", serializedJob);
            context.startService(intent);
        } else {
            Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, "Couldn't serialize queueable job");
        }
    }
}
