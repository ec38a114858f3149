package com.quareria.calllogger.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Owns the app's database. Queries on MessagesContract.AUTHORITY return the call status messages;
 * a query on AUTHORITY_RESET empties the app's tables.
 */
public class LogProvider extends ContentProvider {
    /**
     * Must match the authority declared for this provider in the manifest.
     */
    public static final String AUTHORITY = "com.quareria.calllogger.provider";
    /**
     * Querying this URI deletes data and returns null instead of a cursor.
     */
    public static final Uri AUTHORITY_RESET = Uri.parse("content://" + AUTHORITY + "/reset");

    private static final int MESSAGES = 1;
    private static final int RESET = 2;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only these two paths match; any other URI makes query throw.
        sUriMatcher.addURI(AUTHORITY, "messages", MESSAGES);
        sUriMatcher.addURI(AUTHORITY, "reset", RESET);
    }

    private SQLiteDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        mDbHelper = new SQLiteDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Writable even for reads, because RESET deletes through the same handle.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            case MESSAGES:
                // The only case that returns a cursor; the caller must close it.
                return db.query("messages", projection, selection, selectionArgs, null, null, sortOrder);
            case RESET:
                // Empties every table in TABLES but keeps the tables themselves.
                for (String table : SQLiteDbHelper.TABLES) {
                    db.delete(table, null, null);
                }
                // Callers of reset get null, so they must not use the result.
                return null;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Rows are written straight through SQLiteDbHelper, as SyncInfoData does, not through the
     * provider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    public static class SQLiteDbHelper extends SQLiteOpenHelper {
        /**
         * Tables cleared by reset; a table added in onCreate must be added here too.
         */
        private static final String[] TABLES = {"log_calls", "messages", "log_sync"};

        public SQLiteDbHelper(Context context) {
            // Version 1; raising it calls onUpgrade, which does nothing, so a schema change needs
            // code there.
            super(context, "calllogger.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE log_calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, call_log_id INTEGER,"
                    + " description TEXT, dirrection TEXT, message_id INTEGER, number TEXT, phonebook_name TEXT,"
                    + " sim_id INTEGER, sim_name TEXT, sim_number TEXT, sync_state INTEGER, timestamp INTEGER,"
                    + " timestamp_ended INTEGER, file_record_file TEXT, call_state TEXT)");
            db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER,"
                    + " default_id INTEGER, text TEXT, updated INTEGER)");
            // SyncInfoData sorts log_sync by timestamp and _id, so keep those column names.
            db.execSQL("CREATE TABLE log_sync (_id INTEGER PRIMARY KEY AUTOINCREMENT, request TEXT, response TEXT,"
                    + " timestamp INTEGER, request_parameters TEXT, request_type TEXT, result TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
