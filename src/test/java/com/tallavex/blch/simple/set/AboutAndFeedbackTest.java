/*
 * Drives the feedback and about screens against the test server, which setUp starts and resets
 * before each test. Both tests use SettingsActivityTest.await so that the screens' server calls
 * finish and their posted work runs on the main looper. Each test then reads back what the server
 * kept or what the screen started.
 */
package com.tallavex.blch.simple.set;

import static com.tallavex.blch.simple.set.SettingsActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import server.AppServer;
import server.SettingsEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedbackTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start();
        // Reset drops whatever an earlier test stored on the server or changed there, such as kept
        // feedback or a changed version.
        server.reset();
    }

    /** Sending needs a mobile number; then the server keeps the feedback and the screen closes. */
    @Test
    public void feedbackReachesTheServer() throws Exception {
        SuggestBackActivity activity = Robolectric.buildActivity(SuggestBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.content)).setText("字再大一点");
        // Sending with no phone number is refused with a dialog asking for a correct mobile
        // number. The later get(0) relies on this first attempt keeping nothing.
        activity.findViewById(R.id.linear_send).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals("请填写正确的手机号码！", message.getText().toString());

        ((EditText) activity.findViewById(R.id.phone)).setText("13800138000");
        activity.findViewById(R.id.linear_send).performClick();
        // Waiting for the screen to finish gives the send time to reach the server before the kept
        // feedback list is read.
        await(activity::isFinishing);
        Map<String, String> kept = SettingsEndpoints.feedback(server).get(0);
        assertEquals("字再大一点", kept.get("feedBackContent"));
        assertEquals("13800138000", kept.get("contactInfo"));
    }

    /** A newer server version is offered and downloaded into the installer; the same version is not. */
    @Test
    public void updateOfferedOnlyWhenServerIsNewer() throws Exception {
        AppAboutActivity activity = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        Button update = activity.findViewById(R.id.about_app_update);
        // The button shows 立即更新 (update now) only once the version check against the server has
        // answered with a newer version.
        await(() -> update.getText().toString().equals("立即更新"));
        update.performClick();
        // The download runs off the main thread, so the installer intent can only be found by
        // polling.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent must point at the downloaded file in the app's file root, and that
        // file's bytes must equal the desktop_v2.apk test resource.
        File apk = new File(Util.getFileRoot(activity), "desktop_v2.apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(new File(getClass().getResource("/desktop_v2.apk").toURI()).toPath()),
                Files.readAllBytes(apk.toPath()));

        // Sets the server's reported versionCode to 1. A screen opened after this must report
        // 已是最新版本 (already the latest) and offer 知道了 (got it), which just closes the screen.
        SettingsEndpoints.version(server).addProperty("versionCode", 1);
        AppAboutActivity same = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        TextView state = same.findViewById(R.id.about_app_version_state);
        await(() -> state.getText().toString().equals("已是最新版本"));
        Button know = same.findViewById(R.id.about_app_update);
        assertEquals("知道了", know.getText().toString());
        know.performClick();
        assertTrue(same.isFinishing());
    }
}
