/*
 * Drives the contact screens end to end in Robolectric: home list, add and edit form, photo
 * picker, detail, search, and the multi or single contact picker. Each test seeds or creates
 * contacts through registered providers and builds each screen from the intent the previous one
 * started. Results are handed back with receiveResult, and asynchronous loads are waited for with
 * await. The last tests check edge cases: contacts without a name or numbers, recycled list rows,
 * and a tap that lands while a new filter result is pending.
 */
package com.tallavex.blch.simple.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.sms.SmsSendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.tallavex.blch.simple.contact.ContactTestSupport.await;
import static com.tallavex.blch.simple.contact.ContactTestSupport.clickInDialog;
import static com.tallavex.blch.simple.contact.ContactTestSupport.clickText;
import static com.tallavex.blch.simple.contact.ContactTestSupport.next;
import static com.tallavex.blch.simple.contact.ContactTestSupport.pickInDialog;
import static com.tallavex.blch.simple.contact.ContactTestSupport.seed;
import static com.tallavex.blch.simple.contact.ContactTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes Bitmap compress and decode real pixels, which the 256×128 size check
 * relies on. The qualifiers pin a 360×640 dp xhdpi screen so layouts are the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactsJobsTest {

    @Before
    public void setUp() {
        // Called before every test, so each one starts with freshly registered providers.
        ContactTestSupport.registerProviders();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for the row directly. Passing a non-null recycled view checks that getView
     * resets every field of a reused row instead of keeping the previous contact's text.
     */
    private static String rowText(ListView list, int position, View recycled, int id) {
        return ((TextView) list.getAdapter().getView(position, recycled, list).findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click runs the handlers and posted work it triggered before
     * the next assertion reads the screen.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addWithTwoNumbersAndPhotoThenListAndFindByInitials() throws Exception {
        ActivityController<ContactActivity> home = Robolectric.buildActivity(ContactActivity.class).setup();
        final ContactActivity contacts = home.get();
        final ListView list = (ListView) contacts.findViewById(R.id.list);
        // With no contacts yet, the empty view must become visible once the asynchronous load
        // finishes.
        await(() -> contacts.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);

        clickText(contacts, "新建联系人");
        Intent addIntent = next(contacts);
        // next returns the intent the home screen started, so building the add screen from it
        // carries over whatever extras the home screen put in.
        final ContactsAddActivity add = Robolectric.buildActivity(ContactsAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.contactsadd_setname)).setText("张三");
        LinearLayout phones = (LinearLayout) add.findViewById(R.id.lladdcontacts_phone);
        ((EditText) phones.getChildAt(0).findViewById(R.id.item_addcontacts_phone)).setText("13800000001");
        // Adds a second number row, which then sits at child index 1 of the phones layout.
        click(add, R.id.llcontactsadd_addnewphone);
        ((EditText) phones.getChildAt(1).findViewById(R.id.item_addcontacts_phone)).setText("13900000002");

        // The photo comes from the gallery through SelectImgHeadActivity, shrunk to 256 px.
        click(add, R.id.llcontactsadd_image);
        Intent pickIntent = next(add);
        SelectImgHeadActivity pick = Robolectric.buildActivity(SelectImgHeadActivity.class, pickIntent).setup().get();
        clickText(pick, "从相册选择");
        Intent gallery = next(pick);
        // The gallery is asked for with ACTION_GET_CONTENT; the test answers it with a file URI to
        // a temporary PNG.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File file = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The source is 600×300. Shrinking the longer side to 256 scales by 256/600, so the
            // height becomes 300 × 256 / 600 = 128, as asserted below.
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The picker returns the shrunk head as image bytes in the "photo" extra, which
        // ContactUtils.getBitmap turns back into a Bitmap.
        Bitmap head = ContactUtils.getBitmap(shadowOf(pick).getResultIntent().getByteArrayExtra("photo"));
        assertEquals(256, head.getWidth());
        assertEquals(128, head.getHeight());
        // Feeding the picker's result to the add screen is what changes its head label to "修改头像".
        shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("修改头像", text(add, R.id.contactsadd_setheadtext));

        click(add, R.id.llcontactsadd_save);
        await(add::isFinishing);
        // The save result's "data" extra carries the stored ContactInfo, including the contactId
        // the provider assigned.
        ContactInfo saved = (ContactInfo) shadowOf(add).getResultIntent().getSerializableExtra("data");
        ContactInfo stored = ContactUtils.getContactById(add, saved.contactId);
        assertEquals(Arrays.asList("13800000001", "13900000002"), stored.phones);
        assertNotNull(ContactUtils.getDisplayPhoto(add, Long.parseLong(saved.contactId)));

        // Pausing and resuming the home screen makes it load the list again, now holding the one
        // new contact.
        home.pause().resume();
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.displayName)).getText().toString());
        assertEquals("13800000001", ((TextView) row.findViewById(R.id.number)).getText().toString());
        // Tapping a row starts the detail with the row's id in "contactId".
        tapRow(list, 0);
        assertEquals(saved.contactId, next(contacts).getStringExtra("contactId"));

        // Search by pinyin initials; a result opens the detail.
        clickText(contacts, "搜索");
        // The search screen starts by listing all contacts, here one.
        final ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class, next(contacts)).setup().get();
        final ListView results = (ListView) search.findViewById(R.id.list);
        await(() -> results.getAdapter().getCount() == 1);
        ((EditText) search.findViewById(R.id.et_key)).setText("ls");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.nodata).getVisibility());
        ((EditText) search.findViewById(R.id.et_key)).setText("zs");
        assertEquals(1, results.getAdapter().getCount());
        results.getAdapter().getView(0, null, results).performClick();
        Intent detail = next(search);
        assertEquals(ContactsSimpleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(saved.contactId, detail.getStringExtra("contactId"));
    }

    @Test
    public void detailCallsTextsEditsAndDeletes() throws Exception {
        // Two numbers are seeded so the detail shows two phone rows and call and SMS both go
        // through a number picker.
        long id = seed("李四", "13800000001", "13900000002");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactsSimpleDetailActivity.class)
                .putExtra("contactId", String.valueOf(id));
        final ContactsSimpleDetailActivity detail = Robolectric.buildActivity(ContactsSimpleDetailActivity.class, open).setup().get();
        await(() -> text(detail, R.id.contact_name).equals("李四"));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.phones_layout)).getChildCount());

        // Two numbers: a picker, then the call or the SMS screen.
        click(detail, R.id.contact_simple_detail_call);
        // Choosing item 1 picks the second number, so the call intent's data is "tel:13900000002".
        pickInDialog(1);
        Intent call = next(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
        click(detail, R.id.contact_simple_detail_sendmessage);
        pickInDialog(0);
        Intent sms = next(detail);
        assertEquals(SmsSendActivity.class.getName(), sms.getComponent().getClassName());
        // The SMS screen is opened with channel 1 and the chosen number in "phone".
        assertEquals(1, sms.getIntExtra("channel", 0));
        assertEquals("13800000001", sms.getStringExtra("phone"));

        // Edit: rename, drop the second number; the detail reloads from the result.
        click(detail, R.id.tvAllSelect);
        // The edit screen gets the contact in "id", not "contactId" as the detail does.
        Intent editIntent = next(detail);
        assertEquals(String.valueOf(id), editIntent.getStringExtra("id"));
        final ContactsAddActivity edit = Robolectric.buildActivity(ContactsAddActivity.class, editIntent).setup().get();
        await(() -> text(edit, R.id.contactsadd_setname).equals("李四"));
        ((EditText) edit.findViewById(R.id.contactsadd_setname)).setText("李四光");
        LinearLayout phones = (LinearLayout) edit.findViewById(R.id.lladdcontacts_phone);
        // Deleting row 1 leaves only the first number, so the detail shows one phone row after
        // reloading.
        phones.getChildAt(1).findViewById(R.id.item_addcontacts_delete).performClick();
        click(edit, R.id.llcontactsadd_save);
        await(edit::isFinishing);
        // The detail reloads only when the edit screen's result is delivered to it, which the test
        // does by hand.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        await(() -> text(detail, R.id.contact_name).equals("李四光"));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.phones_layout)).getChildCount());

        click(detail, R.id.contact_simple_detail_delete);
        // Deleting asks for confirmation; after it the detail finishes and the contact can no
        // longer be read.
        clickInDialog(R.id.dialog_ok);
        assertTrue(detail.isFinishing());
        assertNull(ContactUtils.getContactById(detail, String.valueOf(id)));
    }

    @Test
    public void unknownNumberIsSavedAndShortcutButtonsWork() throws Exception {
        Intent byPhone = new Intent(RuntimeEnvironment.getApplication(), ContactsSimpleDetailActivity.class)
                .putExtra("phone", "10086");
        ContactsSimpleDetailActivity unknown = Robolectric.buildActivity(ContactsSimpleDetailActivity.class, byPhone).setup().get();
        // Advancing the looper clock by 300 ms runs work posted with a delay, which the plain idle
        // in click would not reach.
        shadowOf(unknown.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, ((LinearLayout) unknown.findViewById(R.id.phones_layout)).getChildCount());
        // Opened by number only, the delete button is labelled as a save button and opens the add
        // screen with the number in "phone".
        assertEquals("保存联系人", text(unknown, R.id.contact_simple_detail_delete));
        click(unknown, R.id.contact_simple_detail_delete);
        Intent save = next(unknown);
        assertEquals(ContactsAddActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("10086", save.getStringExtra("phone"));

        // A desktop shortcut whose id is stale finds the contact by name and number; its buttons
        // still work.
        seed("王五", "13700000000");
        // contactId 999 matches nothing, so the detail must fall back to cName and phone. The
        // screenId and cell extras mark a desktop shortcut, which relabels the delete button
        // "从桌面移除".
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), ContactsSimpleDetailActivity.class)
                .putExtra("contactId", "999").putExtra("cName", "王五").putExtra("phone", "13700000000")
                .putExtra("screenId", 1).putExtra("cellX", 0).putExtra("cellY", 2);
        final ContactsSimpleDetailActivity detail = Robolectric.buildActivity(ContactsSimpleDetailActivity.class, shortcut).setup().get();
        await(() -> text(detail, R.id.contact_name).equals("王五"));
        assertEquals("从桌面移除", text(detail, R.id.contact_simple_detail_delete));
        // With a single number the call starts straight away, with no picker dialog.
        click(detail, R.id.contact_simple_detail_call);
        assertEquals("tel:13700000000", next(detail).getDataString());

        // The detail's see-through title bar leaves other screens' title bars as they are.
        ContactActivity other = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // A ContactActivity created after the detail must still show a fully opaque title-bar
        // background, alpha 255.
        assertEquals(255, other.findViewById(R.id.common_head).getBackground().getAlpha());
    }

    @Test
    public void pickTwoContactsForSms() throws Exception {
        seed("张三", "13800000001");
        seed("李四", "13800000002");
        seed("王五", "13800000003");
        // This contact has no number, so the multi-select picker lists only the other three.
        seed("赵六");
        final SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 3);

        final EditText key = (EditText) select.findViewById(R.id.et_key);
        // Unlike the search screen, this picker filters asynchronously, so each change of the key
        // is followed by an await.
        key.setText("ls");
        await(() -> list.getAdapter().getCount() == 1);
        tapRow(list, 0);
        key.setText("");
        await(() -> list.getAdapter().getCount() == 3);
        // After the filter is cleared, row 2 is 王五, as the result lists below show.
        tapRow(list, 2);
        // The confirm button shows how many contacts are picked: one from the filtered list plus
        // one from the full list gives "确定(2)".
        assertEquals("确定(2)", ((TextView) select.findViewById(R.id.ok)).getText().toString());

        click(select, R.id.ok);
        await(select::isFinishing);
        Intent result = shadowOf(select).getResultIntent();
        // Names and phones come back as parallel lists in the order of the picks, with one id per
        // pick.
        assertEquals(Arrays.asList("李四", "王五"), result.getStringArrayListExtra("names"));
        assertEquals(Arrays.asList("13800000002", "13800000003"), result.getStringArrayListExtra("phones"));
        assertEquals(2, result.getStringArrayListExtra("ids").size());
    }

    @Test
    public void contactsWithoutNameOrNumbersAreListedAndSearched() throws Exception {
        seed("张三", "13800000001");
        seed("赵六");
        // A contact with no display name but two numbers tests matching and drawing when the name
        // is null.
        seed(null, "13700000000", "13900000002");
        // Single mode with a preselected entry lists every contact, with numbers or not.
        Intent single = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
                .putExtra(SelectContactActivity.INTENT_SINGLE, true)
                .putStringArrayListExtra(SelectContactActivity.INTENT_SELECTED, new ArrayList<>(Arrays.asList("1,13800000001")));
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, single).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 3);
        // A row reused for the contact without numbers shows none.
        assertEquals("", rowText(list, 2, list.getAdapter().getView(1, null, list), R.id.number));
        // The nameless contact matches on its second number and its row draws.
        ((EditText) select.findViewById(R.id.et_key)).setText("139");
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("13700000000", rowText(list, 0, null, R.id.number));

        ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
        final ListView results = (ListView) search.findViewById(R.id.list);
        // The search screen also lists all three contacts, with the nameless one first.
        await(() -> results.getAdapter().getCount() == 3);
        assertEquals("13700000000", rowText(results, 0, null, R.id.phone));
        assertEquals("", rowText(results, 2, results.getAdapter().getView(1, null, results), R.id.phone));
    }

    @Test
    public void tapWhileANewSearchRunsPicksTheShownRow() throws Exception {
        // Both names start with an L sound in pinyin, so "l" keeps two rows while "ls" keeps only
        // 李四.
        seed("李四", "13800000002");
        seed("林一", "13800000003");
        final SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 2);
        EditText key = (EditText) select.findViewById(R.id.et_key);
        key.setText("l");
        await(() -> list.getAdapter().getCount() == 2);
        key.setText("ls");
        Thread.sleep(300); // the filter has run; the list still shows the "l" results
        // Position 1 is 林一 in the list as shown, although the pending result holds only 李四. The
        // count of 1 right after the tap shows the new result was applied, and the returned name
        // shows the tap chose the row that was on screen.
        tapRow(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        click(select, R.id.ok);
        await(select::isFinishing);
        assertEquals(Arrays.asList("林一"), shadowOf(select).getResultIntent().getStringArrayListExtra("names"));
    }
}
