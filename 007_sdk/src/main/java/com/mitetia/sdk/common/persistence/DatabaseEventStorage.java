/*
 * Keeps SDK events in a local SQLite table of two text columns: the event id, which must be
 * unique, and the event as JSON from the event Gson in GsonFactory, which records each event's
 * concrete class so the event can be rebuilt. Events go in one at a time through storeEvent or in
 * bulk through storePayload. buildPayload reads every row back into a new IngestionPayload and
 * deletes rows whose JSON no longer deserializes. removePayload deletes rows by event id. Rows
 * stay in the table after buildPayload, so the same events are read again until they are removed
 * or cleared.
 */
package com.mitetia.sdk.common.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.upload.UploadManager;
import com.mitetia.sdk.common.payload.BaseEvent;
import com.mitetia.sdk.common.payload.ErrorReport;
import com.mitetia.sdk.common.payload.IngestionPayload;
import com.mitetia.sdk.common.payload.SdkEvent;
import com.mitetia.sdk.common.serialization.GsonFactory;
import com.mitetia.sdk.common.utils.SimplifiedSQLHelper;

import java.util.ArrayList;
import java.util.Locale;

public class DatabaseEventStorage extends SimplifiedSQLHelper implements EventStorage{

    private static final String DATABASE_NAME = "ForeSee-EventLogging";
    /**
     * Raising this leads to onUpgrade, which handles only the step from 1 to 2 and throws for any
     * other pair, so a new version needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * The unique constraint makes an insert fail when its event id is already stored, and
     * insertEvents counts that as a failure.
     */
    private static final String EVENT_ID_DEFINITION = "TEXT not null unique";
    private static final String TEXT_TYPE = "TEXT";
    private static final String TABLE_NAME = "Events";
    private static final String COLUMN_EVENT_ID = "EventId";
    private static final String COLUMN_EVENT_JSON = "EventJson";

    public DatabaseEventStorage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public IngestionPayload buildPayload(Context context) {
        // getAllEvents also purges rows that fail to deserialize, so building a payload can delete
        // stored data.
        final ArrayList<BaseEvent> events = getAllEvents();

        final IngestionPayload payload = new IngestionPayload(context);

        for (final BaseEvent evt : events) {
            payload.addEvent(evt);
        }

        return payload;
    }

    @Override
    public boolean storePayload(IngestionPayload payload) {
        return insertEvents(payload.getEvents());
    }

    @Override
    public boolean storeEvent(BaseEvent event) {
        return insertEvent(event);
    }

    @Override
    public boolean clearEvents() {
        SQLiteDatabase db = this.getWritableDatabase();
        return clearTable(db, TABLE_NAME);
    }

    @Override
    public boolean removePayload(IngestionPayload payload) {
        return deleteEvents(payload.getEvents());
    }

    private String getColumnDefinitions(String tableName) {
        String result = "";

        // Any other table name yields an empty string. For Events the result is "EventId TEXT not
        // null unique, EventJson TEXT".
        if (tableName.equals(TABLE_NAME)) {
            // EventId TEXT not null unique
            result += String.format("%s %s", COLUMN_EVENT_ID, EVENT_ID_DEFINITION);
            result += ", ";

            // EventJson TEXT
            result += String.format("%s %s", COLUMN_EVENT_JSON, TEXT_TYPE);
        }

        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String sql = getTableCreationSQL(TABLE_NAME, getColumnDefinitions(TABLE_NAME));
            db.execSQL(sql);
        } catch (Exception exc) {
            // A failure to create the table is reported rather than thrown, so later reads and
            // writes may run against a missing table.
            UploadManager.logEvent(
                    new ErrorReport(exc, true)
            );
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log(
                Logger.LogLevel.DEBUG,
                LogTags.PERSISTENCE,
                String.format(Locale.CANADA, "Upgrading %s from v%d to v%d", db.toString(), oldVersion, newVersion)
        );

        // Version 1 rows are discarded, not migrated. Only the rows are cleared and the table
        // itself is kept.
        if (oldVersion == 1 && newVersion == 2) {
            clearTable(db, TABLE_NAME);
            return;
        }

        // Any other version pair aborts opening the database with this exception.
        throw new IllegalArgumentException(
                "You've added a new version of the database in SQLPersister.java and must implement onUpgrade"
        );
    }

    // Public support methods

