package com.tallavex.blch.simple.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import provider.CallLogProvider;
import provider.ContactsProvider;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the contact and phone screen tests.
 */
public class ContactTestSupport {

    public static ContactInfo contact(String name, String... phones) {
        ContactInfo info = new ContactInfo();
        info.displayName = name;
        info.phones = phones.length == 0 ? null : Arrays.asList(phones);
        return info;
    }

    /**
     * Stores a contact through ContactUtils and returns its id.
     */
    public static long seed(String name, String... phones) {
        return ContactUtils.addContact(RuntimeEnvironment.getApplication(), contact(name, phones));
    }

    public static void registerProviders() {
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
    }

    /**
     * Runs the main looper until the screens' worker threads have delivered and condition holds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    /**
     * Clicks the view of activity that shows text.
     */
    public static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks the item of the dialog shown last that shows text (action sheets).
     */
    public static void clickTextInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks the given button of the dialog shown last.
     */
    public static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps row position of the list in the dialog shown last (phone pickers).
     */
    public static void pickInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list_items);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps row position of a screen's list, with a row view the adapter made.
     */
    public static View tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        ShadowLooper.idleMainLooper();
        return row;
    }
}
