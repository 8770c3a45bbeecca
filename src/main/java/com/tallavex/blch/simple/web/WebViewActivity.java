/*
 * Shows one web page, loaded from the "url" extra, with the page's own title in the title bar.
 * onCreate sets up the WebView and registers the JavaScriptBridge before loadUrl, so the page's
 * scripts can reach it. Only for news articles does it keep the NewsInfo in a field and record the
 * read on a background thread. onActivityResult later relies on that field to count a newly
 * written comment.
 */
package com.tallavex.blch.simple.web;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsHistoryDao;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

/**
 * 网页界面：显示 extra "url" 的页面；资讯文章（extra "news"，comeFrom "news"）还记录阅读历史，
 * 页面脚本通过 JavaScriptBridge（名为 android）点赞、收藏、评论、分享
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private NewsInfo news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        final TitleModule titleModule = new TitleModule(this, webView, "");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleModule.setTitle(title);
            }
        });
        JavaScriptBridge bridge = new JavaScriptBridge(this, webView);
        webView.addJavascriptInterface(bridge, "android");
        // For any other caller, news stays null, which is why onActivityResult checks it; here the
        // "news" extra must be present, or reading newsreadlog_id throws NullPointerException.
        if ("news".equals(getIntent().getStringExtra("comeFrom"))) {
            news = (NewsInfo) getIntent().getSerializableExtra("news");
            bridge.setNewsLogId(news.newsreadlog_id);
            // The history write runs on its own thread, so onCreate goes straight on to loadUrl
            // without waiting for it.
            new Thread() {
                @Override
                public void run() {
                    NewsHistoryDao.getDao(WebViewActivity.this).addOrUpdateHistory(news);
                }
            }.start();
        }
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the bridge's write-comment screen.
        if (requestCode == 0 && resultCode == RESULT_OK && news != null) {
            // The local count goes up by one and the broadcast carries the news id and the new
            // total: a count of 3 goes out as 4.
            news.commentCount++;
            Intent intent = new Intent("ACTION_NEWS_COMMENTS");
            intent.putExtra("newsId", news.newsId);
            intent.putExtra("commentCount", news.commentCount);
            sendBroadcast(intent);
        }
    }
}
