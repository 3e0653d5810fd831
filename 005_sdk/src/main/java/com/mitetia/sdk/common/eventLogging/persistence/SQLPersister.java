/*
 * Stores logging events as JSON rows in a single SQLite table keyed by a unique event id,
 * implementing EventRepository on top of SimplifiedSQLHelper. Writes serialize each event with the
 * persistence serializer and insert it. Reads deserialize every row, delete rows that no longer
 * parse, and wrap the rest in an IngestionPayload. Delivered payloads are removed by event id and
 * unreadable rows by exact JSON text. Failures inside the bulk operations are reported as
 * ExceptionEvents through EventLogger and returned as false instead of being thrown.
 */
package com.mitetia.sdk.common.eventLogging.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.eventLogging.model.Event;
import com.mitetia.sdk.common.eventLogging.model.ExceptionEvent;
import com.mitetia.sdk.common.eventLogging.model.IngestionPayload;
import com.mitetia.sdk.common.eventLogging.serialization.EventLoggerSerializer;
import com.mitetia.sdk.common.utils.SimplifiedSQLHelper;

import java.util.ArrayList;

/**
 * Implements the persister via SQLLite
 */
public class SQLPersister extends SimplifiedSQLHelper implements EventRepository {
    private static final String DATABASE_NAME = "ForeSee-EventLogging";
    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_NAME_EVENTS = "Events";
    private static final String COLUMN_EVENT_ID = "EventId";
    /**
     * The unique constraint makes a second insert with an id that is already stored fail, so each
     * id is stored at most once.
     */
    private static final String COLUMN_EVENT_ID_TYPE = "TEXT not null unique";
    private static final String COLUMN_EVENT_JSON = "EventJson";
    private static final String COLUMN_EVENT_JSON_TYPE = "TEXT";

    @Override
    public IngestionPayload retrievePayload(Context context) {
        // getAllEvents also deletes unparseable rows, so retrieving a payload can shrink the table
        // even though it is a read.
        ArrayList<BaseEvent> events = getAllEvents();

        // Convert back to payload
        IngestionPayload payload = new IngestionPayload(context);
        for (BaseEvent event : events) {
            payload.addEvent(event);
        }
        return payload;
    }

    @Override
    public boolean persistPayload(IngestionPayload payload) {
        ArrayList<BaseEvent> events = payload.getEvents();
        return addEvents(events);
    }

    @Override
    public boolean persistEvent(BaseEvent event) {
        return addEvent(event);
    }

    @Override
    public boolean clear() {
        SQLiteDatabase database = this.getWritableDatabase();
        return clearTable(database, TABLE_NAME_EVENTS);
    }

    @Override
    public boolean clearEvents(IngestionPayload payload) {
        // Rows are matched by event id only; a payload event with no stored row makes the result
        // false while the other events are still deleted.
        return removeEvents(payload.getEvents());
    }

    public SQLPersister(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private String getTableDescription(String inTableName) {
        String tableDescription = "";

        // Only the Events table has a description, giving "EventId TEXT not null unique, EventJson
        // TEXT"; any other name yields an empty string.
        if (inTableName.equals(TABLE_NAME_EVENTS)) {
            tableDescription += String.format("%s %s", COLUMN_EVENT_ID, COLUMN_EVENT_ID_TYPE) + ", ";
            tableDescription += String.format("%s %s", COLUMN_EVENT_JSON, COLUMN_EVENT_JSON_TYPE);
        }

        return tableDescription;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(getTableCreationSQL(TABLE_NAME_EVENTS, getTableDescription(TABLE_NAME_EVENTS)));
        } catch (Exception ex) {
            // A failed CREATE is reported through EventLogger instead of being thrown to the code
            // that opened the database.
            EventLogger.logEvent(new ExceptionEvent(ex, true));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format("Upgrading %s from v%d to v%d", db.toString(), oldVersion, newVersion));
        // Going from version 1 to 2 keeps the schema and discards every stored event; any other
        // version pair throws, which aborts the open.
        if (oldVersion == 1 && newVersion == 2) {
            clearTable(db, TABLE_NAME_EVENTS);
        } else {
            throw new IllegalArgumentException("You've added a new version of the database in SQLPersister.java and must implement onUpgrade");
        }
    }

    /**
     * Retrieve the next events waiting to be sent
     * @return events stored in the database
     */
    public ArrayList<BaseEvent> getAllEvents() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Retrieving all events from database");
        ArrayList<String> prevEvents = this.getArray(getReadableDatabase(), TABLE_NAME_EVENTS, null, null, COLUMN_EVENT_JSON);
        ArrayList<BaseEvent> events = new ArrayList<>();
        ArrayList<String> badEventStrings = new ArrayList<>();

