/*
 * Checks that choices made on the function, text size, dual card and voice settings screens change
 * what other screens do. The effects covered are: the text size of screens opened later, the guide
 * step result, the SMS role request, the dialer's card chooser, the desktop clock format and the
 * spoken time. Each test builds fresh activities through Robolectric and reads started intents,
 * dialog text or view state. So each setting must already be in effect when the next activity is
 * built.
 */
package com.tallavex.blch.simple.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavex.blch.simple.Launcher;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.phone.DialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Calendar;
import java.util.TimeZone;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FunctionSettingsTest {

    /** 超大 from function settings: the size screen closes and screens opened afterwards use it. */
    @Test
    public void largestTextSizeReachesScreensOpenedAfter() {
        ViewSetActivity settings = Robolectric.buildActivity(ViewSetActivity.class).setup().get();
        // Clicking the text size row only starts TextSizeActivity; that intent is then replayed to
        // build the screen.
        settings.findViewById(R.id.view_set_text_size).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(TextSizeActivity.class.getName(), started.getComponent().getClassName());

        TextSizeActivity textSize = Robolectric.buildActivity(TextSizeActivity.class, started).setup().get();
        // Outside the guide, choosing 超大 (largest) finishes the size screen at once.
        textSize.findViewById(R.id.textsize_max_big).performClick();
        assertTrue(textSize.isFinishing());

        ViewSetActivity after = Robolectric.buildActivity(ViewSetActivity.class).setup().get();
        TextView label = (TextView) ((ViewGroup) after.findViewById(R.id.view_set_text_size)).getChildAt(0);
        // getTextSize reports pixels, so the expected 30sp is converted with this screen's display
        // metrics before comparing, within 0.01.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, after.getResources().getDisplayMetrics());
        assertEquals(px, label.getTextSize(), 0.01f);
    }

    /** In the guide (step 1/3) a pick keeps the screen open; 下一步 ends the step. */
    @Test
    public void guideNextEndsTheTextSizeStep() {
        // With the guide extra, picking a size no longer closes the screen; only 下一步 (next step)
        // does.
        Intent guide = new Intent(RuntimeEnvironment.getApplication(), TextSizeActivity.class).putExtra("guide", true);
        TextSizeActivity step = Robolectric.buildActivity(TextSizeActivity.class, guide).setup().get();
        step.findViewById(R.id.textsize_big).performClick();
        assertFalse(step.isFinishing());
        step.findViewById(R.id.textsize_guide_down).performClick();
        assertTrue(step.isFinishing());
        // The step must end with RESULT_OK as well as finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
    }

    /** Choosing 系统短信 hands the SMS role back to the app that held it. */
    @Test
    public void systemSmsChoiceAsksForThePreviousApp() {
        // Records com.android.mms as the holder of the SMS role, so there is a previous app to
        // hand the role back to.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        TwoCardSettingActivity activity = Robolectric.buildActivity(TwoCardSettingActivity.class).setup().get();
        // Opens the choice sheet; its first item is 系统短信 (system SMS).
        activity.findViewById(R.id.twocard_set_default_sms).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(0).performClick();

        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
        assertEquals("com.android.mms", change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        // The row's label switches to 系统短信 as soon as the request is made, without any result from
        // the role change.
        assertEquals("系统短信", ((TextView) activity.findViewById(R.id.twocard_set_sms_text)).getText().toString());
    }

    /** 选卡 on: the dialer offers both SIMs; 12小时制 on: the desktop clock reads 03:xx at 15:xx. */
    @Test
    public void switchesReachTheDialerAndTheDesktopClock() {
        Application app = RuntimeEnvironment.getApplication();
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // Registers two enabled call-provider accounts with ids 1 and 2, plus two active
        // subscriptions in slots 0 and 1, so the device has two usable cards.
        for (int slot = 0; slot < 2; slot++) {
            telecom.registerPhoneAccount(PhoneAccount.builder(new PhoneAccountHandle(new ComponentName(app, DialActivity.class),
                    String.valueOf(slot + 1)), "卡").setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        }
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        // While 选卡 (choose card) is still off, the dialer hides its card chooser even though two
        // cards exist.
        assertEquals(View.GONE, Robolectric.buildActivity(DialActivity.class).setup().get().findViewById(R.id.multiCards).getVisibility());

        ViewSetActivity settings = Robolectric.buildActivity(ViewSetActivity.class).setup().get();
        settings.findViewById(R.id.view_set_card).performClick();
        // Turns on 12-hour time for the desktop clock that is checked below.
        settings.findViewById(R.id.view_set_12hour).performClick();
        assertEquals(View.VISIBLE, Robolectric.buildActivity(DialActivity.class).setup().get().findViewById(R.id.multiCards).getVisibility());

        // The desktop talks to the test server, so the server is started and reset before building
        // it.
        AppServer.start().reset();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone zone = TimeZone.getDefault();
        // Picks a GMT offset that makes the local hour 15, using offset = (15 - utcHour + 36) % 24
        // - 12. The +36 keeps the dividend positive for Java's %, and the -12 keeps the offset
        // within -12..+11. For utcHour 20: (15-20+36)%24 - 12 = 7 - 12 = -5, and 20-5 = 15. For
        // utcHour 2: 49%24 - 12 = -11, and 2-11 wraps to 15 on the day before.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12)));
        ActivityController<Launcher> desktop = Robolectric.buildActivity(Launcher.class).setup();
        String time = ((TextView) desktop.get().findViewById(R.id.time)).getText().toString();
        desktop.pause().stop().destroy();
        // The default zone is restored before the assertion, so a failing check does not leave the
        // shifted zone for later tests.
        TimeZone.setDefault(zone);
        assertTrue(time, time.startsWith("03:"));
    }

    /** Voice reading off in voice settings: tapping the desktop clock says it is off instead of speaking. */
    @Test
    public void voiceSwitchOffSilencesTheDesktopClock() {
        TableSettingActivity voice = Robolectric.buildActivity(TableSettingActivity.class).setup().get();
        // A single click is expected to leave voice reading off.
        voice.findViewById(R.id.table_set_voice_read).performClick();

        AppServer.start().reset();
        ActivityController<Launcher> desktop = Robolectric.buildActivity(Launcher.class).setup();
        // Tapping the clock area would otherwise read the time aloud. With reading off, it shows a
        // dialog saying voice broadcast is not enabled and should be turned on in settings.
        desktop.get().findViewById(R.id.time_layout).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        // The dialog text is captured first, and the desktop is torn down before the assertion
        // runs.
        desktop.pause().stop().destroy();
        assertEquals("语音播报未开启，请在设置中开启。", message.getText().toString());
    }
}
