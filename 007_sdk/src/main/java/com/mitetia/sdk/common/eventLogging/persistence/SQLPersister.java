/*
 * Keeps logging events in a local SQLite table, one row per event id, holding the event as JSON
 * from the persistence serializer. persistEvent and persistPayload serialize and insert.
 * retrievePayload loads every row, deserializes it, deletes rows that fail to parse, and wraps the
 * rest in a new IngestionPayload. clearEvents deletes rows by the ids of a payload's events, so a
 * payload that is retrieved and then cleared removes exactly the rows it was built from. Batch
 * operations report database exceptions as exception events through EventLogger and return false.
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

public class SQLPersister extends SimplifiedSQLHelper implements EventRepository {

    private static final String DATABASE_NAME = "ForeSee-EventLogging";
    /**
     * Raising this makes the helper call onUpgrade, which accepts only the step from 1 to 2 and
     * throws for any other.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_NAME_EVENTS = "Events";
    private static final String COLUMN_EVENT_ID = "EventId";
    /**
     * The unique constraint makes a second insert with an existing EventId fail instead of adding
     * a duplicate row.
     */
    private static final String COLUMN_EVENT_ID_TYPE = "TEXT not null unique";
    private static final String COLUMN_EVENT_JSON = "EventJson";
    private static final String COLUMN_EVENT_JSON_TYPE = "TEXT";

    // Public methods
    @Override
    public IngestionPayload retrievePayload(final Context context) {
        // Read before the payload is built. getAllEvents also deletes rows whose JSON does not
        // parse, as a side effect.
        ArrayList<BaseEvent> events = this.getAllEvents();

        // The IngestionPayload constructor throws IllegalStateException without a tracking
        // context, so this method does too.
        IngestionPayload payload = new IngestionPayload(context);
        for (BaseEvent e : events) {
            payload.addEvent(e);
        }
        return payload;
    }

    @Override
    public boolean persistPayload(IngestionPayload payload) {
        return addEvents(payload.getEvents());
    }

    @Override
    public boolean persistEvent(BaseEvent event) {
        return addEvent(event);
    }

    @Override
    public boolean clear() {
        // Empties the whole table, not only the events that were sent.
        return clearTable(getWritableDatabase(), TABLE_NAME_EVENTS);
    }

    @Override
    public boolean clearEvents(IngestionPayload payload) {
        return removeEvents(payload.getEvents());
    }

    // Constructor
    public SQLPersister(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Gives "EventId TEXT not null unique, EventJson TEXT" for the events table and an empty
     * string for any other name.
     */
    private String getTableDescription(String tableName) {
        String description = "";
        if (tableName.equals(TABLE_NAME_EVENTS)) {
            description += String.format("%s %s", COLUMN_EVENT_ID, COLUMN_EVENT_ID_TYPE) + ", ";
            description += String.format("%s %s", COLUMN_EVENT_JSON, COLUMN_EVENT_JSON_TYPE);
        }
        return description;
    }

    /**
     * Create the database tables when there are none
     *
     * @param db A handle to the SQLite database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // If creation throws, the exception is only logged as an event, and the events table
            // is not created.
            db.execSQL(getTableCreationSQL(TABLE_NAME_EVENTS, getTableDescription(TABLE_NAME_EVENTS)));
        } catch (Exception exception) {
            EventLogger.logEvent(new ExceptionEvent(exception, true));
        }
    }

    /**
     * Migrate the database to a new version
     *
     * @param db A handle to the SQLite database
     * @param oldVersion The old version of the database
     * @param newVersion The new version of the database
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format(
                "Upgrading %s from v%d to v%d",
                db.toString(),
                oldVersion,
                newVersion
        ));

        // Moving from 1 to 2 discards every stored event rather than converting it.
        if (oldVersion == 1 && newVersion == 2) {
            this.clearTable(db, TABLE_NAME_EVENTS);
        } else {
            // Any other pair, e.g. 2 to 3, throws until a new branch is added here.
            throw new IllegalArgumentException("You've added a new version of the database in SQLPersister.java and must implement onUpgrade");
        }
    }

    // Public methods that interact with the database

    /**
     * Read all events
     *
     * @return All events read
     */
    public ArrayList<BaseEvent> getAllEvents() {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Retrieving all events from database");
        SQLiteDatabase db = this.getReadableDatabase();

        // Only the JSON column is read. Ids come back from the deserialized events, which
        // removeEvents later matches against EventId.
        ArrayList<String> eventStringArray = this.getArray(db, TABLE_NAME_EVENTS, null, null,
                COLUMN_EVENT_JSON);

        ArrayList<BaseEvent> events = new ArrayList<BaseEvent>();
        ArrayList<String> invalidEvents = new ArrayList<String>();
        // Deserialize
        for (String eventString : eventStringArray) {
            BaseEvent event = null;
            try {
                // A parse exception and a null result both leave event null, and either sends the
                // row's text to invalidEvents.
                event = EventLoggerSerializer.persistenceSerializer().fromJson(
                        eventString,
                        BaseEvent.class
                );
            } catch (Exception e) {
                // Invalid JSON -- removed below
            }

            if (event != null) {
                events.add(event);
            } else {
                invalidEvents.add(eventString);
            }
        }

        // removeEvents relies on the id, which if the json is invalid is null.
        // So let's delete bad json.
        removeEventStrings(invalidEvents);

        return events;
    }

    /**
     * Add an event
     *
     * @param event The event to be added
     * @return A boolean determining if the write was successful
     */
    public boolean addEvent(BaseEvent event) {
        // Serialized as BaseEvent.class so the persistence serializer applies its BaseEvent
        // handling, the same form getAllEvents reads back.
        String json = EventLoggerSerializer.persistenceSerializer().toJson(event, BaseEvent.class);
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Adding event for " + event.id + ":");
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, json);

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EVENT_ID, event.id);
        cv.put(COLUMN_EVENT_JSON, json);
        // The returned row id is negative on failure. It also serves as the row count checked
        // below.
        long id = this.addItem(TABLE_NAME_EVENTS, cv);

        // Upper bound on DB size = 200,000. Clear the DB on every overflow
        if (id >= 200000L && this.clear()) {
            // Example: a row id of 200000 clears the table. Then a DatabaseOverflow event with
            // fs_quantity 200000.0 is inserted through a recursive call into the now empty table.
            addEvent(new Event(Event.EventType.DatabaseOverflow).addMetric("fs_quantity", Long.valueOf(id).doubleValue()));
        }
        // The result reflects only the original insert, even when an overflow cleared the table
        // afterwards.
        return id >= 0;
    }



    /**
     * Add multiple events
     *
     * @param events The events to be added
     * @return A boolean determining if the write was successful for all events in the ArrayList
     */
    public boolean addEvents(ArrayList<BaseEvent> events) {
        // Starts true, and each insert result is ANDed in, so one failed insert makes the whole
        // result false.
        boolean success = true;
        try {
            // All inserts share one handle and no transaction, so rows inserted before a failure
            // stay in the table.
            SQLiteDatabase db = this.getWritableDatabase();

            // The insert is evaluated before "&& success", so every event is still attempted after
            // an earlier one fails.
            for(BaseEvent event : events) {
                String json = EventLoggerSerializer.persistenceSerializer().toJson(event, BaseEvent.class);
                Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Adding event for " + event.id + ":");
                Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, json);

                ContentValues cv = new ContentValues();
                cv.put(COLUMN_EVENT_ID, event.id);
                cv.put(COLUMN_EVENT_JSON, json);
                // insert returns -1 on failure
                success = db.insert(TABLE_NAME_EVENTS, COLUMN_EVENT_ID + "=?", cv) >= 0 && success;
            }
        } catch (Exception exception) {
            // An exception stops the loop, so the remaining events are not inserted.
            EventLogger.logEvent(new ExceptionEvent(exception, true));
            success = false;
        }

        return success;
    }

    /**
     * Remove events
     *
     * @param events The events to be removed
     * @return A boolean determining if the removals were successful for all events in the ArrayList
     */
    public boolean removeEvents(ArrayList<BaseEvent> events) {
        boolean success = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,
                    String.format("Removing %d events", events.size()));
            for(BaseEvent event : events) {
                // delete returns the number of rows removed. 0 means no row had this event's id.
                success = db.delete(TABLE_NAME_EVENTS, COLUMN_EVENT_ID + "=?", new String[] {"" + event.id})
                        != 0 && success;
                if (success) {
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format("Removed event for %s", event.id));
                } else {
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format("Failed removing event for  %s", event.id));
                }
            }
        } catch (Exception exception) {
            EventLogger.logEvent(new ExceptionEvent(exception, true));
            success = false;
        }
        return success;
    }

    /**
     * Matches rows by their full JSON text, for rows that did not parse and so have no usable id.
     * Every row with identical text is deleted.
     */
    public boolean removeEventStrings(ArrayList<String> eventStrings) {
        boolean success = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            for(String eventString : eventStrings) {
                success = db.delete(TABLE_NAME_EVENTS, COLUMN_EVENT_JSON + "=?", new String[] {"" + eventString})
                        != 0 && success;
                if (success) {
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Removed event for " + eventString);
                } else {
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Failed removing event for " + eventString);
                }
            }
        } catch (Exception exception) {
            // An exception stops the loop, so the remaining strings are not deleted, and the
            // method returns false.
            EventLogger.logEvent(new ExceptionEvent(exception, true));
            success = false;
        }
        return success;
    }
}
