/*
 * Stand-in for the system SMS provider (authority "sms", Telephony.Sms), which Robolectric lacks:
 * an in-memory SQLite table with the columns the app reads (_id, thread_id, address, person, date,
 * type, body, read). Paths: / (all), /inbox (type 1), /sent (type 2), /draft (type 3). Every
 * address gets its own thread_id on its first message, as the system does. Writes notify
 * content://sms/. Register it with Robolectric.setupContentProvider(SmsProvider.class, "sms").
 */
package provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SmsProvider extends ContentProvider {
    public static final Uri SMS = Uri.parse("content://sms/");
    private static final String[] BOXES = {"", "inbox", "sent", "draft"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, type INTEGER, body TEXT, read INTEGER DEFAULT 0)");
        return true;
    }

    /** Message type a path stands for, 0 for the whole store. */
    private static int box(Uri uri) {
        String path = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        for (int i = 1; i < BOXES.length; i++) {
            if (BOXES[i].equals(path)) {
                return i;
            }
        }
        return 0;
    }

    private static String where(Uri uri, String selection) {
        if (box(uri) == 0) {
            return selection;
        }
        return selection == null ? "type = ?" : "type = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (box(uri) == 0) {
            return selectionArgs;
        }
        return DatabaseUtils.appendSelectionArgs(new String[]{String.valueOf(box(uri))}, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unlike the platform SMS provider, this stub sets no notification URI on the returned
        // cursor, so the cursor itself is not told of later changes.
        return db.query("sms", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (box(uri) != 0) {
            row.put("type", box(uri));
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        String address = row.getAsString("address");
        Cursor c = db.rawQuery("SELECT IFNULL((SELECT thread_id FROM sms WHERE address = ? LIMIT 1),"
                + " (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms))", new String[]{String.valueOf(address)});
        c.moveToFirst();
        row.put("thread_id", c.getLong(0));
        c.close();
        long id = db.insert("sms", null, row);
        getContext().getContentResolver().notifyChange(SMS, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("sms", where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(SMS, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("sms", values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(SMS, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android-dir/mms-sms";
    }
}
