/*
 * The contact lists come from load, which makes two queries. It first reads the contacts sorted by
 * display name, then reads the phone rows in _ID order, and joins each number to its contact
 * through a map keyed by Contacts._ID. Single-contact lookups, getAllContacts, getSelectContacts
 * and getDialContacts are all built on load. Writes send one batch of ContentProviderOperations.
 * addContact inserts a raw contact and then its data rows through putData. updateContact deletes
 * the raw contact's name and number rows, and its photo rows when a new head is given, before
 * putData inserts the new rows. Photos are read apart from load, as blobs, by getPhoto.
 */
package com.tallavex.blch.simple.contact.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.util.t9search.T9Contact;
import com.tallavex.blch.simple.util.t9search.T9SearchSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统联系人的读写（ContactsContract）。联系人以 Contacts._ID 标识。
 */
public class ContactUtils {

    /**
     * An empty or null id gives false without a query; otherwise a load for that id must find a
     * row.
     */
    public static boolean isContactExists(Context context, String id) {
        return !TextUtils.isEmpty(id) && !load(context, id).isEmpty();
    }

    /**
     * Finds the contact that owns the number; withHead also reads its photo bytes into head.
     * Null when the number is empty or belongs to no contact.
     */
    public static ContactInfo getContactByPhone(Context context, String num, boolean withHead) {
        if (TextUtils.isEmpty(num)) {
            return null;
        }
        ContactInfo info = null;
        // Uri.encode escapes characters such as '#' in the number. When several contacts own the
        // number, only the first row returned is used.
        Cursor c = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(num)),
                new String[]{PhoneLookup._ID}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                info = getContactById(context, c.getString(0));
            }
            c.close();
        }
        if (info != null && withHead) {
            // contactId is the decimal Contacts._ID string set by load, so it parses as a long.
            info.head = getPhoto(context, Long.parseLong(info.contactId));
        }
        return info;
    }

    /**
     * null when no contact has that id.
     */
    public static ContactInfo getContactById(Context context, String id) {
        List<ContactInfo> list = load(context, id);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The contact that has this number and exactly this name, or null.
     */
    public static ContactInfo getContactByNamePhone(Context context, String phone, String name) {
        // Every lookup row for the number is checked until one whose display name equals name
        // exactly. When two contacts share a number, only the one with the exact name is returned.
        Cursor c = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
                new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME}, null, null, null);
        String id = null;
        if (c != null) {
            while (id == null && c.moveToNext()) {
                if (TextUtils.equals(name, c.getString(1))) {
                    id = c.getString(0);
                }
            }
            c.close();
        }
        return id == null ? null : getContactById(context, id);
    }

    /**
     * null when the contact has no photo row. It is also null when the stored bytes do not decode.
     */
    public static Bitmap getDisplayPhoto(Context context, long id) {
        return getBitmap(getPhoto(context, id));
    }

    public static Bitmap getBitmap(byte[] data) {
        // BitmapFactory.decodeByteArray gives null for bytes it cannot decode.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Stores a new contact with its name, numbers and head; returns its Contacts._ID, or -1.
     */
    public static long addContact(Context context, ContactInfo info) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // The raw contact gets no account type or name. It must be operation 0, because
            // putData links every data row back to index 0 when rawId is null.
            ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null).build());
            // A null rawId makes putData point each row at the raw contact inserted above.
            putData(ops, null, info);
            ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            // results[0] holds the new raw contact's URI. Its raw id is mapped to the aggregate
            // Contacts._ID, which is the id the rest of this class uses.
            Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID},
                    RawContacts._ID + "=?", new String[]{String.valueOf(ContentUris.parseId(results[0].uri))}, null);
            // Stays -1 when no raw contact row is found.
            long id = -1;
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
            c.close();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Replaces the name and numbers of contact info.contactId, and its photo when head is set;
     * returns the id, or -1.
     */
    public static long updateContact(Context context, ContactInfo info) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Only the first raw contact of the contact is edited; a contact with none returns -1.
            Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                    RawContacts.CONTACT_ID + "=?", new String[]{info.contactId}, null);
            String rawId = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            if (rawId == null) {
                return -1;
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // The bound arguments are rawId followed by three MIME types.
            String where = Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + " IN (?,?,?)";
            // Without a new head the photo type is left out of the delete, keeping the stored one.
            String photoType = info.head != null ? Photo.CONTENT_ITEM_TYPE : StructuredName.CONTENT_ITEM_TYPE;
            ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI).withSelection(where,
                    new String[]{rawId, StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, photoType}).build());
            // The delete comes first in the same batch, so the new name and number rows replace
            // the old ones instead of adding to them.
            putData(ops, rawId, info);
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            // Returns the same id that came in with info.
            return Long.parseLong(info.contactId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static List<ContactInfo> getAllContacts(Context context) {
        return load(context, null);
    }

    /**
     * The contacts that have at least one number.
     */
    public static List<ContactInfo> getSelectContacts(Context context) {
        List<ContactInfo> list = new ArrayList<>();
        for (ContactInfo info : load(context, null)) {
            // phones is null only when load found no number for the contact.
            if (info.phones != null) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * One T9 entry per number of every contact, keyed by the contact's name.
     */
    public static List<T9Contact> getDialContacts(Context context) {
        List<T9Contact> list = new ArrayList<>();
        for (ContactInfo info : getSelectContacts(context)) {
            // A contact with two numbers gives two entries that share its id, name and T9 key.
            for (String phone : info.phones) {
                list.add(new T9Contact(info.contactId, info.displayName, phone, T9SearchSupport.buildT9Key(info.displayName)));
            }
        }
        return list;
    }

    /**
     * Contacts ordered by name, with their numbers; id null loads all, otherwise that one.
     */
    private static List<ContactInfo> load(Context context, String id) {
        ContentResolver resolver = context.getContentResolver();
        // Both queries take the same argument array; each has one placeholder when id is set.
        String[] args = id == null ? null : new String[]{id};
        List<ContactInfo> list = new ArrayList<>();
        Map<String, ContactInfo> byId = new HashMap<>();
        Cursor c = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.DISPLAY_NAME},
                id == null ? null : Contacts._ID + "=?", args, Contacts.DISPLAY_NAME);
        while (c.moveToNext()) {
            ContactInfo info = new ContactInfo();
            info.contactId = c.getString(0);
            info.displayName = c.getString(1);
            list.add(info);
            byId.put(info.contactId, info);
        }
        c.close();
        // Sorting by Phone._ID keeps each contact's numbers in the order their rows were stored.
        c = resolver.query(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID, Phone.NUMBER},
                id == null ? null : Phone.CONTACT_ID + "=?", args, Phone._ID);
        while (c.moveToNext()) {
            // A number whose contact was not returned by the first query is skipped.
            ContactInfo info = byId.get(c.getString(0));
            if (info != null) {
                // The list is created only on the first number, so a contact without numbers keeps
                // phones null.
                if (info.phones == null) {
                    info.phones = new ArrayList<>();
                }
                info.phones.add(c.getString(1));
            }
        }
        c.close();
        return list;
    }

    private static byte[] getPhoto(Context context, long id) {
        // Reads the first photo row of the aggregate contact. The result is null when there is no
        // row or when the query returns no cursor.
        Cursor c = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Photo.PHOTO},
                Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[]{String.valueOf(id), Photo.CONTENT_ITEM_TYPE}, null);
        byte[] photo = null;
        if (c != null) {
            if (c.moveToFirst()) {
                photo = c.getBlob(0);
            }
            c.close();
        }
        return photo;
    }

    /**
     * Adds the name, number and head rows of info to rawId, or to the raw contact inserted by
     * the first operation when rawId is null.
     */
    private static void putData(ArrayList<ContentProviderOperation> ops, String rawId, ContactInfo info) {
        List<ContentProviderOperation.Builder> rows = new ArrayList<>();
        // A name row is always written, even when displayName is null.
        rows.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, info.displayName));
        if (info.phones != null) {
            for (String phone : info.phones) {
                rows.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE));
            }
        }
        if (info.head != null) {
            rows.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, info.head));
        }
        // Back reference 0 depends on the raw contact insert being the first operation, which
        // holds in addContact. updateContact passes a rawId, so its leading delete is never
        // back-referenced.
        for (ContentProviderOperation.Builder row : rows) {
            if (rawId == null) {
                row.withValueBackReference(Data.RAW_CONTACT_ID, 0);
            } else {
                row.withValue(Data.RAW_CONTACT_ID, rawId);
            }
            ops.add(row.build());
        }
    }
}
