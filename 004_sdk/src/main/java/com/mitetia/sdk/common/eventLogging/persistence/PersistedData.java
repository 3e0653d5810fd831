package com.mitetia.sdk.common.eventLogging.persistence;

/**
 Interface for helping type coercion from generics into {@link java.util.ArrayList} for persisters.
 */
public interface PersistedData {
    /**
     Get the unique ID value of event.
     @return eventID
     */
    String getID();

    /**
     Get event in JSON format.
     @return event in JSON format.
     */
    String getJSONData();

    /**
     Get the timestamp of an event.
     @return timestamp of an event.
     */
    long getTimestamp();

    /**
     Increment the retry count of an event.
     */
    void incrementRetryCount();

    /**
     Get the retry count of an event.
     @return retry count.
     */
    int getRetryCount();
}
