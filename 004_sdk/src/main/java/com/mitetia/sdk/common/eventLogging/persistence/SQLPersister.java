/*
 * Stores serialized events in an SQLite table, one row per event, keyed by a unique EventId text
 * column with the JSON in EventJson. Every instance opens the same database file but works on the
 * table passed to its constructor. onCreate builds the three listed tables, and onUpgrade clears
 * them when moving from version 1 to 2. Events are added singly with an overflow check or in
 * batches guarded by a disk-space check, read back as JSON strings, and deleted by ID or by JSON
 * text. Many methods log failures through EventLogger and return false instead of throwing.
 */
package com.mitetia.sdk.common.eventLogging.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.ingestionEventLogging.model.ExceptionEvent;
import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent;
import com.mitetia.sdk.common.utils.SimplifiedSQLHelper;
import com.mitetia.sdk.common.utils.Storage;

import java.util.ArrayList;
import java.util.Locale;

public class SQLPersister extends SimplifiedSQLHelper {

    /**
     * Raising this number makes onUpgrade run on existing databases. onUpgrade throws for any
     * version pair other than 1 to 2, so a new version needs its own branch there.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "ForeSee-EventLogging";
    /**
     * These are the tables that onCreate builds and onUpgrade clears, whatever table this instance
     * uses.
     */
    private static final String[] DATABASE_TABLES = new String[] {
        "HooverEvents",
        "Events",
        "DiagnosticEvents"
    };

    protected static final String COLUMN_EVENT_ID = "EventId";
    /**
     * The unique constraint makes an insert fail when its ID is already present, and addEvents
     * counts that as a failure.
     */
    protected static final String COLUMN_EVENT_ID_TYPE = "TEXT not null unique";

    protected static final String COLUMN_EVENT_JSON = "EventJson";
    protected static final String COLUMN_EVENT_JSON_TYPE = "TEXT";


    private final String tableName;

    private String getTableName() {
        return tableName;
    }


    /**
     * @param context Context for creating database object
     * @param storage interface to cope with low space.
     * @param tableName table in which persisted events are stored.
     */
    public SQLPersister(Context context, Storage storage, String tableName) {
        super(context, storage, DATABASE_NAME, null, DATABASE_VERSION);
        this.tableName = tableName;
    }


    /**
     * Yields "EventId TEXT not null unique, EventJson TEXT", the column list shared by every table
     * created here.
     */
    private String getTableDescription() {
        String tableDescription = "";
        tableDescription += String.format("%s %s", COLUMN_EVENT_ID, COLUMN_EVENT_ID_TYPE);
        tableDescription += ", ";
        tableDescription += String.format("%s %s", COLUMN_EVENT_JSON, COLUMN_EVENT_JSON_TYPE);
        return tableDescription;
    }

    public boolean clear(){
        // Works on this instance's table only, and unlike most methods here it does not catch
        // exceptions from opening the database.
        SQLiteDatabase db = this.getWritableDatabase();
        return clearTable(db, getTableName());
    }

