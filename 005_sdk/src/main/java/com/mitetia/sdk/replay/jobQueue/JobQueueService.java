package com.mitetia.sdk.replay.jobQueue;

/**
 * Exposes a convenience method for adding a new job to the queue.
 */
public interface JobQueueService {
    /**
     * Adds a single job to the queue.
     */
    void enqueueJob(QueueableJob job);
}
