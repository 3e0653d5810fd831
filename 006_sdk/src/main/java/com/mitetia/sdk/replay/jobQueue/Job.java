package com.mitetia.sdk.replay.jobQueue;

import android.app.Application;

import com.mitetia.sdk.replay.storage.ReplayStorage;

/**
 * This interface is implemented by all classes that can be allowed in the job queue.
 *
 */
public interface Job {
    
    /**
     * Performs the job's work against the given application and storage.
     */
    public void execute(Application application, ReplayStorage replayStorage);

    public String getDescription();

    /**
     * DeactivateRecordingJob returns its group id here.
     */
    public String getSessionId();
}
