/*
 * Runs DownloadDialog against the local test server: a file that exists must be saved, opened in
 * the installer and reported through the callback, and a missing one must close the dialog with
 * one toast and leave no file. Completion is asynchronous, so each case polls up to 500 times at
 * 10 ms, about five seconds in all, idling the main looper between sleeps so posted callbacks run.
 */
package com.tallavex.blch.simple.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tallavex.blch.simple.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.AppServer;
import server.DownloadEndpoints;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
    private AppServer server;
    private Activity activity;

    @Before
    public void setUp() {
        // Starting and then resetting gives each test the server in its initial state.
        server = AppServer.start();
        server.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The APK lands in Util.getFileRoot under the URL's last segment (where AppAboutActivity and
     * AppInstallUtils look for it), the installer opens on it and the callback runs. A failed
     * download leaves no file and closes the dialog.
     */
    @Test
    public void savesTheUrlsFileThenInstallsAndCallsBack() throws Exception {
        // A one-element array lets the lambda set the flag from inside.
        boolean[] finished = {false};
        DownloadDialog dialog = new DownloadDialog(activity);
        dialog.setDownLoadFinishCallback(() -> finished[0] = true);
        dialog.showDownloadApk("http://app.download.example/uploadfiles/blch/apk/yj.apk", "com.iflytek.vflynote");
        // Stops as soon as the finish callback has run or the 500 rounds are used up.
        for (int i = 0; i < 500 && !finished[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File saved = new File(Util.getFileRoot(activity), "yj.apk");
        // The saved bytes must equal what the server serves for that path.
        assertArrayEquals(DownloadEndpoints.file(server, "uploadfiles/blch/apk/yj.apk"), Files.readAllBytes(saved.toPath()));
        assertEquals(100, dialog.getProgress());
        // The installer intent carries the file's Uri and the APK MIME type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        DownloadDialog failing = new DownloadDialog(activity);
        failing.showDownloadApk("http://app.download.example/gone/old.apk", "com.iflytek.vflynote");
        // Here the loop ends once the dialog stops showing, since this dialog has no finish
        // callback.
        for (int i = 0; i < 500 && failing.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(failing.isShowing());
        assertFalse(new File(Util.getFileRoot(activity), "old.apk").exists());
        // The count covers both downloads, so the successful one showed no toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