    /**
     * Opening a writable database gives the helper its chance to run onCreate or onUpgrade. The
     * connection is closed right after, and any failure is only logged.
     */
    public void initialiseDatabase() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

        } catch (Exception e) {
            EventLogger.logEvent(new ExceptionEvent(e, true));
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Unlike createTables, this touches only this instance's table, so it covers a table name that
     * DATABASE_TABLES lacks. The statement text comes from the base helper's getTableCreationSQL.
     */
    protected void createTableIfNotExists() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.execSQL(getTableCreationSQL(tableName, getTableDescription()));
        } catch (Exception e) {
            EventLogger.logEvent(new ExceptionEvent(e, true));
        } finally {
            if (db != null){
                db.close();
            }
        }

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    public void createTables(SQLiteDatabase db) {
        // Each table gets its own try, so a failed CREATE is logged and the remaining tables are
        // still attempted.
        for (String table : DATABASE_TABLES) {
            try {
                db.execSQL(getTableCreationSQL(table, getTableDescription()));
            } catch (Exception e) {
                EventLogger.logEvent(new ExceptionEvent(e, true));
            }
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,
            String.format(
                Locale.CANADA,
                "Upgrading %s from v%d to v%d",
                db.toString(), oldVersion, newVersion));

        // Upgrading from version 1 to 2 clears all event tables.
        if (oldVersion == 1 && newVersion == 2) {
            for (String table : DATABASE_TABLES) {
                clearTable(db, table);
            }
            // Returning here skips the throw below, which any other version pair, such as 2 to 3,
            // reaches.
            return;
        }

        // If anymore handling is needed, increment version number above and add an if clause.
        throw new IllegalArgumentException("You've added a new version of the database in SQLPersister.java and must implement onUpgrade");
    }

    protected ArrayList<String> getAllEventsSerialized() {
        Logging.verintLog(Logging.LogLevel.DEBUG,
            LogTags.PERSISTENCE,
            "Retrieving all events from database");
        SQLiteDatabase db = this.getReadableDatabase();

        // Passes null for both filter arguments and names only EventJson, so callers get the JSON
        // text without IDs. removeEventStrings deletes by that same text.
        return getArray(db,getTableName(),null,null,COLUMN_EVENT_JSON);
    }


    protected boolean addEvent(PersistedData event){
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT_ID, event.getID());
        values.put(COLUMN_EVENT_JSON, event.getJSONData());
        // The returned count is compared with the environment's FORESEE_DB_OVERFLOW_LIMIT. With
        // production's 200000, a count of 200000 or more triggers clear(), and a DatabaseOverflow
        // event with the count as fs_quantity is logged only when clear() succeeds.
        long addedCount = addItem(getTableName(), values);
        if(addedCount >= Environment.getAsLong(BaseEnvironment.ConfigKey.FORESEE_DB_OVERFLOW_LIMIT)){
            if (clear()){
                SdkEvent overflowEvent = new SdkEvent(SdkEvent.EventType.DatabaseOverflow);
                EventLogger.logEvent(overflowEvent.putMetric("fs_quantity", Double.valueOf(addedCount)));
            }

        }
        return addedCount >= 0;
    }

    /**
     * Adds all provided events to their respective tables (based on implementation)
     *
     * @param events events from any table that extends SQLitePersister (based on implementation).
     *
     * @return true if all events were inserted, false if any fail
     */
    public boolean addEvents(ArrayList<PersistedData> events) {
        boolean result = true;
        try {
            // The check runs once, before the batch, so when the disk is nearly full nothing is
            // inserted and false is returned.
            if (storage.isDiskCapacityAlmostFull()) {
                Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,
                    "Disk Almost Full, aborting inserts!");
                return false;
            }

            SQLiteDatabase db = this.getWritableDatabase();
            for (PersistedData event : events) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_EVENT_ID, event.getID());
                values.put(COLUMN_EVENT_JSON, event.getJSONData());
                // insert returns -1 on error, including a duplicate EventId. The && result keeps
                // the flag false once any row fails, while later rows are still inserted: for
                // events A, B and C where only B fails, A and C are stored and the method returns
                // false.
                if (db.insert(getTableName(), COLUMN_EVENT_ID + "=?", values) != -1L && result){
                    result = true; //because we don't want to set true if something breaks and then works, since it broke
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            // Any exception, such as failing to open the database, is logged and gives false, even
            // if some events were already inserted.
            EventLogger.logEvent(new ExceptionEvent(e, true));
            result = false;
        }
        return result;
    }

    /**
     * Removes event from provided table based on its unique identifier
     *
     * @param event event from any table that extends SQLitePersister (based on implementation).
     *
     * @return true if successful, false if event failed to remove
     */
    public boolean removeEvent(PersistedData event) {
        boolean result = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // delete returns the number of rows removed, so true means at least one row had this
            // ID. The "" + getID() concatenation turns a null ID into the text "null".
            result = db.delete(
                getTableName(),
                COLUMN_EVENT_ID + "=?",
                new String[]{"" + event.getID()}) != 0;

            Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,
                result?
                String.format(Locale.CANADA, "Removed event for %s", event.getID())
                : String.format(Locale.CANADA, "Failed removing event for  %s", event.getID()));

        } catch (Exception e) {
            EventLogger.logEvent(new ExceptionEvent(e, true));
            result = false;
        }
        return result;
    }

    /**
     * Returns false once any event fails to be removed.
     *
     * @param events events from any table that extends SQLitePersister (based on implementation).
     *
     */
    public boolean removeEvents(ArrayList<PersistedData> events) {
        boolean result = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,
                String.format(Locale.CANADA, "Removing %d events", events.size()));

            for (PersistedData event : events) {
                // This uses the same latch as addEvents: after the first ID with no matching row,
                // every later deletion is still tried. The log line below reports the latched flag
                // rather than this event's own outcome.
                if (db.delete(
                    getTableName(),
                    COLUMN_EVENT_ID + "=?",
                    new String[]{"" + event.getID()}) != 0 && result){
                    result = true;
                } else {
                    result = false;
                }
                Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,
                    result?
                        String.format(Locale.CANADA, "Removed event for %s", event.getID())
                        : String.format(Locale.CANADA, "Failed removing event for  %s", event.getID()));
            }

        } catch (Exception e) {
            EventLogger.logEvent(new ExceptionEvent(e, true));
            result = false;
        }
        return result;
    }

    /**
     * @param eventStrings serialized data from provided table.
     *
     * @return true if all removed successfully, false if existed but 1 failed
     */
    public boolean removeEventStrings(ArrayList<String> eventStrings) {
        // An empty list returns true and deletes nothing.
        boolean result = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            for (String data : eventStrings) {
                // Matching is on the full JSON text, so every row whose EventJson equals the
                // string is deleted. A string that matches nothing sets the result to false for
                // the rest of the loop.
                if (db.delete(
                    getTableName(),
                    COLUMN_EVENT_JSON + "=?",
                    new String[]{"" + data}) == 0){
                    result = false;
                }
                Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,
                    result?
                        "Removed event for " + data
                        : "Failed removing event for " + data);

            }
        } catch (Exception e) {
            EventLogger.logEvent(new ExceptionEvent(e, true));
            result = false;
        }
        return result;
    }
}
