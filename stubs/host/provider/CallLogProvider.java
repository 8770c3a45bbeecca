/*
 * Stand-in for the system call-log provider (authority call_log), which Robolectric does not
 * have: an in-memory SQLite table calls (_id, number, date, duration, type, name, new) served at
 * content://call_log/calls[/#] with query, insert, update and delete (and so applyBatch).
 * Every change notifies CallLog.Calls.CONTENT_URI.
 */
package provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProvider extends ContentProvider {
    private static final int CALLS = 1, CALL = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null database name makes the table in memory, so rows last only as long as this
        // provider object, unlike the platform's stored call log.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                        + " duration INTEGER, type INTEGER, name TEXT, new INTEGER DEFAULT 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /**
     * The caller's selection, narrowed to the row for calls/#.
     */
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case CALLS:
                return selection;
            case CALL:
                return "_id=" + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor c = db.query("calls", projection, where(uri, selection), args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        long id = db.insertOrThrow("calls", null, values);
        changed();
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db.update("calls", values, where(uri, selection), args);
        changed();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete("calls", where(uri, selection), args);
        changed();
        return n;
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, whereas the platform call-log provider answers with the
        // CallLog.Calls directory and item MIME types.
        return null;
    }
}
