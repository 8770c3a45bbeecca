/*
 * Sets up one finished download and one paused one. It then checks that the download delete screen
 * lists both, that select-all reaches every row, and that a confirmed deletion removes the files,
 * the records and the rows. The finished APK is fetched through DownloadManager from the test
 * server, so the test polls until the package shows up in the file root. The paused download is
 * only a saved record plus a .part file.
 */
package com.tallavex.blch.simple.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.download.DownloadDao;
import com.tallavex.blch.simple.download.DownloadInfo;
import com.tallavex.blch.simple.download.DownloadManager;
import com.tallavex.blch.simple.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadDeleteActivityTest {

    /**
     * A paused download and a downloaded APK are listed; 全选 marks both, also the row the short
     * screen has not shown yet, and deleting them removes the files and the record.
     */
    @Test
    @Config(qualifiers = "w360dp-h160dp")
    public void listsDownloadsAndDeletesMarked() throws Exception {
        AppServer.start().reset();
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(Util.getFileRoot(context), "xiangqi.apk");
        DownloadManager.INSTANCE.download(context, "http://app.download.example/uploadfiles/appstore/xiangqi.apk", null);
        DownloadDao dao = new DownloadDao(context);
        // Polls at most 500 times with a 10 ms sleep, about five seconds, until getApkPath finds
        // the com.example.store.xiangqi package under the file root. The loop itself does not fail
        // on timeout; a download that never lands shows up in the later assertions instead.
        for (int i = 0; i < 500 && Util.getApkPath(context, apk.getParentFile(), "com.example.store.xiangqi").isEmpty(); i++) {
            Thread.sleep(10);
        }
        dao.save(new DownloadInfo("http://app.download.example/uploadfiles/appstore/xiqu.apk", "xiqu.apk", 560, 100, 1));
        File part = new File(apk.getParentFile(), "xiqu.apk.part");
        // Writes 100 bytes as the partial file, which deletion must remove along with the record.
        java.nio.file.Files.write(part.toPath(), new byte[100]);

        DownLoadDeleteActivity activity = Robolectric.buildActivity(DownLoadDeleteActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.download_delete_listview);
        // Two rows are expected, with the paused xiqu.apk record first.
        assertEquals(2, list.getCount());
        assertEquals("xiqu.apk", ((TextView) list.getChildAt(0).findViewById(R.id.download_delete_item_appname)).getText());

        activity.findViewById(R.id.tvAllSelect).performClick();
        // Runs the work the select-all click posted to the main looper before the first row's mark
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView mark = list.getChildAt(0).findViewById(R.id.download_delete_item_selete);
        assertEquals(R.drawable.radio_on, shadowOf(mark.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.download_delete_button).performClick();
        // Deletion only happens after OK in the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(apk.exists());
        assertFalse(part.exists());
        assertTrue(dao.queryDownloading().isEmpty());
        // Idles the main looper before reading the latest toast, 删除成功 (deleted successfully).
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除成功", ((TextView) ShadowToast.getLatestToast().getView()).getText());
    }
}
