/*
 * Robolectric tests of the help screen against a freshly reset AppServer. One test follows a help
 * entry into WebViewActivity and checks the page it loads. The other checks that sharing goes out
 * through a chooser and that the server records it.
 */
package com.tallavex.blch.simple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.web.WebViewActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start();
        server.reset();
    }

    @Test
    public void helpEntryOpensItsPage() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.help_phone_sms).performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        // The web screen is built from the very intent the help screen started, so the asset
        // address checked below comes from the help screen's "url" extra.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/help/phone_messages.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void shareGoesThroughTheChooserAndIsCounted() throws InterruptedException {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.help_share).performClick();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the text is read from the
        // inner one.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("简单桌面", send.getStringExtra(Intent.EXTRA_TEXT));
        // The server counts one share of version 1.
        Map<String, Integer> shares = server.state("shares", HashMap::new);
        // The loop rechecks the same map each round. It ends once the server has filled the map,
        // or after 300 rounds of 10 ms, about three seconds. Idling the main looper lets the
        // screen's posted callbacks run.
        for (int i = 0; i < 300 && shares.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonMap("1", 1), shares);
    }
}
