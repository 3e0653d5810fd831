package com.mitetia.sdk.common.eventLogging.persistence;

import android.content.Context;

import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.eventLogging.model.IngestionPayload;

/**
 * Event data store interface
 */
public interface EventRepository {
    /**
     * Retrieve events stored in repository as a payload
     * @param context
     * @return reconstructed payload
     */
    IngestionPayload retrievePayload(Context context);

    /**
     * Persist a collection of events into the repository
     * @param payload
     * @return boolean indicating if payload was successfully persisted
     */
    boolean persistPayload(IngestionPayload payload);

    /**
     * Persist a single event
     * @param event
     * @return boolean indicating if event was successfully persisted
     */
    boolean persistEvent(BaseEvent event);

    /**
     * Clear repository of all events
     * @return boolean indicating if any events were removed
     */
    boolean clear();

    /**
     * Remove the events from payload from repository
     * @return boolean indicating if any events were removed
     */
    boolean clearEvents(IngestionPayload payload);

    /*
     * Close/Release any data resources tied to the iface
     */
    void close();
}
