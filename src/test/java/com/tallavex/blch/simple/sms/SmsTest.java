/*
 * Exercises the SMS features end to end against fake SMS and contacts providers registered in
 * setUp, with two contacts: 张三 at 13800000001 and 李四 at 13900000002. Messages are written straight
 * into the fake store with sms, or delivered as radio PDUs with deliver, and the screens are built
 * by Robolectric. Results are read from the store, adapter rows, dialogs, toasts, notifications,
 * started intents and SmsManager shadows. sheet and ok click dialog items, and await polls while
 * idling the main looper, because the screens load their data on worker threads.
 */
package com.tallavex.blch.simple.sms;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.Launcher;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.set.SmsNotificationActivity;
import com.tallavex.blch.simple.sms.smsbean.SmsBean;
import com.tallavex.blch.simple.sms.tools.SmsTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import provider.ContactsProvider;
import provider.SmsProvider;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(SmsProvider.class).create("sms");
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        addContact("张三", "13800000001");
        addContact("李四", "13900000002");
    }

    private void addContact(String name, String phone) {
        ContactInfo info = new ContactInfo();
        info.displayName = name;
        info.phones = Arrays.asList(phone);
        ContactUtils.addContact(app, info);
    }

    /** A message arriving in (or written to) a box of the SMS store. */
    private void sms(String box, String address, String body, long date) {
        // No type is put here; the box in the URI decides it. store later reads 1 for inbox rows
        // and 2 for sent rows.
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/" + box), v);
    }

    /** "address type body" of every stored message, oldest first. */
    private List<String> store() {
        List<String> rows = new ArrayList<>();
        // Queries all messages sorted by date, so rows come out oldest first whatever the insert
        // order.
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"address", "type", "body"}, null, null, "date");
        while (c.moveToNext()) {
            rows.add(c.getString(0) + " " + c.getInt(1) + " " + c.getString(2));
        }
        c.close();
        return rows;
    }

    /** Runs the main looper until the condition holds (work done on the screens' worker threads). */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 10 ms, about two seconds. The main looper is idled each round so
        // results posted from worker threads reach the adapters.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter instead of reading a child view, so positions
        // not laid out on screen can still be checked.
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void sheet(String text) {
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Matches the shown text exactly and clicks the first match; if no item matches, the
            // test fails naming the text.
            if (((TextView) items.getChildAt(i)).getText().toString().equals(text)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        fail("no sheet item " + text);
    }

    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Idles so that work posted by the confirm action, such as list refreshes and toasts, has
        // run by the time the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void conversationsShowOneRowPerThreadNewestFirstAndDeleteAThread() {
        sms("inbox", "13800000001", "明天见", 1000);
        sms("inbox", "10086", "话费提醒", 2000);
        Activity a = Robolectric.buildActivity(SMSActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_sms);
        assertEquals(2, list.getAdapter().getCount());
        // The newest message decides the order, so 10086 at 2000 comes before 张三 at 1000. A number
        // with a contact shows the contact's name; 10086, which has none, shows the number.
        assertEquals("10086", row(list, 0, R.id.tv_name));
        assertEquals("张三", row(list, 1, R.id.tv_name));

        // a new message moves its thread to the top
        sms("inbox", "13800000001", "好的", 3000);
        // Idles so the list picks up the new message and moves that thread to the top.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("张三", row(list, 0, R.id.tv_name));

        // Position 1 is now the 10086 thread, so deleting it must leave both of 张三's messages.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ok();
        assertEquals("删除成功", toast());
        assertEquals(Arrays.asList("13800000001 1 明天见", "13800000001 1 好的"), store());
        assertEquals(1, list.getAdapter().getCount());

        a.findViewById(R.id.sms_write_text_layout).performClick();
        assertEquals(SmsSendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conversationReadsForwardsAndDeletesItsThread() throws Exception {
        sms("inbox", "13800000001", "明天见", 1000);
        sms("sent", "13800000001", "好的", 2000);
        sms("inbox", "10086", "话费提醒", 3000);
        SMSActivity list = Robolectric.buildActivity(SMSActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_sms);
        // Row 1 is 张三's thread, because 10086 at 3000 is the newest. The started intent carries
        // the contact name.
        shadowOf(lv).performItemClick(1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("张三", open.getStringExtra("name"));

        final SmsSingleListActivity a = Robolectric.buildActivity(SmsSingleListActivity.class, open).setup().get();
        final ListView messages = (ListView) a.findViewById(R.id.smsSingleList);
        // Messages load on a worker thread and are listed oldest first, so 明天见 is row 0 and the
        // sent 好的 is row 1.
        await(() -> messages.getAdapter().getCount() == 2);
        assertEquals("明天见", row(messages, 0, R.id.tv_content));
        assertEquals("张三", ((TextView) a.findViewById(R.id.title)).getText().toString());

        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 1, 1);
        sheet("语音播报");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The text is only spoken after the engine reports a successful init, which the test
        // triggers by hand.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("好的", tts.getLastSpokenText());

        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 1, 1);
        sheet("转发消息");
        Intent forward = shadowOf(a).getNextStartedActivity();
        assertEquals("好的", forward.getStringExtra("content"));

        // Here tvAllSelect opens a sheet. Deleting the whole conversation after OK leaves only the
        // 10086 thread and closes the screen.
        a.findViewById(R.id.tvAllSelect).performClick();
        sheet("删除短信对话");
        ok();
        assertEquals(Arrays.asList("10086 1 话费提醒"), store());
        assertTrue(a.isFinishing());
    }

    /** An incoming message as the radio hands it on: a GSM SMS-DELIVER PDU with UCS-2 text. */
    private void deliver(String from, String body) {
        // Phone digits are packed two per byte with each pair swapped, and an odd count is padded
        // with F. 13800000001 has 11 digits, becomes 13800000001F and is written as 3108000000F1.
        // The length byte before it is 0B, the digit count rather than the byte count.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        StringBuilder hex = new StringBuilder(String.format("0004%02X81", from.length()));
        for (int i = 0; i < digits.length(); i += 2) {
            hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        // The body is encoded as UTF-16BE, and its byte count goes into a single length byte. For
        // example, 明天见 is 3 chars, so 6 bytes and 06. Bodies must therefore stay within 255 bytes.
        byte[] text = body.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        hex.append(String.format("000862217102000000%02X", text.length));
        for (byte b : text) {
            hex.append(String.format("%02X", b));
        }
        // Each pair of hex digits becomes one byte.
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Broadcasts the PDU the way the system would, with the pdus array and the 3gpp format
        // extras. The main looper is then idled so the receiver's work runs.
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String badge(ActivityController<Launcher> desktop) {
        // Reads the desktop's private smsCell view by reflection. Its number badge counts as empty
        // when it is not VISIBLE.
        View number = ((View) ReflectionHelpers.getField(desktop.get(), "smsCell")).findViewById(R.id.number);
        return number.getVisibility() == View.VISIBLE ? ((TextView) number).getText().toString() : "";
    }

    @Test
    public void deliveredMessageIsStoredAnnouncedWithItsToneAndReadOnOpening() throws Exception {
        AppServer.start().reset(); // the desktop's weather bar
        // Selects the iphone tone, so the notification's sound URI can be checked against that raw
        // resource.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(SharedPreferencesConfig.SMS_NOTIFICATION_NAME, R.raw.sms_iphone).commit();
        deliver("13800000001", "明天见");
        assertEquals(Arrays.asList("13800000001 1 明天见"), store());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification n = posted.get(0);
        assertEquals("张三", shadowOf(n).getContentTitle());
        assertEquals("明天见", shadowOf(n).getContentText());
        // The sound URI addresses the raw resource by package name and resource id.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sms_iphone), n.sound);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The announcement is the sender's name, then 发来短信 (sent a message), then the body.
        assertEquals("张三发来短信：明天见", tts.getLastSpokenText());

        // with the SMS reading switch off it is stored and posted but not spoken
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SharedPreferencesConfig.IS_VOICE_SMS, false).commit();
        // With IS_VOICE_SMS false, the second message must not replace the last spoken text.
        deliver("13800000001", "几点？");
        assertEquals("张三发来短信：明天见", tts.getLastSpokenText());
        assertEquals(2, store().size());

        ActivityController<Launcher> desktop = Robolectric.buildActivity(Launcher.class).setup();
        // The desktop badge counts both unread messages.
        assertEquals("2", badge(desktop));
        // the notification opens the conversation; once it is shown its messages are read
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        final ListView messages = (ListView) Robolectric.buildActivity(SmsSingleListActivity.class, open).setup().get().findViewById(R.id.smsSingleList);
        await(() -> messages.getAdapter().getCount() == 2);
        // Pausing and resuming makes the desktop read the count again; with both messages now
        // read, the badge is hidden.
        desktop.pause().resume();
        assertEquals("", badge(desktop));
    }

    @Test
    public void composeToTwoContactsSendsToBothAndStoresThem() throws Exception {
        // The SIM is marked ready before composing.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        final SmsSendActivity a = Robolectric.buildActivity(SmsSendActivity.class).setup().get();

        // one recipient from the contact picker
        a.findViewById(R.id.smsSendAddLinear).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        Intent picked = new Intent()
                .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("1")))
                .putStringArrayListExtra("names", new ArrayList<>(Arrays.asList("张三")))
                .putStringArrayListExtra("phones", new ArrayList<>(Arrays.asList("13800000001")));
        // Feeds in a picker result made of parallel id, name and phone lists.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);

        // one by live search, picked twice: added once
        final ListView found = (ListView) a.findViewById(R.id.smsSendSearchList);
        EditText receiver = (EditText) a.findViewById(R.id.smsSendReceiverEdit);
        // Searching 李 and tapping the first result twice must still add 李四 only once.
        for (int i = 0; i < 2; i++) {
            receiver.setText("李");
            await(() -> found.getVisibility() == View.VISIBLE);
            shadowOf(found).performItemClick(0);
        }
        receiver.setText(""); // a re-pick leaves the search text in the field
        assertEquals("张三；李四；", ((TextView) a.findViewById(R.id.smsSendReceiverText)).getText().toString());

        ((EditText) a.findViewById(R.id.smsSendContentText)).setText("晚上吃饭");
        a.findViewById(R.id.smsSendLinear).performClick();
        // Each recipient gets a stored sent copy (type 2), in the order they were added. The last
        // message handed to SmsManager went to 李四.
        assertEquals(Arrays.asList("13800000001 2 晚上吃饭", "13900000002 2 晚上吃饭"), store());
        assertEquals("13900000002", shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(a.isFinishing());
    }

    @Test
    public void selectedThreadsAreDeleted() {
        sms("inbox", "13800000001", "一", 1000);
        sms("inbox", "13900000002", "二", 2000);
        sms("inbox", "10086", "三", 3000);
        Activity list = Robolectric.buildActivity(SMSActivity.class).setup().get();
        list.findViewById(R.id.sms_delete_text_layout).performClick();
        Activity a = Robolectric.buildActivity(SMSSelectDelActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.list);
        // The select list shows threads newest first, so position 0 is 10086 and position 2 is 张三,
        // which leaves 李四.
        shadowOf(lv).performItemClick(0);
        shadowOf(lv).performItemClick(2);
        // The delete label counts the marked threads.
        assertEquals("删除(2)", ((TextView) a.findViewById(R.id.tvNum)).getText().toString());
        a.findViewById(R.id.llDeleteSms).performClick();
        ok();
        assertEquals(Arrays.asList("13900000002 1 二"), store());
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void toneIsPreviewedAndSaved() {
        Activity a = Robolectric.buildActivity(SmsNotificationActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.setting_list);
        // 17 tones are listed, and position 3 is the iphone tone. Its preview plays through the
        // screen's private SoundPool, which is read by reflection.
        assertEquals(17, lv.getAdapter().getCount());
        View iphone = lv.getAdapter().getView(3, null, lv);
        iphone.findViewById(R.id.notification_sound).performClick();
        assertTrue(shadowOf((android.media.SoundPool) ReflectionHelpers.getField(a, "mSoundPool")).wasResourcePlayed(R.raw.sms_iphone));
        iphone.findViewById(R.id.notification_select).performClick();
        // Selecting the tone saves its id under SMS_NOTIFICATION_NAME, broadcasts it as
        // sms_notification_Id, and closes the screen.
        assertEquals(R.raw.sms_iphone, PreferenceManager.getDefaultSharedPreferences(app).getInt(SharedPreferencesConfig.SMS_NOTIFICATION_NAME, 0));
        Intent change = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(R.raw.sms_iphone, change.getIntExtra("sms_notification_Id", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void askingForTheSmsRoleRemembersThePreviousApp() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        Activity a = Robolectric.buildActivity(SMSActivity.class).setup().get();
        // Opening the list while com.android.mms holds the role asks for the role. It also saves
        // com.android.mms under defaultSmsApp.
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals("com.android.mms", PreferenceManager.getDefaultSharedPreferences(app).getString(SharedPreferencesConfig.defaultSmsApp, null));

        // deleting a whole conversation asks for the role first and deletes nothing
        sms("inbox", "13800000001", "明天见", 1000);
        // Opens the conversation with cid 1, the first and only thread in the store.
        Activity c = Robolectric.buildActivity(SmsSingleListActivity.class, new Intent().putExtra("cid", 1L)).setup().get();
        c.findViewById(R.id.tvAllSelect).performClick();
        sheet("删除短信对话");
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, shadowOf(c).getNextStartedActivity().getAction());
        assertEquals(1, store().size());
        assertFalse(c.isFinishing());
    }

    @Test
    public void aMessageArrivingAsTheSystemClosesTheListIsIgnored() {
        // The list is paused and stopped, and then a message arrives. It is destroyed without
        // finishing, as a system close would do. The test passes if idling the pending change
        // afterwards throws nothing.
        ActivityController<SMSActivity> c = Robolectric.buildActivity(SMSActivity.class).setup().pause().stop();
        sms("inbox", "10086", "话费提醒", 1000);
        c.destroy(); // closed by the system, e.g. on turning, so not finishing
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapPicksTheShownContactWhileANewerSearchRuns() throws Exception {
        SmsSendActivity a = Robolectric.buildActivity(SmsSendActivity.class).setup().get();
        final ListView found = (ListView) a.findViewById(R.id.smsSendSearchList);
        EditText receiver = (EditText) a.findViewById(R.id.smsSendReceiverEdit);
        receiver.setText("李");
        await(() -> found.getVisibility() == View.VISIBLE);
        // 李王 matches no one. Sleeping without idling lets that search finish while the list still
        // shows 李四, so the tap must pick the row that is shown.
        receiver.append("王"); // no one matches; its search ends before the list is redrawn
        Thread.sleep(300);
        shadowOf(found).performItemClick(0);
        assertEquals("李四；", ((TextView) a.findViewById(R.id.smsSendReceiverText)).getText().toString());
    }

    @Test
    public void smsToolsRules() {
        // nothing is sent or stored without number, text or a card in the chosen slot
        assertFalse(SmsTools.sendSms(app, "", "hi", -1));
        assertFalse(SmsTools.sendSms(app, "10086", "", -1));
        assertFalse(SmsTools.sendSms(app, "10086", "hi", 1));
        assertTrue(store().isEmpty());
        // a chosen card sends through its own subscription
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).buildSubscriptionInfo());
        assertTrue(SmsTools.sendSms(app, "10010", "查话费", 1));
        assertEquals("10010", shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).getLastSentMultipartTextMessageParams().getDestinationAddress());

        sms("inbox", "13800000001", "一", 1000);
        // Slot -1 chooses no card. The send still stores a sent copy, so the thread holds the
        // received 一 followed by the sent 二, oldest first.
        assertTrue(SmsTools.sendSms(app, "13800000001", "二", -1));
        List<SmsBean> thread = SmsTools.getSingleSmsList(app, "13800000001");
        assertEquals(2, thread.size());
        assertEquals("一", thread.get(0).getContent());
        assertEquals(2, thread.get(1).getType());

        // a message is deleted only from its own thread (10010 is thread 1, 13800000001 thread 2)
        assertEquals(0, SmsTools.deleteSms(app, 1, thread.get(0).getId()));
        assertEquals(1, SmsTools.deleteSms(app, 2, thread.get(0).getId()));
        assertEquals(0, SmsTools.deleteSms(app, 2, thread.get(0).getId()));

        // Name lookup returns null for a number with no contact, and also for null.
        assertEquals("张三", SmsTools.getContactsName(app, "13800000001"));
        assertNull(SmsTools.getContactsName(app, "10086"));
        assertNull(SmsTools.getContactsName(app, null));
        assertEquals("李四", SmsTools.getPhoneContacts(app, "李").get(0).getName());
        // A digit fragment matches too, since 0001 ends 张三's number.
        assertEquals("张三", SmsTools.getPhoneContacts(app, "0001").get(0).getName());
        assertTrue(SmsTools.getPhoneContacts(app, "王").isEmpty());
    }
}
