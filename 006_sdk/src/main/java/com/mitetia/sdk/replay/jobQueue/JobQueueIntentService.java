package com.mitetia.sdk.replay.jobQueue;

import android.app.IntentService;
import android.content.Intent;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.json.GsonTypeAdapter;
import com.mitetia.sdk.replay.ReplayComponents;
import com.mitetia.sdk.replay.ReplayController;
import com.mitetia.sdk.replay.session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Runs the jobs ServiceJobQueue sends, one at a time, against the replay storage. A job travels as
 * JSON that keeps its class.
 */
public class JobQueueIntentService extends IntentService {
    private static final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(Job.class, new GsonTypeAdapter())
            .create();

    public JobQueueIntentService() {
        super("JobQueueIntentService");
    }

    /**
     * @return the job as JSON, or null when it can't be serialized
     */
    public static String serializeJob(Job job) {
        try {
            return gson.toJson(job, Job.class);
        } catch (RuntimeException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.JOB_QUEUE, "Could not serialize job", e);
            return null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Job job = gson.fromJson(intent.getStringExtra("EXTRA_SERIALIZED_JOB"), Job.class);
        Logging.log(Logging.LogLevel.INFO, LogTags.JOB_QUEUE, String.format("Running job: %s", job.getDescription()));
        job.execute(getApplication(), ReplayComponents.replayStorage);
        // A session this job packaged may wait for it to be uploaded: uploads waiting go on
        SessionManager sessionManager = ReplayController.getInstance().getSessionManager();
        if (sessionManager != null) {
            sessionManager.onNetworkAvailable();
        }
    }
}
