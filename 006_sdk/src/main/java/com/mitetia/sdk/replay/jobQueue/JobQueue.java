/*
 * Contract for handing a Job off to be run.
 */
package com.mitetia.sdk.replay.jobQueue;

public interface JobQueue {
    public void enqueue(Job job);
}
