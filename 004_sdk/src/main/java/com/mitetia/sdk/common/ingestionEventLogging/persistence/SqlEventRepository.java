/*
 * Keeps ingestion events as serialized rows in the Events table through the inherited SQL
 * persister. Loading turns every row back into an Event with the internal Gson, drops rows that
 * fail and reports how many, then wraps the rest in a fresh payload; saving and removing unpack a
 * payload into its events.
 */
package com.mitetia.sdk.common.ingestionEventLogging.persistence;

import android.content.Context;

import com.mitetia.sdk.common.eventLogging.persistence.PersistedData;
import com.mitetia.sdk.common.eventLogging.persistence.SQLPersister;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.ingestionEventLogging.model.Event;
import com.mitetia.sdk.common.ingestionEventLogging.model.EventPayload;
import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent;
import com.mitetia.sdk.common.ingestionEventLogging.serialization.IngestionGson;
import com.mitetia.sdk.common.utils.Storage;

import java.util.ArrayList;

public class SqlEventRepository extends SQLPersister implements EventRepository {

    protected static final String TABLE_NAME = "Events";

    public SqlEventRepository(Context context, Storage storage) {
        super(context, storage, TABLE_NAME);

        // Runs once per repository, at construction, so the table setup precedes every load and
        // save.
        initialiseDatabase();
    }

    @Override
    public EventPayload loadPayload(Context context) {
        ArrayList<Event> events = loadEvents();
        // Constructing the payload throws if the tracking context is not initialized, and the
        // payload takes all stored events at once.
        EventPayload payload = new EventPayload(context);
        for( Event event : events ) {
            payload.addEvent(event);
        }
        return payload;
    }

    @Override
    public boolean savePayload(EventPayload payload) {
        ArrayList<PersistedData> events = new ArrayList<>();
        for(Event event : payload.getEvents()) {
            // The batch calls take PersistedData elements, so the events are copied into a list of
            // that element type.
            events.add(event);
        }
        return addEvents(events);
    }

    @Override
    public boolean saveEvent(PersistedData event) {
        return addEvent(event);
    }

    @Override
    public boolean removePayload(EventPayload payload) {
        ArrayList<PersistedData> events = new ArrayList<>();
        for(Event event : payload.getEvents()) {
            events.add(event);
        }
        return removeEvents(events);
    }

    public ArrayList<Event> loadEvents() {
        ArrayList<String> elements = getAllEventsSerialized();
        ArrayList<Event> events = new ArrayList<>();
        ArrayList<String> eventDataToRemove = new ArrayList<>();
        for(String element : elements) {

            Event event = null;
            try {
                // Any parse failure is swallowed; a null result also arrives when the JSON lacks
                // its internalType tag.
                event = IngestionGson.getInternalGson().fromJson(element, Event.class);
            } catch (Exception ignored) { }

            if( event != null ) {
                events.add(event);
            } else {
                eventDataToRemove.add(element);
            }
        }

        // Stored entries that cannot be deserialized are dropped and reported
        if(eventDataToRemove.size() > 0) {
            // Example: three stored rows with one unreadable yield two events, one row removed and
            // an fs_count metric of 1.0.
            removeEventStrings(eventDataToRemove);
            EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.RemovedIndecipherableEvents)
                    .putMetric("fs_count", (double)eventDataToRemove.size()));
        }

        return events;
    }
}