    public ArrayList<BaseEvent> getAllEvents() {
        Logger.log(
                Logger.LogLevel.DEBUG,
                LogTags.PERSISTENCE,
                "Retrieving all events from database"
        );

        final SQLiteDatabase db = this.getReadableDatabase();
        // With no selection, every row's EventJson column is read.
        final ArrayList<String> eventsJson = this.getArray(db, TABLE_NAME, null, null, COLUMN_EVENT_JSON);
        final ArrayList<BaseEvent> events = new ArrayList<>();

        final ArrayList<String> _invalidEventsJson = new ArrayList<>();
        for (final String json : eventsJson) {
            // De-serialize the events, and if it fails, just keep going
            BaseEvent event = null;

            try {
                // The gson instance is responsible for determining which object type we are serializing
                // see GsonFactory for configuration
                event = GsonFactory.getEventGson().fromJson(json, BaseEvent.class);
            } catch (Exception e) {
                // If this gets fired, we have an event object that is no longer compatible, and so we should
                // drop it from the database
            }

            // A null result comes from JSON with no internalType property. An exception comes from
            // a class name that no longer loads. Both send the row to the purge list.
            if (event != null) {
                events.add(event);
            } else {
                // If we failed to de-serialize this event, remove it from the db
                _invalidEventsJson.add(json);
            }
        }

        // Any events that cannot be de-serialized should be purged from the database
        deleteEventsByJson(_invalidEventsJson);

        return events;
    }

    public boolean insertEvent(BaseEvent event) {
        // The gson instance is responsible for determining which object type we are serializing
        // see GsonFactory for configuration
        final String json = GsonFactory.getEventGson().toJson(event, BaseEvent.class);
        Logger.log(
                Logger.LogLevel.DEBUG,
                LogTags.PERSISTENCE,
                json
        );

        final ContentValues row = new ContentValues();
        row.put(COLUMN_EVENT_ID, event.id);
        row.put(COLUMN_EVENT_JSON, json);

        // The return check at the end of this method treats a negative id as a failed insert.
        final long id = addItem(TABLE_NAME, row);

        // Once the returned row id reaches the configured overflow limit, the whole table is
        // emptied and one DatabaseOverflow event is stored, with that id as fs_quantity. For
        // example, with a limit of 1000, an insert returning id 1000 wipes all events, including
        // the one just added.
        if (id >= Environment.getAsLong(BaseEnvironment.ConfigKey.FORESEE_DB_OVERFLOW_LIMIT)) {
            if (clearEvents()) {
                insertEvent(
                        new SdkEvent(SdkEvent.EventType.DatabaseOverflow).addDataNumber("fs_quantity", (double)id)
                );
            }
        }

        // Reflects only the original insert, not the overflow event written above.
        return id >= 0;
    }

    public boolean insertEvents(ArrayList<BaseEvent> events) {
        // Stays true for an empty list. One failed row makes it false, while later rows are still
        // attempted.
        boolean result = true;

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            for (BaseEvent event : events) {

                // The gson instance is responsible for determining which object type we are serializing
                // see GsonFactory for configuration
                String json = GsonFactory.getEventGson().toJson(event, BaseEvent.class);
                Logger.log(
                        Logger.LogLevel.DEBUG,
                        LogTags.PERSISTENCE,
                    json
                );

                ContentValues row = new ContentValues();
                row.put(COLUMN_EVENT_ID, event.id);
                row.put(COLUMN_EVENT_JSON, json);

                // A duplicate EventId violates the unique constraint, so insert returns -1 for
                // that row instead of replacing the stored one.
                long id = db.insert(TABLE_NAME, "EventId=?", row);

                // insert returns -1 when the row could not be added
                if (id < 0) {
                    result = false;
                }
            }
        } catch (Exception exc) {
            // An exception ends the loop, so rows after the failing one are not inserted, while
            // rows before it stay stored.
            UploadManager.logEvent(
                    new ErrorReport(exc, true)
            );

            result = false;
        }

        return result;
    }

    public boolean deleteEvents(ArrayList<BaseEvent> events) {
        boolean result = true;

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            for (BaseEvent event : events) {
                // Rows are matched by event id, not by JSON. A count of 0 means the event was not
                // stored; it marks the result false but does not stop the loop.
                int numRowsDeleted = db.delete(TABLE_NAME, "EventId=?", new String[]{event.id + ""});

                if (numRowsDeleted == 0) {
                    result = false;
                }
            }
        } catch (Exception exc) {
            UploadManager.logEvent(
                    new ErrorReport(exc, true)
            );

            result = false;
        }

        return result;
    }

    public boolean deleteEventsByJson(ArrayList<String> eventsJson) {
        boolean result = true;

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            for (String eventJson: eventsJson) {
                // Rows are matched on the exact JSON text read by getAllEvents, because an event
                // that failed to deserialize has no recoverable id.
                int numRowsDeleted = db.delete(TABLE_NAME, "EventJson=?", new String[]{eventJson + ""});

                if (numRowsDeleted == 0) {
                    result = false;
                }
            }
        } catch (Exception exc) {
            UploadManager.logEvent(
                    new ErrorReport(exc, true)
            );

            result = false;
        }

        return result;
    }
}
