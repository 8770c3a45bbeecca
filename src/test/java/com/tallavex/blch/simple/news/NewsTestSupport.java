package com.tallavex.blch.simple.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsDBOpenHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.LoginEndpoints;

/** Shared steps of the news tests: a clean start, a logged-in user, waiting for replies. */
final class NewsTestSupport {
    private NewsTestSupport() {
    }

    /** A started server with no state, no logged-in user and empty news tables. */
    static AppServer start(Context context) {
        AppServer server = AppServer.start();
        server.reset();
        MyApplication.setCookies("");
        User.getInstance().setId(null);
        SQLiteDatabase db = NewsDBOpenHelper.getHelper(context).getWritableDatabase();
        for (String table : new String[]{"newsIsRead", "newsHistory", "newsCare"}) {
            db.delete(table, null, null);
        }
        return server;
    }

    /** Logs a new user in through the server's login: the session in the app's cookie, and the app's user. */
    static void login(AppServer server, String mobile) throws Exception {
        LoginEndpoints.addUser(server, mobile, "123456");
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.service.example/applogin/login.do?mobile=" + mobile + "&password=123456").openConnection();
        JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        MyApplication.setCookies(c.getHeaderField("Set-Cookie").split(";")[0]);
        User.getInstance().setId(reply.getAsJsonObject("data").get("id").getAsString());
        c.disconnect();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** A picture-set row (type 3) with these pictures, not yet in Picasso's cache. */
    static NewsInfo pictures(String... names) {
        NewsInfo info = new NewsInfo();
        info.newsId = "0";
        info.type = 3;
        info.imgList = Arrays.asList(names);
        info.imgList.replaceAll(n -> "http://app.service.example/uploadfiles/news/" + n + "?" + System.nanoTime());
        return info;
    }

    /** Binds a row to item 0 (three pictures) and at once to item 1 (one): its spare slots keep the default. */
    static void recycledRowKeepsDefaults(BaseAdapter adapter) throws Exception {
        View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null);
        // Picasso hands finished loads over in timed batches, so the clock moves on while they run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        int[] shown = new int[3];
        for (int i = 0; i < 3; i++) {
            ImageView slot = row.findViewById(new int[]{R.id.image1, R.id.image2, R.id.image3}[i]);
            shown[i] = shadowOf(slot.getDrawable()).getCreatedFromResId();
        }
        int d = R.drawable.news_default_image;
        assertArrayEquals(new int[]{-1, d, d}, shown);
    }
}
