/*
 * Gives subclasses a thin layer over SQLiteOpenHelper for building table SQL, inserting rows,
 * reading columns into lists and wiping tables, while leaving onCreate and onUpgrade to them.
 * Inserts go through addItem, which first asks the shared Storage whether the disk is almost full
 * and skips the write if so. Reads go through getArray, which builds a parameterised query, walks
 * the cursor and hands each row to addResult or addCompoundResult depending on how many columns
 * were requested. Failures on these paths are reported to EventLogger as ExceptionEvents and
 * turned into a default result instead of being thrown.
 */
package com.mitetia.sdk.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.ingestionEventLogging.model.ExceptionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SimplifiedSQLHelper extends SQLiteOpenHelper {
    /**
     * Filled by getTableCreationSQL with the table name and then the comma-separated column
     * definitions; IF NOT EXISTS makes running it again on an existing table harmless.
     */
    public static final String tableCreateFormat = "CREATE TABLE IF NOT EXISTS %s (%s);";
    /**
     * With ON DELETE CASCADE, deleting the referenced row also deletes every row that points at it
     * through this key.
     */
    public static final String foreignKeyFormat = "FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE";
    public static final String columnFormat = "%s %s";
    /**
     * Consulted by addItem before every insert to decide whether there is room to write.
     */
    protected Storage storage;

    public SimplifiedSQLHelper(Context context, Storage storage, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, databaseName, factory, version);
        this.storage = storage;
    }

    public SimplifiedSQLHelper(Context context, Storage storage, String databaseName, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, databaseName, factory, version, errorHandler);
        this.storage = storage;
    }

    /**
     * Maps a column to a Java object by its SQLite storage type: integers come back as Integer
     * through getInt, reals as Float, text as String and blobs as byte[]. A NULL column matches no
     * case and stays null.
     */
    private Object getObjectFromCursor(Cursor cursor, int index) {
        Object value = null;

        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                value = cursor.getInt(index);
                break;
            case Cursor.FIELD_TYPE_STRING:
                value = cursor.getString(index);
                break;
            case Cursor.FIELD_TYPE_BLOB:
                value = cursor.getBlob(index);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                value = cursor.getFloat(index);
                break;
        }

        return value;
    }

    protected String getForeignKeySQL(String columnName, String foreignTableName, String foreignTableKeyName) {
        return String.format(foreignKeyFormat, columnName, foreignTableName, foreignTableKeyName);
    }

    /**
     * Example: ("events", "id INTEGER PRIMARY KEY, body TEXT") gives "CREATE TABLE IF NOT EXISTS
     * events (id INTEGER PRIMARY KEY, body TEXT);".
     */
    protected String getTableCreationSQL(String tableName, String columnsWithTypes) {
        return String.format(tableCreateFormat, tableName, columnsWithTypes);
    }

    /**
     * Passing "1" as the WHERE clause matches every row, so the table is emptied but kept. The
     * given db is closed in every outcome, so callers must not use it afterwards. Returns false
     * only when the delete throws.
     */
    protected boolean clearTable(SQLiteDatabase db, String tableName) {
        try {
            db.delete(tableName, "1", null);
            return true;
        } catch (Exception ex) {
            EventLogger.logEvent(new ExceptionEvent(ex, true));
            return false;
        } finally {
            db.close();
        }
    }

    /**
     * Single-column form: each element is that column's value read as a String.
     */
    protected ArrayList<String> getArray(SQLiteDatabase db, String tableName, String whereColumn, String whereValue, String columnToReturn) {
        return getArray(db, tableName, whereColumn, whereValue, new String[]{columnToReturn});
    }

    protected <T> ArrayList<T> getArray(SQLiteDatabase db, String tableName, String whereColumn, String whereValue, String[] columnToReturn) {
        ArrayList<T> queryReturn = new ArrayList<T>();
        String [] projection;

        List<String> columns = new ArrayList<>();
        Collections.addAll(columns, columnToReturn);

        try {
            projection = columns.toArray(new String[columns.size()]);

            // Example: whereColumn "state" and whereValue "new" give "state=?" bound to "new". A
            // null whereValue leaves just "state", which SQLite treats as a truth test on that
            // column. A null whereColumn selects all rows.
            String selection = whereColumn == null ? null : whereColumn + ((whereValue == null) ? "" : "=?");
            String selectionArgs [] = whereValue == null ? null : new String[] { whereValue };

            // whereColumn doubles as the ORDER BY, so rows come back sorted by the filter column,
            // or unsorted when it is null. The cursor is closed by try-with-resources, but db
            // stays open and remains the caller's to close.
            try (Cursor c = db.query(
                    tableName,          // The table to query
                    projection,         // The array of columns to return (pass null to get all)
                    selection,          // The columns for the WHERE clause
                    selectionArgs,      // The values for the WHERE clause
                    null,               // don't group the rows
                    null,               // don't filter by row groups
                    whereColumn        // The sort order
            )) {
                Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,"Found " + c.getCount() + " item" + (c.getCount() != 1 ? "s:" : ":"));

                if (c.getCount() > 0) {
                    // Always go to first
                    c.moveToFirst();
                    //If there is more, keep going
                    do {
                        // Requesting one column yields String elements, and requesting several
                        // yields one ArrayList<Object> per row.
                        if (columnToReturn.length > 1) {
                            //Compound
                            addCompoundResult(columnToReturn.length, queryReturn, c);
                        } else {
                            //Normal
                            addResult(queryReturn, c);
                        }

                    } while (c.moveToNext());
                }
            }
        } catch (Exception ex) {
            // Rows collected before the failure are still returned, so a partial list is possible.
            EventLogger.logEvent(new ExceptionEvent(ex, true));
            Logging.verintLog(Logging.LogLevel.WARN, LogTags.PERSISTENCE, "Error fetching from DB: " + ex);
        }
        return queryReturn;
    }

    /**
     * Reads column 0 as text; the cast to T is unchecked, so callers must expect String elements.
     */
    protected <T> void addResult(ArrayList<T> queryReturn, Cursor c) {
        //Just add a single item to the list
        String itemSerialized = c.getString(0);
        queryReturn.add((T)itemSerialized);

        Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,itemSerialized);
    }

    /**
     * Builds one ArrayList<Object> per row from the first columnsToReturn columns, in projection
     * order. The debug line reads column 1 as text, so at least two columns are needed, which
     * getArray guarantees by calling this only when more than one was requested.
     */
    protected <T> void addCompoundResult(int columnsToReturn, ArrayList<T> queryReturn, Cursor c) {
        //Add an ArrayList as the item to return
        ArrayList<Object> item = new ArrayList<>();
        for (int i = 0; i < columnsToReturn; i++)
        {
            Object value = getObjectFromCursor(c, i);

            //Now add into the row
            item.add(value);
        }
        queryReturn.add((T)item);

        Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,c.getString(1));

    }

    /**
     * Returns the new row id, or -1 when Storage reports the disk almost full, when the insert
     * fails, or when an exception is thrown. Opens its own writable database and closes it
     * afterwards, instead of taking a db from the caller as the read helpers do.
     */
    protected long addItem(String tableName, ContentValues item) {
        SQLiteDatabase db = null;
        long atIndex = -1;

        try {

            //Check if we should even be adding any items to the DB
            if (storage.isDiskCapacityAlmostFull()) {
                Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Disk Almost Full, aborting insert!");
                // The finally block still runs, but db is null at this point, so nothing is
                // closed.
                return -1;
            }

            // Gets the repository in write mode
            db = getWritableDatabase();

            // Insert the new row, returning the primary key value of the new row
            atIndex = db.insert(tableName, null, item);
        } catch (Exception ex) {
            EventLogger.logEvent(new ExceptionEvent(ex, true));
        } finally {
            if (db != null) {
                db.close();
            }
        }

        if (atIndex < 0) {
            Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,"Insert failed");
        } else {
            Logging.verintLog(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE,"Added at index: " + atIndex);
        }
        return atIndex;
    }
}
