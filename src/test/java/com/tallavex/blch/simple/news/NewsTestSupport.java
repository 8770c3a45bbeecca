package com.tallavex.blch.simple.news;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.news.dbhelp.NewsDBOpenHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** Shared steps of the news tests: a clean start, a logged-in user, waiting for replies. */
final class NewsTestSupport {
    private NewsTestSupport() {
    }

    /** A started server with no state, no logged-in user and empty news tables. */
    static AppServer start(Context context) {
        AppServer server = AppServer.start();
        server.reset();
        // Test-only: the login area's endpoints come later; this one just opens a session.
        server.route("test/news-login.do", r -> server.login(AppServer.ok(null), r.param("userId")));
        MyApplication.setCookies("");
        User.getInstance().setId(null);
        SQLiteDatabase db = NewsDBOpenHelper.getHelper(context).getWritableDatabase();
        for (String table : new String[]{"newsIsRead", "newsHistory", "newsCare"}) {
            db.delete(table, null, null);
        }
        return server;
    }

    /** Logs a user in: a server session in the app's cookie, and the app's user. */
    static void login(String userId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.service.example/test/news-login.do?userId=" + userId).openConnection();
        String cookie = c.getHeaderField("Set-Cookie");
        c.disconnect();
        MyApplication.setCookies(cookie.split(";")[0]);
        User.getInstance().setId(userId);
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
}
