/*
 * Common base for queued uploads, holding the group and session ids and a type tag that Gson
 * stores under "groupId", "sessionId" and "type".
 */
package com.mitetia.sdk.replay.submit;

import com.google.gson.annotations.SerializedName;

abstract public class SubmissionTask implements Task {

    public String getSessionId() {
        return sessionId;
    }

    public enum TaskType {
        CaptureSubmissionTask,
        EventSubmissionTask
    }

    /**
     * Set by the subclass constructors, not by either constructor here.
     */
    @SerializedName("type")
    protected TaskType taskType;

    @SerializedName("groupId")
    protected String groupId;

    @SerializedName("sessionId")
    protected String sessionId;

    protected SubmissionTask() {
    }

    protected SubmissionTask(String groupId, String sessionId) {
        this.groupId = groupId;
        this.sessionId = sessionId;
    }
}
