package com.mitetia.sdk.common.eventLogging.persistence;

/** Describes the information necessary to send an event. */
public interface PersistedEvent {

    /** @return The JSON string that contains the event data to send. */
    String getJSONData();

    /** @return The ID of this event. */
    String getID();

    /** @return The event's timestamp. */
    long getTimestamp();

    /** Increments the current retry count by 1. */
    void incrementRetryCount();

    /** @return The current retry count for the event. */
    int getRetryCount();
}