        for (String eventJson : prevEvents) {
            BaseEvent event = null;
            try {
                // A parse exception leaves event null, so both thrown errors and a null result
                // send the raw string to the bad list.
                event = EventLoggerSerializer.persistenceSerializer().fromJson(eventJson, BaseEvent.class);
            } catch (Exception ex) {
                // swallowed - will be taken care of below
            }
            if (event != null) {
                events.add(event);
            } else {
                // Unreadable rows are collected and deleted by exact JSON match after the loop, so
                // they are not parsed again on every later read.
                badEventStrings.add(eventJson);
            }
        }

        //clean up any bad events
        removeEventStrings(badEventStrings);

        return events;
    }

    /**
     * Stores a new Event to send later on
     * @param newEvent the event to store and send later
     * @return true if the event add succeeded
     */
    public boolean addEvent(BaseEvent newEvent) {
        String eventJson = EventLoggerSerializer.persistenceSerializer().toJson(newEvent, BaseEvent.class);
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Adding event for " + newEvent.id + ":");
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, eventJson);

        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT_ID, newEvent.id);
        values.put(COLUMN_EVENT_JSON, eventJson);

        // A result below 0 counts as failure; a value of 200000 or more triggers the overflow
        // handling below.
        long id = addItem(TABLE_NAME_EVENTS, values);
        // At the threshold every stored event is discarded and one DatabaseOverflow event carrying
        // the id as fs_quantity takes their place; e.g. an id of 200000 empties the table and
        // stores a single overflow event. The recursive call only recurses again if its own insert
        // also returns 200000 or more.
        if (id >= 200000) {
            boolean removeSuccessful = clear();
            if (removeSuccessful) {
                addEvent(new Event(Event.EventType.DatabaseOverflow).addMetric("fs_quantity", (double) id));
            }
        }

        // The result reflects only the original insert, not the clear or the overflow event.
        return (id >= 0);
    }

    /**
     * Add the collection of events to the repository
     * @param events to be sent
     * @return true if events added without error
     */
    public boolean addEvents(ArrayList<BaseEvent> events) {
        // One failed insert turns the result false, but the loop keeps inserting the remaining
        // events.
        boolean addSuccess = true;

        try {
            SQLiteDatabase database = getWritableDatabase();
            for (BaseEvent event : events) {
                String eventJson = EventLoggerSerializer.persistenceSerializer().toJson(event, BaseEvent.class);
                Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Adding event for " + event.id + ":");
                Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, eventJson);

                ContentValues values = new ContentValues();
                values.put(COLUMN_EVENT_ID, event.id);
                values.put(COLUMN_EVENT_JSON, eventJson);

                // Inserts go straight to the database rather than through addItem, so the overflow
                // check in addEvent does not apply to bulk adds.
                long rc = database.insert(TABLE_NAME_EVENTS, COLUMN_EVENT_ID + "=?", values);
                // insert returns -1 on failure
                addSuccess = (rc < 0) ? false : addSuccess;
            }
        } catch (Exception ex) {
            // An exception ends the loop, and events inserted before it stay in the table.
            EventLogger.logEvent(new ExceptionEvent(ex, true));
            addSuccess = false;
        }
        return addSuccess;
    }

    /**
     * Delete all events by id
     * @param events
     * @return true if all events were removed
     */
    public boolean removeEvents(ArrayList<BaseEvent> events) {
        // The flag only moves from true to false; after an event is not found, later events are
        // still deleted but the method returns false. An empty list returns true.
        boolean success = true;
        try {
            SQLiteDatabase database = getWritableDatabase();
            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format("Removing %d events", events.size()));
            for (BaseEvent event : events) {
                int delete = database.delete(TABLE_NAME_EVENTS, COLUMN_EVENT_ID + "=?", new String[]{"" + event.id});
                success = (delete == 0) ? false : success;
                if (success) {
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format("Removed event for %s", event.id));
                } else {
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format("Failed removing event for  %s", event.id));
                }
            }
        } catch (Exception ex) {
            EventLogger.logEvent(new ExceptionEvent(ex, true));
            success = false;
        }
        return success;
    }

    /**
     * Delete all events by string
     * @param eventStrings
     * @return true if all events removed successfully
     */
    public boolean removeEventStrings(ArrayList<String> eventStrings) {
        // Same sticky-failure rule as removeEvents; an empty list returns true without touching
        // the table.
        boolean success = true;
        try {
            SQLiteDatabase database = getWritableDatabase();

            for (String eventString : eventStrings) {
                // Matching on the full JSON text deletes every row holding an identical string, so
                // two rows with the same JSON are both removed by one call.
                int  delete = database.delete(TABLE_NAME_EVENTS, COLUMN_EVENT_JSON + "=?", new String[] {"" + eventString});
                success = (delete == 0) ? false : success;
                if (success) {
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Removed event for " + eventString);
                } else {
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Failed removing event for " + eventString);
                }
            }
        } catch (Exception ex) {
            EventLogger.logEvent(new ExceptionEvent(ex, true));
            success = false;
        }

        return success;
    }
}
