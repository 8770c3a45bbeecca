/*
 * Stand-in for the system contacts provider (authority com.android.contacts), which Robolectric
 * does not have: an in-memory SQLite store serving the URIs and columns the app uses.
 * One raw contact makes one contact (contact id = raw contact id); a contact's name is its
 * StructuredName data row. URIs: contacts[/#], raw_contacts (query, insert, update, delete with
 * its data), data (query with contact_id and display_name, insert, update, delete),
 * data/phones, phone_lookup/<number> (numbers equal when their digits are, or when one ends with
 * the other's last 7 or more). Every change notifies ContactsContract.AUTHORITY_URI.
 */
package provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, RAW = 3, DATA = 4, PHONES = 5, LOOKUP = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT);
        MATCHER.addURI(a, "raw_contacts", RAW);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "phone_lookup/*", LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database is in memory because the name is null, so contacts last only as long as
        // this provider object, unlike the platform's stored contacts.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0)");
                d.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)");
                d.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, (SELECT data1 FROM data d WHERE d.raw_contact_id = r._id"
                        + " AND d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "' LIMIT 1) AS display_name,"
                        + " EXISTS (SELECT 1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '"
                        + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM raw_contacts r");
                d.execSQL("CREATE VIEW view_data AS SELECT d.*, d.raw_contact_id AS contact_id, c.display_name AS display_name"
                        + " FROM data d JOIN contacts c ON c._id = d.raw_contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor c;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                c = db.query("contacts", projection, selection, args, null, null, sortOrder);
                break;
            case CONTACT:
                // For contacts/# this stub drops the caller's selection and arguments, while the
                // platform provider applies them together with the id.
                c = db.query("contacts", projection, "_id=" + ContentUris.parseId(uri), null, null, null, sortOrder);
                break;
            case RAW:
                c = db.query("raw_contacts", projection, selection, args, null, null, sortOrder);
                break;
            case DATA:
                c = db.query("view_data", projection, selection, args, null, null, sortOrder);
                break;
            case PHONES:
                c = db.query("(SELECT * FROM view_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "')",
                        projection, selection, args, null, null, sortOrder);
                break;
            case LOOKUP:
                c = lookup(uri.getLastPathSegment(), projection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        c.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return c;
    }

    private Cursor lookup(String number, String[] projection) {
        String[] columns = projection != null ? projection : new String[]{"_id", "display_name", "number"};
        MatrixCursor result = new MatrixCursor(columns);
        Cursor c = db.rawQuery("SELECT contact_id, display_name, data1 FROM view_data WHERE mimetype = ? ORDER BY _id",
                new String[]{Phone.CONTENT_ITEM_TYPE});
        while (c.moveToNext()) {
            if (sameNumber(number, c.getString(2))) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals("display_name") ? c.getString(1)
                            : columns[i].equals("number") ? c.getString(2) : c.getLong(0);
                }
                result.addRow(row);
            }
        }
        c.close();
        return result;
    }

    private static boolean sameNumber(String a, String b) {
        a = a.replaceAll("\\D", "");
        b = b == null ? "" : b.replaceAll("\\D", "");
        String shorter = a.length() < b.length() ? a : b;
        return a.equals(b) || (shorter.length() >= 7 && (a.endsWith(shorter) && b.endsWith(shorter)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        if (MATCHER.match(uri) == RAW) {
            id = db.insertOrThrow("raw_contacts", null, values);
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
        } else if (MATCHER.match(uri) == DATA) {
            id = db.insertOrThrow("data", null, values);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Only raw_contacts and data URIs are accepted here; contacts URIs throw
        // IllegalArgumentException, though the platform provider accepts deletes on contacts.
        int n = db.update(table(uri), values, selection, args);
        changed();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        if (table.equals("raw_contacts")) {
            db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE "
                    + (selection == null ? "1" : selection) + ")", args);
        }
        int n = db.delete(table, selection, args);
        changed();
        return n;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case RAW:
                return "raw_contacts";
            case DATA:
                return "data";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, while the platform contacts provider returns the
        // ContactsContract MIME types.
        return null;
    }
}
