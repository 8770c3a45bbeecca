/*
 * Robolectric tests of the phone screens: the dialer, the call log list, selecting and deleting
 * numbers, a contact's call history, spoken announcements of ringing calls, and the dialer's
 * delete key. setUp registers the test content providers, and each test fills them through call()
 * and seed() before it opens a screen. The screens load their lists off the main thread, so the
 * tests poll with await and then read rows through the adapters. The last test swaps in
 * HeldCallLogProvider, whose queries block on a semaphore. This lets it order a finished reload
 * against taps and lifecycle steps.
 */
package com.tallavex.blch.simple.phone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.speech.tts.TextToSpeech;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.contact.ContactTestSupport;
import com.tallavex.blch.simple.contact.ContactsAddActivity;
import com.tallavex.blch.simple.contact.ContactsSimpleDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.concurrent.Semaphore;

import provider.CallLogProvider;

import static com.tallavex.blch.simple.contact.ContactTestSupport.await;
import static com.tallavex.blch.simple.contact.ContactTestSupport.clickInDialog;
import static com.tallavex.blch.simple.contact.ContactTestSupport.clickTextInDialog;
import static com.tallavex.blch.simple.contact.ContactTestSupport.next;
import static com.tallavex.blch.simple.contact.ContactTestSupport.seed;
import static com.tallavex.blch.simple.contact.ContactTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {
    private Context app;

    @Before
    public void setUp() {
        // Runs before any screen opens, so the call-log inserts and queries below have providers
        // to answer them.
        ContactTestSupport.registerProviders();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Inserts one call-log row: number, date in milliseconds, a CallLog.Calls type, and duration
     * in seconds.
     */
    private void call(String number, long date, int type, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, duration);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Counts call-log rows matching a raw SQL where clause; null counts every row. The cursor is
     * closed before returning.
     */
    private int calls(String where) {
        Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click runs any work the click posted, so the assertions see its effects.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dialShowsTheT9MatchAndCalls() throws Exception {
        seed("张三", "13800000001");
        final DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
        // Each key press appends its digit to callNum, giving "94".
        click(dial, R.id.btn9);
        click(dial, R.id.btn4);
        assertEquals("94", dial.callNum.getText().toString());
        // Typing again reruns the search until the contacts have loaded.
        await(() -> {
            // Setting the same text fires the text watcher again, so the search reruns on every
            // poll until the contacts have loaded and the match panel shows.
            dial.callNum.setText(dial.callNum.getText().toString());
            return dial.dialContactsLayout.getVisibility() == View.VISIBLE;
        });
        assertEquals("张三", dial.dialContactName.getText().toString());
        // One contact matched, so the count reads "1人".
        assertEquals("1人", dial.dialContactCount.getText().toString());
        click(dial, R.id.dial_contacts);
        // Tapping the match dials its contact's number with a tel: URI.
        assertEquals("tel:13800000001", next(dial).getDataString());

        // No match: the number can be saved as a contact, or called on the default card.
        click(dial, R.id.btn5);
        await(() -> dial.dialAddContact.getVisibility() == View.VISIBLE);
        click(dial, R.id.dial_add_contact);
        Intent add = next(dial);
        assertEquals(ContactsAddActivity.class.getName(), add.getComponent().getClassName());
        // The typed number goes to the add screen as the "phone" extra.
        assertEquals("945", add.getStringExtra("phone"));
        click(dial, R.id.singleCard);
        Intent call = next(dial);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:945", call.getDataString());

        // With the card setting on and two SIMs the card buttons call through the chosen one.
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // Two enabled call-provider accounts with ids "1" and "2" stand for the two cards.
        ComponentName service = new ComponentName(app, DialActivity.class);
        for (int slot = 0; slot < 2; slot++) {
            telecom.registerPhoneAccount(PhoneAccount.builder(new PhoneAccountHandle(service, String.valueOf(slot + 1)), "卡")
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        }
        // Active subscriptions for slots 0 and 1 give the card buttons their display names.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDisplayName("移动").buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setDisplayName("联通").buildSubscriptionInfo());
        // commit writes synchronously, so the next DialActivity sees CARD_SET when it is set up.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SharedPreferencesConfig.CARD_SET, true).commit();
        // A new dialer is needed because the card setting and subscriptions are read when the
        // screen is set up.
        DialActivity twoCards = Robolectric.buildActivity(DialActivity.class).setup().get();
        assertEquals(View.VISIBLE, twoCards.multiCardsView.getVisibility());
        assertEquals("联通", twoCards.cardTwoTextView.getText().toString());
        click(twoCards, R.id.btn1);
        click(twoCards, R.id.cardTwoText);
        // The second card's call carries the PhoneAccountHandle with id "2".
        PhoneAccountHandle used = next(twoCards).getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
        assertEquals("2", used.getId());
    }

    @Test
    public void callLogOneRowPerNumberNewestFirst() throws Exception {
        // seed returns the new contact's id, which the contact row should pass on.
        long id = seed("张三", "13800000001");
        call("13800000001", 1000, CallLog.Calls.OUTGOING_TYPE, 60);
        call("10086", 2000, CallLog.Calls.MISSED_TYPE, 13);
        // 13800000001 has calls at 1000 and 3000 and 10086 one at 2000, so grouped by number there
        // are two rows, 张三 first with the newest call at 3000.
        call("13800000001", 3000, CallLog.Calls.INCOMING_TYPE, 5);
        final CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        final ListView list = (ListView) log.findViewById(R.id.call_log);
        // Type 3 is CallLog.Calls.MISSED_TYPE; the wait also covers the screen clearing the missed
        // call's new flag.
        await(() -> list.getAdapter().getCount() == 2 && calls("type=3 AND new=0") == 1);

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("张三", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        View missed = list.getAdapter().getView(1, null, list);
        assertEquals("10086", ((TextView) missed.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("响铃3声", ((TextView) missed.findViewById(R.id.missed_call_ring_count)).getText().toString());
        // The row's call button dials that row's number.
        missed.findViewById(R.id.imgCall).performClick();
        assertEquals("tel:10086", next(log).getDataString());
        // A row of a known contact passes contactId; a row of an unknown number passes the number
        // as "phone".
        tapRow(list, 0);
        assertEquals(String.valueOf(id), next(log).getStringExtra("contactId"));
        tapRow(list, 1);
        assertEquals("10086", next(log).getStringExtra("phone"));

        // Long-press deletes that number's calls; the list reloads after the change.
        list.getOnItemLongClickListener().onItemLongClick(list, missed, 1, 1);
        clickInDialog(R.id.dialog_ok);
        assertEquals(0, calls("number='10086'"));
        // Moving the main clock one second lets any delayed reload posted after the change run.
        shadowOf(log.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> list.getAdapter().getCount() == 1);

        // tvAllSelect opens a menu whose "选择删除" entry starts SelectDelCallLogActivity.
        click(log, R.id.tvAllSelect);
        clickTextInDialog("选择删除");
        assertEquals(SelectDelCallLogActivity.class.getName(), next(log).getComponent().getClassName());
    }

    @Test
    public void selectAndDeleteNumbers() throws Exception {
        call("111", 1000, CallLog.Calls.INCOMING_TYPE, 1);
        call("222", 2000, CallLog.Calls.INCOMING_TYPE, 1);
        call("333", 3000, CallLog.Calls.INCOMING_TYPE, 1);
        // 333 has two calls, so the list shows three rows: 333, 222 and 111, newest first.
        call("333", 4000, CallLog.Calls.OUTGOING_TYPE, 1);
        final SelectDelCallLogActivity select = Robolectric.buildActivity(SelectDelCallLogActivity.class).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 3);
        // Taps toggle selection; rows 0 and 2 are 333 and 111, so the label counts 2.
        tapRow(list, 0);
        tapRow(list, 2);
        assertEquals("删除(2)", text(select, R.id.tvNum));

        click(select, R.id.llDeleteContact);
        clickInDialog(R.id.dialog_ok);
        await(() -> list.getAdapter().getCount() == 1);
        // Deleting a number removes all its calls: both 333 calls and the 111 call go, leaving one
        // row, for 222.
        assertEquals(1, calls(null));
        assertEquals(1, calls("number='222'"));
        // With nothing selected the label drops its count.
        assertEquals("删除", text(select, R.id.tvNum));
    }

    @Test
    public void callHistoryOfAContactsNumbers() throws Exception {
        long id = seed("张三", "13800000001");
        call("13800000001", 1000, CallLog.Calls.OUTGOING_TYPE, 60);
        // The +86 form counts as the contact's number, so the history shows three records while
        // 10086 stays out.
        call("+8613800000001", 2000, CallLog.Calls.INCOMING_TYPE, 5);
        call("13800000001", 3000, CallLog.Calls.MISSED_TYPE, 0);
        call("10086", 4000, CallLog.Calls.INCOMING_TYPE, 5);
        Intent open = new Intent(app, ContactsSimpleDetailActivity.class).putExtra("contactId", String.valueOf(id));
        final ContactsSimpleDetailActivity detail = Robolectric.buildActivity(ContactsSimpleDetailActivity.class, open).setup().get();
        await(() -> text(detail, R.id.contact_name).equals("张三"));
        click(detail, R.id.phones_layout);

        // The history screen is built from the intent that phones_layout started.
        final CallLogDetailActivity history = Robolectric.buildActivity(CallLogDetailActivity.class, next(detail)).setup().get();
        await(() -> text(history, R.id.tvLogNum).equals("共有 3 条记录"));
        click(history, R.id.tvAllSelect);
        clickTextInDialog("选择删除");
        assertEquals(View.VISIBLE, history.findViewById(R.id.delete_layout).getVisibility());
        tapRow((ListView) history.findViewById(R.id.list), 0);
        // The expected text mixes a full-width opening bracket with an ASCII closing one, and must
        // match the screen character for character.
        assertEquals("删除（1)", text(history, R.id.tvDeleteLogNum));

        // After the delete the screen leaves delete mode.
        click(history, R.id.llDelete);
        clickInDialog(R.id.dialog_ok);
        await(() -> text(history, R.id.tvLogNum).equals("共有 2 条记录"));
        // Row 0 was the newest call, the missed one at 3000, so only it is gone.
        assertEquals(0, calls("date=3000"));
        assertEquals(View.GONE, history.findViewById(R.id.delete_layout).getVisibility());
        assertEquals("删除", text(history, R.id.tvDeleteLogNum));
    }

    @Test
    public void ringingCallIsAnnounced() {
        seed("张三", "13800000001");
        // With the state set to ringing, the phone-state broadcast is handled as an incoming call.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        ring("13800000001");
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine is marked ready by calling onInit with SUCCESS; the first ring's text is
        // spoken after that.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // A saved contact is announced by name with a "--" prefix, and an unknown caller by
        // number.
        assertEquals("--张三来电话了", engine.getLastSpokenText());
        ring("10086");
        assertEquals("10086来电话了", engine.getLastSpokenText());

        // With IS_VOICE_PHONE off nothing new is spoken, so the last text stays the 10086 one.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(SharedPreferencesConfig.IS_VOICE_PHONE, false).commit();
        ring("10010");
        assertEquals("10086来电话了", engine.getLastSpokenText());
    }

    private void ring(String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deleteKeyStopsWhenThePressIsCancelled() throws Exception {
        DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
        dial.callNum.setText("12345");
        // A press on the delete key, then a cancel instead of a release; the 700 ms wait gives any
        // repeat time to run.
        dial.deleteBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dial.deleteBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        Thread.sleep(700);
        ShadowLooper.idleMainLooper();
        // startsWith("1234") allows "12345" or one deleted digit, "1234", but no further deletes
        // after the cancel.
        assertTrue(dial.callNum.getText().toString().startsWith("1234"));
    }

    /**
     * Call-log provider whose queries wait for the test while hold is set, as a slow one would.
     */
    public static class HeldCallLogProvider extends CallLogProvider {
        /**
         * volatile because the flag is set on the test thread and read on whichever thread runs
         * the query.
         */
        static volatile boolean hold;
        /**
         * Starts with no permits; each release lets one blocked query through.
         */
        static final Semaphore gate = new Semaphore(0);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (hold) {
                // Blocks until the test releases a permit, and ignores interrupts while waiting.
                gate.acquireUninterruptibly();
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    /**
     * Lets one held query go and gives its screen time to post the result, which stays unrun.
     */
    private static void releaseOne() throws InterruptedException {
        HeldCallLogProvider.gate.release();
        // The sleep gives the released query time to finish and post its result; the main looper
        // is not idled, so the result stays pending.
        Thread.sleep(300);
    }

    @Test
    public void callLogReloadsMeetTapsAndRotations() throws Exception {
        // Registers the held provider under the call-log authority, in place of the one from
        // setUp.
        Robolectric.buildContentProvider(HeldCallLogProvider.class).create(CallLog.AUTHORITY);
        // gate is static, so permits left from earlier runs are dropped before queries depend on
        // it.
        HeldCallLogProvider.gate.drainPermits();
        call("111", 1000, CallLog.Calls.INCOMING_TYPE, 1);
        call("222", 2000, CallLog.Calls.INCOMING_TYPE, 1);
        ActivityController<CallLogActivity> log = Robolectric.buildActivity(CallLogActivity.class).setup();
        final ListView list = (ListView) log.get().findViewById(R.id.call_log);
        // hold is still off, so this first load runs straight through and shows 222 then 111.
        await(() -> list.getAdapter().getCount() == 2);
        // Deleting 222 changes the data behind the list; idling runs the work posted on the main
        // looper.
        app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number='222'", null);
        ShadowLooper.idleMainLooper();
        try {
            HeldCallLogProvider.hold = true;
            // A tap after the reload read the call log, before the list shows it, opens the row shown.
            log.pause().resume();
            releaseOne();
            tapRow(list, 1);
            // The reload read only 111, but the list still shows 222 and 111, so row 1 must open
            // 111, the row the user saw.
            assertEquals("111", next(log.get()).getStringExtra("phone"));
            // A screen destroyed for a rotation while it loads leaves the late result unapplied.
            log.pause().resume().pause().stop().destroy();
            // The query finishes after the screen is destroyed, and idling then runs the late
            // result.
            releaseOne();
            ShadowLooper.idleMainLooper();
            // The select screen gets the same destroy-while-loading check.
            ActivityController<SelectDelCallLogActivity> select = Robolectric.buildActivity(SelectDelCallLogActivity.class).setup();
            select.pause().stop().destroy();
            releaseOne();
            ShadowLooper.idleMainLooper();
        } finally {
            // The finally block clears hold and releases spare permits, so no query stays blocked
            // after the test.
            HeldCallLogProvider.hold = false;
            HeldCallLogProvider.gate.release(10);
        }
    }
}
