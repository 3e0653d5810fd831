package com.mitetia.sdk.replay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Session metadata object
 */
public class SessionInfo implements Serializable {

    /**
     * Identifiers for the session
     */
    @SerializedName("sessionId")
    private String sessionId;

    /**
     * Takes no part in equals or hashCode.
     */
    @SerializedName("groupId")
    private String groupId;

    /**
     * The time stamp at which the session started
     */
    @SerializedName("timestamp")
    private long timestamp;

    public SessionInfo() {
    }

    /**
     * Instantiates the session object with identifiers and time stamp
     * @param sessionId    Session GUID
     * @param timestamp    Time at which the session started
     */
    public SessionInfo(String sessionId, long timestamp){
        this.sessionId = sessionId;
        this.timestamp = timestamp;
    }

    public SessionInfo(String sessionId, long timeStamp, String groupId) {
        this.sessionId = sessionId;
        this.timestamp = timeStamp;
        this.groupId = groupId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a plain SessionInfo.
        if (o == null || getClass() != o.getClass()) return false;

        SessionInfo that = (SessionInfo) o;

        // Equality uses sessionId only, so two infos with the same id but a different group or
        // timestamp are equal. Two null ids are equal to each other.
        if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null sessionId hashes to 0, which matches equals treating two null ids as equal.
        return sessionId != null ? sessionId.hashCode() : 0;
    }
}
