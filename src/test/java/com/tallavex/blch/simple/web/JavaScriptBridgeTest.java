/*
 * Drives WebViewActivity under Robolectric against AppServer, calling the page's JavaScript bridge
 * as the page itself would. The test first logs in with a real HTTP request to get a session
 * cookie and hands that cookie to MyApplication. It then opens a news article and takes the object
 * registered as "android" from the shadow WebView. Each like or collect call is checked by the
 * javascript: URL the activity loads back and by the server's request log. The share call is
 * checked through the dialog and the chooser intent, and the visit is checked through the reading
 * history.
 */
package com.tallavex.blch.simple.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

import server.AppServer;
import server.LoginEndpoints;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptBridgeTest {

    @Test
    public void likeCollectAndShareReachTheServerAndCallThePageBack() throws Exception {
        AppServer server = AppServer.start();
        server.reset();
        // The account must exist on the server before the login request can succeed.
        LoginEndpoints.addUser(server, "13800000001", "123456");
        // The request goes through the JVM proxy set by AppServer.start, so the fixed host name
        // reaches the local server.
        HttpURLConnection login = (HttpURLConnection) new URL(
                "http://app.service.example/applogin/login.do?mobile=13800000001&password=123456").openConnection();
        // Only the "JSESSIONID=token" pair before the first ';' is kept; the Path attribute is
        // dropped.
        MyApplication.setCookies(login.getHeaderField("Set-Cookie").split(";")[0]);
        User.getInstance().setId("1");
        // The log is cleared so the later assertion lists only the bridge's requests, not the
        // login.
        server.log.clear();

        NewsInfo news = new NewsInfo();
        news.newsId = "1001";
        news.title = "新闻";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://app.service.example/h5/news/1001.html")
                .putExtra("news", news)
                .putExtra("comeFrom", "news");
        // setup() takes the activity through create, start and resume, so the WebView and its
        // bridge exist.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.web_view));
        JavaScriptBridge bridge = (JavaScriptBridge) page.getJavascriptInterface("android");

        bridge.clickLike("1001");
        await(page, "javascript:clickLikeSuccess()");
        // A collect state of 0 is expected to save and call back with 1; state 1 is expected to
        // delete and call back with 0.
        bridge.clickCollect("1001", 0);
        await(page, "javascript:clickCollectSuccess(1)");
        bridge.clickCollect("1001", 1);
        await(page, "javascript:clickCollectSuccess(0)");
        // Log entries are "host/path" in arrival order, so this assertion also fixes the order of
        // the three calls.
        assertEquals("[app.service.example/applikeslog/save.do, app.service.example/appcollect/save.do, "
                + "app.service.example/appcollect/delete.do]", server.log.toString());
        // A page's share without a picture shows the placeholder and shares through the chooser.
        bridge.shareNews("新闻", "http://app.service.example/h5/news/1001.html", "");
        // The share dialog appears only after the main looper runs the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.news_default_image,
                shadowOf(((ImageView) share.findViewById(R.id.share_img)).getDrawable()).getCreatedFromResId());
        share.findViewById(R.id.share_friend).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // The article is in the reading history.
        assertEquals("1001", NewsHistoryDao.getDao(activity).queryHistory(0, 15).get(0).news.newsId);
    }

    /**
     * Polls at most 500 rounds with a 10 ms sleep each, roughly 5 seconds. Each round idles the
     * main looper so that posted server replies can load their callback URL.
     */
    private static void await(ShadowWebView page, String url) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (url.equals(page.getLastLoadedUrl())) {
                return;
            }
            Thread.sleep(10);
        }
        // The last loaded URL is included in the message, to show which callback, if any, did
        // arrive.
        fail("page not called back with " + url + ", last " + page.getLastLoadedUrl());
    }
}
