/*
 * Robolectric tests of the Launcher desktop against the shared AppServer, which setUp resets
 * before each test. start() builds a fresh Launcher and tears the previous one down, so a test can
 * restart the desktop and check what persisted; tearDown destroys the last one. cells(), titles()
 * and cell() read the icons from the PagedView in page order. The tests click those icons and
 * inspect the intents the shadow records. Flows that span screens are finished by building the
 * target activity from that intent and feeding its result back.
 */
package com.tallavex.blch.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.CallLog;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.contact.ContactsSimpleDetailActivity;
import com.tallavex.blch.simple.contact.SelectContactActivity;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.login.LoginActivity;
import com.tallavex.blch.simple.set.SettingsActivity;

import static com.tallavex.blch.simple.contact.ContactTestSupport.await;
import static com.tallavex.blch.simple.contact.ContactTestSupport.clickInDialog;
import static com.tallavex.blch.simple.contact.ContactTestSupport.clickText;
import static com.tallavex.blch.simple.contact.ContactTestSupport.registerProviders;
import static com.tallavex.blch.simple.contact.ContactTestSupport.seed;
import static com.tallavex.blch.simple.contact.ContactTestSupport.tapRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import provider.SmsProvider;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private ActivityController<Launcher> controller;

    @Before
    public void setUp() {
        AppServer.start().reset();
    }

    /**
     * Every test must call start() at least once, since controller is null until then.
     */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private Launcher start() {
        // Only one Launcher is kept live: the old one goes through pause, stop and destroy before
        // a new one is set up.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(Launcher.class).setup();
        return controller.get();
    }

    /**
     * Collects every child of every CellLayout, page by page, so the indexes line up with those of
     * titles().
     */
    private List<View> cells() {
        List<View> cells = new ArrayList<>();
        PagedView pages = (PagedView) controller.get().findViewById(R.id.paged_view);
        for (CellLayout page : pages.getCellLayouts()) {
            for (int i = 0; i < page.getChildCount(); i++) {
                cells.add(page.getChildAt(i));
            }
        }
        return cells;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View cell : cells()) {
            titles.add(((TextView) cell.findViewById(R.id.app_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Looks the icon up by title through the parallel list; a title that is not on the desktop
     * gives index -1, and get then throws IndexOutOfBoundsException.
     */
    private View cell(String title) {
        return cells().get(titles().indexOf(title));
    }

    @Test
    public void desktopShowsTheAppsAndTapsOpenThem() {
        // One missed call and one unread message show on the phone and SMS icons.
        registerProviders();
        // The SMS content provider is registered under the "sms" authority so that the inbox
        // insert below has a provider to reach.
        Robolectric.buildContentProvider(SmsProvider.class).create("sms");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Both rows go in before start(), so they already exist when the desktop is first built.
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        resolver.insert(Uri.parse("content://sms/inbox"), sms);
        Launcher launcher = start();
        // Only the first fourteen cells are compared, in this exact order; any cells after them
        // are not checked here.
        assertEquals(Arrays.asList("相机", "微信", "短信", "电话", "设置", "相册", "资讯", "联系人", "应用商店",
                "浏览器", "帮助", "个人中心", "老黄历", "默认桌面"), titles().subList(0, 14));
        assertEquals("1", ((TextView) cell("电话").findViewById(R.id.number)).getText().toString());
        assertEquals("1", ((TextView) cell("短信").findViewById(R.id.number)).getText().toString());
        cell("设置").performClick();
        assertEquals(new ComponentName(launcher, SettingsActivity.class),
                shadowOf(launcher).getNextStartedActivity().getComponent());

        // WeChat is not installed: the desktop says so and starts nothing.
        cell("微信").performClick();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals("未安装微信", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // Nobody is logged in: the user centre asks for a login first.
        cell("个人中心").performClick();
        Intent login = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The -1 default makes a missing "channel" extra fail instead of passing as 0.
        assertEquals(0, login.getIntExtra("channel", -1));
    }

    @Test
    public void timeTapSpeaksTimeAndWeatherAndOffersTheSpeechApp() {
        Launcher launcher = start();
        launcher.findViewById(R.id.time_layout).performClick();
        // The engine's init result is delivered by hand through the listener the Launcher
        // registered; only after SUCCESS is any text expected to be spoken.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String time = ((TextView) launcher.findViewById(R.id.time)).getText().toString();
        // Only the prefix is checked, built from the time shown on screen, so the weather words
        // after it are not pinned down; the failure message shows the whole spoken text.
        assertTrue(engine.getLastSpokenText(), engine.getLastSpokenText().startsWith("当前时间" + time + " 天气"));
        // The speech app is not installed: the desktop offers it.
        TextView offer = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(launcher.getString(R.string.download_voice_app_tip), offer.getText().toString());
    }

    @Test
    public void contactShortcutIsAddedOpenedAndRemoved() throws Exception {
        registerProviders();
        // The id is later compared with a string extra, so it is converted here.
        String id = String.valueOf(seed("王阿姨", "13800000007"));
        Launcher launcher = start();
        cell("添加").performClick();
        // The add cell starts a picker for a result; its intent is reused to build the real
        // SelectContactActivity.
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.list);
        // The picker fills its list from worker threads, so the list is polled until the single
        // seeded contact shows.
        await(() -> list.getAdapter().getCount() == 1);
        tapRow(list, 0);
        clickInDialog(R.id.dialog_ok);
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and intent are handed to the Launcher before its confirm dialog is answered.
        shadowOf(launcher).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        clickInDialog(R.id.ok);

        // Kept across a restart, at the cell it was put in.
        launcher = start();
        cell("王阿姨").performClick();
        Intent open = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(id, open.getStringExtra("contactId"));
        assertEquals("13800000007", open.getStringExtra("phone"));
        // Screen, x and y are compared as one list, and the -1 defaults make any missing extra
        // show up in the mismatch.
        assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(open.getIntExtra("screenId", -1),
                open.getIntExtra("cellX", -1), open.getIntExtra("cellY", -1)));

        // Renamed meanwhile: the detail's edit broadcast renames the shortcut; its removal takes it off.
        ContactInfo renamed = ContactUtils.getContactById(launcher, id);
        // The rename is written to the provider directly, before the detail screen is built from
        // the same intent the shortcut click produced.
        renamed.displayName = "王姨";
        ContactUtils.updateContact(launcher, renamed);
        ContactsSimpleDetailActivity detail = Robolectric.buildActivity(ContactsSimpleDetailActivity.class, open).setup().get();
        await(() -> titles().contains("王姨"));
        clickText(detail, "从桌面移除");
        clickInDialog(R.id.dialog_ok);
        // The detail's result is delivered against the open intent, the request that started it,
        // after which the shortcut must be gone.
        shadowOf(launcher).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertFalse(titles().contains("王姨"));
    }

    @Test
    public void defaultLauncherPromptShowsUntilNeverAgain() {
        // Another home app is the default one.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        // A second activity with the MAIN, HOME and DEFAULT filter makes the package manager
        // report another home app; the test expects the Launcher's default-desktop prompt on
        // start.
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName other = new ComponentName("com.example.home", "com.example.home.Home");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(other);
        pm.addIntentFilterForActivity(other, home);
        start();
        View neverAgain = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel);
        assertEquals("不再提醒", ((TextView) neverAgain).getText().toString());
        neverAgain.performClick();
        // ShadowDialog.reset clears the last-dialog record, so the null check below sees only
        // dialogs from the second start; the never-again choice must survive the restart for that
        // start to show none.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
