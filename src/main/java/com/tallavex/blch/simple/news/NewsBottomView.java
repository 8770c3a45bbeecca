/*
 * Action bar for one NewsInfo. setNews copies its counts and flags into the views, and onClick
 * dispatches by view id, ignoring clicks until setNews has run. Commenting and liking go through
 * login first, storing toggles via doPost, and sharing opens a dialog. Server replies change the
 * same NewsInfo object in place and redraw through setNews, and a store change is announced with
 * two broadcasts. getContext() is cast to Activity, so the cast throws in any other host.
 */
package com.tallavex.blch.simple.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.login.LoginActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.BaseRequest;
import com.tallavex.blch.simple.network.request.news.AddStoreReq;
import com.tallavex.blch.simple.network.request.news.ClickLikeReq;
import com.tallavex.blch.simple.network.request.news.RemoveStoreReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.news.bean.NewsInfo;

import okhttp3.Call;

/**
 * 新闻底部操作栏：写评论、评论数、点赞、收藏、分享。写评论以请求码100打开评论页。
 */
public class NewsBottomView extends LinearLayout implements View.OnClickListener {

    private TextView commentNum;
    private ImageView goodIcon;
    private TextView goodNum;
    private ImageView storeBtn;
    /**
     * Null until setNews runs. The request callbacks change this same object.
     */
    private NewsInfo news;

    public NewsBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating into this layout attaches the children, so the lookups below search them.
        inflate(context, R.layout.news_bottom_view, this);
        commentNum = (TextView) findViewById(R.id.news_comment_num);
        goodIcon = (ImageView) findViewById(R.id.news_good);
        goodNum = (TextView) findViewById(R.id.good_num);
        storeBtn = (ImageView) findViewById(R.id.store_btn);
        findViewById(R.id.comment_input).setOnClickListener(this);
        findViewById(R.id.good_btn).setOnClickListener(this);
        storeBtn.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
    }

    /**
     * 显示这条新闻的评论数、点赞和收藏状态
     */
    public void setNews(NewsInfo news) {
        this.news = news;
        // A count of zero or below shows empty text rather than "0".
        commentNum.setText(news.commentCount > 0 ? String.valueOf(news.commentCount) : "");
        // Only isLike equal to 1 shows the liked icon. Any other value shows the plain one.
        goodIcon.setImageResource(news.isLike == 1 ? R.drawable.ic_newsdetails_gooded : R.drawable.zan);
        goodNum.setText(String.valueOf(news.likeCount));
        // Only collectFlag equal to 1 shows the stored icon.
        storeBtn.setImageResource(news.collectFlag == 1 ? R.drawable.ic_news_store_s : R.drawable.ic_news_store_d2);
    }

    @Override
    public void onClick(View v) {
        if (news == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.comment_input:
                if (login()) {
                    Intent intent = new Intent(getContext(), NewsWriteCommentActivity.class);
                    intent.putExtra("newsId", news.newsId);
                    ((Activity) getContext()).startActivityForResult(intent, 100);
                }
                break;
            case R.id.good_btn:
                if (login()) {
                    like();
                }
                break;
            case R.id.store_btn:
                addOrRemoveStore();
                break;
            case R.id.share:
                NewsShareDialog dialog = new NewsShareDialog(getContext(), news.title, news.shareUrl, news.img);
                // Font settings are hidden in the dialog opened from this bar.
                dialog.setShowFontSetting(false);
                dialog.show();
                break;
        }
    }

    /**
     * 已登录返回true，否则打开登录界面
     */
    private boolean login() {
        // On false, the caller drops its action after the login screen opens, so the user taps
        // again after logging in.
        if (MyApplication.isLogin()) {
            return true;
        }
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.putExtra("channel", 4);
        getContext().startActivity(intent);
        return false;
    }

    /**
     * True once the host activity is finishing. Callbacks check it before touching the UI.
     */
    private boolean isGone() {
        return ((Activity) getContext()).isFinishing();
    }

    private void like() {
        ClickLikeReq req = new ClickLikeReq();
        req.newsId = news.newsId;
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isGone()) {
                    CustomToast.makeText(getContext(), "请求失败，请稍后重试").show();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isGone()) {
                    return;
                }
                if (response == null) {
                    CustomToast.makeText(getContext(), "请求失败，请稍后重试").show();
                } else if (response.isSuccess()) {
                    // Success adds one locally, e.g. likeCount 7 becomes 8, without reading a
                    // count from the response.
                    news.likeCount++;
                    news.isLike = 1;
                    setNews(news);
                    CustomToast.makeText(getContext(), response.msg).show();
                } else if (response.isOutTime()) {
                    // A login timeout opens the login screen without showing a toast.
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("channel", 4);
                    getContext().startActivity(intent);
                } else {
                    // An empty server message falls back to the generic text.
                    CustomToast.makeText(getContext(), TextUtils.isEmpty(response.msg) ? "请求失败，请稍后重试" : response.msg).show();
                }
            }
        });
    }

    private void addOrRemoveStore() {
        // The current flag picks the request: a stored item gets RemoveStoreReq, and anything else
        // gets AddStoreReq.
        BaseRequest req = news.collectFlag == 1 ? new RemoveStoreReq(news.newsId) : new AddStoreReq(news.newsId);
        new OkHttpUtil().doPost(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isGone()) {
                    CustomToast.makeText(getContext(), "请求失败，请稍后重试").show();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isGone()) {
                    return;
                }
                if (response == null) {
                    CustomToast.makeText(getContext(), "请求失败，请稍后重试").show();
                } else if (response.isSuccess()) {
                    // The flag flips only on success. For example, 0 becomes 1 and the toast reads
                    // "收藏成功".
                    news.collectFlag = news.collectFlag == 1 ? 0 : 1;
                    setNews(news);
                    CustomToast.makeText(getContext(), news.collectFlag == 1 ? "收藏成功" : "取消收藏").show();
                    // The first broadcast carries the updated news under "news". The second one
                    // has no extras.
                    Intent intent = new Intent("simple.ACTION_NEWS_LIST_UPDATE");
                    intent.putExtra("news", news);
                    getContext().sendBroadcast(intent);
                    getContext().sendBroadcast(new Intent("simple.ACTION_NEWS_STORE_CHANGE"));
                } else {
                    // Any non-success code, timeout included, shows msg as sent, even if it is
                    // empty.
                    CustomToast.makeText(getContext(), response.msg).show();
                }
            }
        });
    }
}
