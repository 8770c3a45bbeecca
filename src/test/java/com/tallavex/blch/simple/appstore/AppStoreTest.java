/*
 * Robolectric tests of the app store list and detail screens against a reset AppServer: listing,
 * paging, tabs, cached pages, rotation, offline retry, and downloads with pause and resume.
 * Replies arrive asynchronously, so each step polls with waitFor, which idles the main looper
 * between checks. drag and pull fake touch gestures to scroll and to trigger load-more or refresh.
 * detail opens a detail screen from the server's own app record. Tests that override a server
 * route put the store endpoints back in finally, so the override ends even when an assertion
 * fails.
 */
package com.tallavex.blch.simple.appstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.download.DownloadDao;
import com.tallavex.blch.simple.download.DownloadInfo;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.AppStoreEndpoints;
import server.DownloadEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start();
        server.reset();
    }

    /** Ten recommended apps, the next page on a pull up, the games tab, a tap opens the detail. */
    @Test
    public void listsPagesAndTabsAndOpensDetail() {
        ApplicationStoreActivity activity = Robolectric.buildActivity(ApplicationStoreActivity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.app_store_listview);
        ListView list = pull.getRefreshableView();
        waitFor(() -> names(list).equals("中国象棋,欢乐斗地主,四川麻将,连连看,手电筒,放大镜,计算器,收音机,广场舞,戏曲大全"));

        // Drags up to ten times until the last row is visible; the extra drag after the loop is
        // the pull that asks for page 2.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(pull, -200); // scrolls to the end of the list
        }
        drag(pull, -200);
        // Page 2 is appended, so the old last entry must now be followed by the two new ones.
        waitFor(() -> names(list).endsWith("戏曲大全,健康计步,老年听书"));

        activity.findViewById(R.id.game).performClick();
        waitFor(() -> names(list).equals("中国象棋,欢乐斗地主,四川麻将,连连看"));
        list.performItemClick(null, 1, 1); // the tabs' row opens nothing
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The list has rows before the data, so position 4 is the third game shown, which the
        // extras confirm.
        list.performItemClick(null, 4, 4);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppStoreDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("四川麻将", detail.getStringExtra("appName"));
        assertEquals("28.0", detail.getStringExtra("appSize"));
        assertEquals("http://app.download.example/uploadfiles/appstore/majiang.apk", detail.getStringExtra("downloadUrl"));
        assertEquals("com.example.store.majiang", detail.getStringExtra("appPackage"));
    }

    /** Page 2 failing on a later pull up shows its cached copy: pages 1 and 2, each app once. */
    @Test
    public void failedPageShowsItsCacheOnce() {
        PullToRefreshListView pull = Robolectric.buildActivity(ApplicationStoreActivity.class).setup().get().findViewById(R.id.app_store_listview);
        ListView list = pull.getRefreshableView();
        waitFor(() -> adapter(list).getList().size() == 10);
        pull(pull, list, -200);
        waitFor(() -> adapter(list).getList().size() == 12);
        String twoPages = names(list);
        pull(pull, list, 200); // page 1 again
        waitFor(() -> adapter(list).getList().size() == 10);
        // Every later query.do request now fails with status 500 and an empty body.
        server.route("appappcontroller/query.do", r -> AppServer.bytes(500, "text/plain", new byte[0]));
        try {
            pull(pull, list, -200);
            // Waiting for any size other than 10 catches the list changing at all; the names check
            // then shows it holds pages 1 and 2 with nothing repeated.
            waitFor(() -> adapter(list).getList().size() != 10);
            assertEquals(twoPages, names(list));
        } finally {
            AppStoreEndpoints.register(server);
        }
    }

    /** Turned while the list loads: the reply to the closed screen is dropped, the new screen fills. */
    @Test
    public void turnedWhileLoading() {
        CountDownLatch answer = new CountDownLatch(1);
        // Every query.do reply is held on the latch, so the first screen's request is still open
        // when recreate closes that screen.
        server.route("appappcontroller/query.do", r -> {
            AppServer.Reply reply = AppServer.ok(new JsonObject());
            reply.hold = answer;
            return reply;
        });
        try {
            ActivityController<ApplicationStoreActivity> store = Robolectric.buildActivity(ApplicationStoreActivity.class).setup();
            store.recreate();
            // Releasing the latch lets the held replies through after the new screen exists; the
            // view is read from store.get() after recreate, so it belongs to the new screen.
            answer.countDown();
            View none = store.get().findViewById(R.id.textNoMsg);
            // An empty JSON object carries no apps, and the new screen must end on its no-content
            // view.
            waitFor(() -> none.getVisibility() == View.VISIBLE);
        } finally {
            AppStoreEndpoints.register(server);
        }
    }

    /** Off line the store says so; 点击重试 once the network is back loads the list. */
    @Test
    public void offlineViewRetries() {
        ConnectivityManager cm = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both network types cleared, the screen finds no connection during setup and shows
        // the offline view at once, with no waiting.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ApplicationStoreActivity activity = Robolectric.buildActivity(ApplicationStoreActivity.class).setup().get();
        View offline = activity.findViewById(R.id.no_network);
        assertEquals(View.VISIBLE, offline.getVisibility());

        setWifi(true);
        activity.findViewById(R.id.net_refresh).performClick();
        // Hiding the offline view happens inside the click; only the list load needs polling.
        assertEquals(View.GONE, offline.getVisibility());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.app_store_listview)).getRefreshableView();
        waitFor(() -> adapter(list).getList().size() == 10);
    }

    /** On a phone without Wi-Fi the download over mobile data asks first; the whole APK lands and is offered for install. */
    @Test
    public void downloadsAppThenOffersInstall() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only Wi-Fi is cleared; the mobile entry keeps its default state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ActivityController<AppStoreDetail> controller = detail("xiangqi.apk");
        AppStoreDetail activity = controller.get();
        TextView button = activity.findViewById(R.id.app_store_detail_download);
        waitFor(() -> button.getText().toString().equals("下载应用"));

        activity.findViewById(R.id.app_store_detail_download_linear).performClick();
        // The confirm dialog's OK starts the download; the bytes on disk are then compared with
        // what the server serves for that path.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> button.getText().toString().equals("安装应用"));
        File apk = new File(Util.getFileRoot(activity), "xiangqi.apk");
        assertArrayEquals(AppStoreEndpoints.apk("uploadfiles/appstore/xiangqi.apk"), Files.readAllBytes(apk.toPath()));

        // A pause and resume cycle must leave the button on install, not back on download.
        controller.pause().resume();
        assertEquals("安装应用", button.getText().toString());
        activity.findViewById(R.id.app_store_detail_download_linear).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    /** Paused half way the record keeps the bytes done; 继续下载 fetches the rest by Range. */
    @Test
    public void pausesAndResumes() throws Exception {
        setWifi(true);
        String url = "http://app.download.example/uploadfiles/appstore/jisuanqi.apk";
        byte[] whole = AppStoreEndpoints.apk("uploadfiles/appstore/jisuanqi.apk");
        CountDownLatch stalled = DownloadEndpoints.hold(server, "uploadfiles/appstore/jisuanqi.apk");
        AppStoreDetail activity = detail("jisuanqi.apk").get();
        TextView button = activity.findViewById(R.id.app_store_detail_download);
        View click = activity.findViewById(R.id.app_store_detail_download_linear);
        waitFor(() -> button.getText().toString().equals("下载应用"));

        click.performClick();
        // Integer arithmetic gives the expected percent for the half-way point where the server
        // holds the transfer: for a 1001-byte APK, 500 * 100 / 1001 is 49, so the text is
        // "下载中49%".
        waitFor(() -> button.getText().toString().equals("下载中" + whole.length / 2 * 100 / whole.length + "%"));
        click.performClick();
        // The second click pauses the download, and the button must be disabled while the held
        // transfer is still open.
        assertFalse(button.isEnabled());
        // Releasing the held response lets the transfer end, so the screen can settle on 继续下载.
        stalled.countDown();
        waitFor(() -> button.getText().toString().equals("继续下载"));
        DownloadInfo paused = new DownloadDao(activity).query(url);
        assertEquals(whole.length / 2, paused.getDone());
        assertEquals(1, paused.getIsLoading());
        // The half-loaded file is no APK to install: the detail opened again offers to go on.
        TextView again = detail("jisuanqi.apk").get().findViewById(R.id.app_store_detail_download);
        // A second detail screen for the same APK reads the stored record and must also offer to
        // continue, not install.
        waitFor(() -> again.getText().toString().equals("继续下载"));

        // The resume click goes to the first screen, whose button ends on install once the rest
        // has arrived.
        click.performClick();
        waitFor(() -> button.getText().toString().equals("安装应用"));
        assertArrayEquals(whole, Files.readAllBytes(new File(Util.getFileRoot(activity), "jisuanqi.apk").toPath()));
        // A finished download leaves no record behind in the DAO.
        assertEquals(null, new DownloadDao(activity).query(url));
    }

    private ActivityController<AppStoreDetail> detail(String apk) {
        // Finds the server's app whose downloadUrl ends in "/" plus the file name and copies its
        // six fields into the extras the detail screen reads; an unknown name fails the test with
        // that name as the message.
        for (com.google.gson.JsonElement e : AppStoreEndpoints.apps(server)) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("downloadUrl").getAsString().endsWith("/" + apk)) {
                Intent intent = new Intent(appContext(), AppStoreDetail.class)
                        .putExtra("appIcon", app.get("appIcon").getAsString())
                        .putExtra("appName", app.get("name").getAsString())
                        .putExtra("appSize", app.get("appSize").getAsString())
                        .putExtra("downloadUrl", app.get("downloadUrl").getAsString())
                        .putExtra("appDetail", app.get("appDetail").getAsString())
                        .putExtra("appPackage", app.get("appPackage").getAsString());
                return Robolectric.buildActivity(AppStoreDetail.class, intent).setup();
            }
        }
        throw new AssertionError(apk);
    }

    private static Context appContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a connected, available Wi-Fi entry, replacing any null entry set earlier.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static AppAdapter adapter(ListView list) {
        // The ListView wraps the store's adapter in a HeaderViewListAdapter because of its header
        // rows; without headers this cast would throw ClassCastException.
        return (AppAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (com.tallavex.blch.simple.network.response.appstore.AppListRes.ListBean app : adapter(list).getList()) {
            // Names are joined with bare commas, matching the expected strings in the tests.
            names.append(names.length() == 0 ? "" : ",").append(app.getName());
        }
        return names.toString();
    }

    /** Drags until the list shows its end (dy < 0) or its start, then once more to pull. */
    private static void pull(PullToRefreshListView pull, ListView list, float dy) {
        for (int i = 0; i < 10 && (dy < 0 ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0); i++) {
            drag(pull, dy);
        }
        drag(pull, dy);
    }

    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Each gesture starts at y 400 and moves by dy per event: for dy -200 the down, the two
        // moves and the up land at 400, 200, 0 and -200, all at x 50 and with one timestamp.
        float y = 400;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
            y += dy;
        }
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * round so posted results are applied. The final assert fails the test if the condition never
     * held, and an interrupt becomes an AssertionError.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
