/*
 * Envelope pairing one ReplayEvent payload with its type string, a timestamp and a JSON format
 * version, written by Gson under data, type, timestamp and version. Both constructors stamp the
 * version from FsProperties' current JSON version. The two-argument one also copies the type from
 * the payload's getEventType, so type and payload agree. SessionEventDeserializer uses the
 * no-argument constructor plus setters to rebuild an envelope field by field.
 */
package com.mitetia.sdk.replay.model;

import com.mitetia.sdk.common.utils.FsProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventData implements Serializable{

    @SerializedName("data")
    private ReplayEvent eventPayload;

    @SerializedName("type")
    private String eventType;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("version")
    private int version;

    public EventData() {
        // Set here so a rebuilt envelope holds the current version until setVersion overwrites it.
        this.version = FsProperties.instance().getJsonVersion();
    }

    public EventData(ReplayEvent eventPayload, long timestamp){
        this.version = FsProperties.instance().getJsonVersion();
        this.eventPayload = eventPayload;
        this.timestamp = timestamp;
        // Calls getEventType on the payload, so the payload passed in must not be null.
        this.eventType = eventPayload.getEventType();
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ReplayEvent getEventPayload() {
        return eventPayload;
    }

    public void setEventPayload(ReplayEvent eventPayload) {
        this.eventPayload = eventPayload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventData)) return false;

        EventData eventData = (EventData) o;

        if (timestamp != eventData.timestamp) return false;
        if (version != eventData.version) return false;
        // Payload equality is delegated to the concrete ReplayEvent subclass's equals.
        if (!eventPayload.equals(eventData.eventPayload)) return false;
        if (!eventType.equals(eventData.eventType)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = eventPayload.hashCode();
        result = 31 * result + eventType.hashCode();
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + version;
        return result;
    }
}
