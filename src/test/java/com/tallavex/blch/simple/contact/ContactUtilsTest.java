/*
 * Exercises ContactUtils against a Robolectric contacts provider. The single test adds two
 * contacts: one has two numbers and a PNG photo, the other has no numbers. It then reads them back
 * through each lookup, the list helpers and an update. setUp creates the provider before each
 * test, and every call shares the application context taken there.
 */
package com.tallavex.blch.simple.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.util.t9search.T9Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import provider.ContactsProvider;

import static com.tallavex.blch.simple.contact.ContactTestSupport.contact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        // Registering ContactsProvider under ContactsContract.AUTHORITY makes the resolver calls
        // inside ContactUtils reach it. It is built anew for each test, which the counts of 2
        // below rely on.
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void addFindUpdateAndList() {
        ContactInfo zhang = contact("张三", "13800000001", "010-6655 4433");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4×4 PNG gives the first contact a photo. The head and getDisplayPhoto checks need
        // it, and the no-number contact gets none, so its photo is null.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        zhang.head = png.toByteArray();
        long id = ContactUtils.addContact(context, zhang);
        long noPhone = ContactUtils.addContact(context, contact("李四"));
        assertTrue(id > 0 && noPhone > 0 && id != noPhone);

        // By id, by either number (a +86 form too), by number and name; unknown ones give null.
        ContactInfo byId = ContactUtils.getContactById(context, String.valueOf(id));
        assertEquals("张三", byId.displayName);
        assertEquals(Arrays.asList("13800000001", "010-6655 4433"), byId.phones);
        // "+8613800000001" must find the contact stored as "13800000001", so the country prefix is
        // ignored. "01066554433" must match "010-6655 4433", so hyphens and spaces do not count.
        assertEquals(String.valueOf(id), ContactUtils.getContactByPhone(context, "+8613800000001", false).contactId);
        assertEquals("张三", ContactUtils.getContactByPhone(context, "01066554433", false).displayName);
        // Passing true asks for the photo to be loaded into head; the other lookups pass false and
        // only read ids and names.
        assertNotNull(ContactUtils.getContactByPhone(context, "13800000001", true).head);
        assertNull(ContactUtils.getContactByPhone(context, "13900000000", false));
        assertNull(ContactUtils.getContactByPhone(context, null, false));
        assertEquals(String.valueOf(id), ContactUtils.getContactByNamePhone(context, "13800000001", "张三").contactId);
        assertNull(ContactUtils.getContactByNamePhone(context, "13800000001", "王五"));
        assertTrue(ContactUtils.isContactExists(context, String.valueOf(noPhone)));
        assertFalse(ContactUtils.isContactExists(context, null));
        assertNotNull(ContactUtils.getDisplayPhoto(context, id));
        assertNull(ContactUtils.getDisplayPhoto(context, noPhone));

        // A contact without numbers has null phones and is left out of the pickers.
        assertNull(ContactUtils.getContactById(context, String.valueOf(noPhone)).phones);
        // getAllContacts counts both contacts, but getSelectContacts keeps only the one with
        // numbers. getDialContacts yields one entry per number, so the first contact's two numbers
        // give two entries, with the landline second.
        assertEquals(2, ContactUtils.getAllContacts(context).size());
        assertEquals(1, ContactUtils.getSelectContacts(context).size());
        List<T9Contact> dial = ContactUtils.getDialContacts(context);
        assertEquals(2, dial.size());
        assertEquals("010-6655 4433", dial.get(1).number);

        // An update replaces name and numbers and keeps the photo when no new head is given.
        byId.displayName = "张三丰";
        byId.phones = Arrays.asList("13700000000");
        // An update returns the same id, and the old number is no longer found afterwards.
        assertEquals(id, ContactUtils.updateContact(context, byId));
        ContactInfo updated = ContactUtils.getContactById(context, String.valueOf(id));
        assertEquals("张三丰", updated.displayName);
        assertEquals(Arrays.asList("13700000000"), updated.phones);
        assertNull(ContactUtils.getContactByPhone(context, "13800000001", false));
        assertNotNull(ContactUtils.getDisplayPhoto(context, id));

        ContactInfo gone = contact("无", "1");
        gone.contactId = "999";
        // An id that matches no stored contact makes updateContact return -1 rather than insert a
        // new row.
        assertEquals(-1, ContactUtils.updateContact(context, gone));
    }
}
