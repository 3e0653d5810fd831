/*
 * Replay event marking a session's start, carrying the app's client id under the JSON key cid and
 * tagged "sessionStart".
 */
package com.mitetia.sdk.replay.model;

import com.google.gson.annotations.SerializedName;

public class SessionStartEvent extends ReplayEvent {

    /**
     * Client ID of this app
     */
    @SerializedName("cid")
    private String clientId;

    public SessionStartEvent() {
        super();
    }

    public SessionStartEvent(String clientId){
        this.clientId = clientId;
    }

    @Override
    public String getEventType() {
        return "sessionStart";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SessionStartEvent)) return false;
        if (!super.equals(o)) return false;

        SessionStartEvent that = (SessionStartEvent) o;

        // Calls equals on this object's clientId, so it must be non-null whenever the event is
        // compared or hashed.
        if (!clientId.equals(that.clientId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + clientId.hashCode();
        return result;
    }
}
