/*
 * Opens each row of the settings list and checks the screen, call, share or exit it leads to. The
 * test server is reset before each test. The file also holds await, the polling helper that
 * AboutAndFeedbackTest imports. await sleeps and idles the main looper so that server replies
 * posted back to that looper get to run.
 */
package com.tallavex.blch.simple.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.common.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.AppServer;
import server.CoreEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start();
        server.reset();
    }

    /** Waits for the app's server calls, running what they post to the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. The condition is checked before each
        // sleep, so a condition that is already true returns at once.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails the test instead of returning
        // silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Each row opens its screen; 专属客服 calls the server's line; 分享 is counted; 退出桌面 closes screens. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.setting_list);
        // Indexed by list position. Null marks positions 4 and 8, which start a call and a share
        // instead of a screen and are checked separately. Position 10 (exit) lies beyond the
        // array.
        String[] screens = {".set.SetDefLauncherRootActivity", ".set.ViewSetActivity", ".set.TableSettingActivity",
                ".set.SystemSetActivity", null, ".set.SuggestBackActivity", ".set.TipActivity",
                ".web.WebViewActivity", null, ".set.AppAboutActivity"};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                list.performItemClick(null, i, i);
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(screens[i], started.getComponent().getShortClassName());
                // Position 7 is the contact page, opened in the web view with a bundled asset URL.
                if (i == 7) {
                    assertEquals("file:///android_asset/help/contact_us.html", started.getStringExtra("url"));
                }
            }
        }

        // The server's customer service number must equal the app's constant. After the confirm
        // dialog, the call intent dials that number.
        String line = CoreEndpoints.customerService(server).get("phone").getAsString();
        await(() -> line.equals(Constant.CUSTOMER_SERVICE_TEL));
        list.performItemClick(null, 4, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + line, call.getDataString());

        list.performItemClick(null, 8, 8);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Sharing also reports to the server's share counter. That request arrives asynchronously,
        // so the server's request log is polled.
        await(() -> server.log.contains("app.service.example/appversion/updateVersionShareNum.do"));

        list.performItemClick(null, 10, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Runs the exit work posted after OK before checking that the settings screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
