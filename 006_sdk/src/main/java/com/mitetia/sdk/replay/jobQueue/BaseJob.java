package com.mitetia.sdk.replay.jobQueue;

import com.google.gson.annotations.SerializedName;

/**
 * This data class represents a job that needs to be run in a background thread.
 *
 */
public abstract class BaseJob implements Job {

    /**
     * Jobs are serialized by Gson under these names, so renaming them stops older serialized jobs
     * from reading back.
     */
    @SerializedName("groupId")
    protected String groupId;
    @SerializedName("sessionId")
    protected String sessionId;

    protected BaseJob(String groupId, String sessionId) {
        this.groupId = groupId;
        this.sessionId = sessionId;
    }

    //Constructor for serialization, do not remove
    protected BaseJob() {
    }
    

    @Override
    public String getSessionId(){
        return sessionId;
    }
}
