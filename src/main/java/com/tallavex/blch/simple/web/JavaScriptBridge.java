/*
 * Exposes Java methods that a WebView page calls from JavaScript to like, collect, comment on,
 * share and read aloud news, and to show toasts, dialogs or a security app. Most handlers hop onto
 * the activity's UI thread, because bridge calls arrive on a background thread. Like and collect
 * post requests and answer the page by calling its clickLikeSuccess or clickCollectSuccess
 * functions. Reading aloud keeps the unread tail in tmpReadMsg and chains further rounds from the
 * speech completion callback. The share callback sends the log id set through setNewsLogId.
 */
package com.tallavex.blch.simple.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.login.LoginActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.BaseRequest;
import com.tallavex.blch.simple.network.request.news.AddStoreReq;
import com.tallavex.blch.simple.network.request.news.ClickLikeReq;
import com.tallavex.blch.simple.network.request.news.MarkNewsShareReq;
import com.tallavex.blch.simple.network.request.news.RemoveStoreReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.news.NewsShareDialog;
import com.tallavex.blch.simple.news.NewsWriteCommentActivity;
import com.tallavex.blch.simple.set.share.ShareDialogView;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.util.voice.VoiceUtil;
import com.tallavex.blch.simple.view.NormalDialog;

import okhttp3.Call;

public class JavaScriptBridge {
    private Activity activity;
    private WebView webView;
    /**
     * Text still to be read after the current round; when it is empty, the completion callback
     * stops chaining.
     */
    private String tmpReadMsg = "";
    /**
     * Set once speech reports a start; the completion callback continues reading only after this
     * is true.
     */
    private boolean isStart = false;
    /**
     * Collect state after the last successful toggle: 1 after adding, 0 after removing; it is
     * passed to the page's clickCollectSuccess.
     */
    public int newsCollectFlag;
    private String newsLogId;

    public JavaScriptBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Log id sent with the share record; it stays null in that request unless set before the user
     * shares.
     */
    public void setNewsLogId(String newsLogId) {
        this.newsLogId = newsLogId;
    }

    /**
     * 点赞
     */
    @JavascriptInterface
    public void clickLike(final String newsId) {
        // Posted to the UI thread. A signed-out user goes to LoginActivity with channel 4, the
        // same extra writeComment uses, and no like is sent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.isLogin()) {
                    setClickLike(newsId);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("channel", 4);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * 写短评
     */
    @JavascriptInterface
    public void writeComment(String newsId) {
        // Starts the comment screen for a result with request code 0, so the hosting activity can
        // receive its result; signed-out users go to login with channel 4 instead.
        if (MyApplication.isLogin()) {
            Intent intent = new Intent(activity, NewsWriteCommentActivity.class);
            intent.putExtra("newsId", newsId);
            activity.startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("channel", 4);
            activity.startActivity(intent);
        }
    }

    /**
     * 开始朗读
     */
    @JavascriptInterface
    public void news_reading(String title, String content) {
        // Both parts must be non-empty; otherwise the call does nothing and any reading already in
        // progress is left alone.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            String readMsg = title + "  " + content;
            // Strips full-width colons, line breaks, every ASCII space and literal "&nbsp;" text.
            // This also removes the two-space separator added above.
            readMsg = readMsg.replace("：", "").replace("\n", "").replace(" ", "").replace("&nbsp;", "");
            Log.i("zxy", "news_reading :   " + readMsg);
            startRead(readMsg);

        }
    }

    /**
     * 分享新闻
     */
    @JavascriptInterface
    public void shareNews(final String title, final String url, final String imgUrl) {
        // Dialog work must run on the UI thread, so the whole setup is posted there with the
        // page's title, URL and image URL captured as finals.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        //实例化分享dialog
        NewsShareDialog shareDialog = new NewsShareDialog(activity, title, url, imgUrl);
        //不显示字体设置
        shareDialog.setShowFontSetting(false);
        //设置分享成功后回调
        shareDialog.setShareCallback(new ShareDialogView.ShareCallback() {
            @Override
            public void onShared() {
                //发送日志，记录分享行为
                MarkNewsShareReq req = new MarkNewsShareReq();
                req.newsreadlog_id = newsLogId;
                // Fire-and-forget GET: both callbacks are empty, so a failed share record is
                // neither retried nor shown to the user.
                new OkHttpUtil().doGet(req, new OkHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(JsonStrResponse response, int id) {

                    }
                });
            }
        });

        //show出来
        shareDialog.show();
            }
        });
    }

    /**
     * 点击收藏
     */
    @JavascriptInterface
    public void clickCollect(final String newsId, final int collectFlag) {
        // Passes the page's own flag rather than newsCollectFlag, so the page decides which way
        // the toggle goes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addOrRemoveStore(newsId, collectFlag);
            }
        });
    }


    /**
     * 开始朗读，超过500字符时分几遍读
     */
    private void startRead(String text) {
        // Splits long text into rounds: each round reads up to 501 characters and stores the rest
        // in tmpReadMsg for the completion callback.
        String readMsg;
        //超过500字符时先读前一段，剩余部分留待下次读
        if (text.length() > 500) {
            // substring(0, 501) keeps characters 0 to 500, so a 1200-character text reads 501 now
            // and leaves 699; that tail later splits again into 501 and 198.
            readMsg = text.substring(0, 500 + 1);
            tmpReadMsg = text.substring(500 + 1, text.length());
        } else {
            readMsg = text;
            tmpReadMsg = "";
        }
        // A new VoiceUtil is created for each round. If it reports speaking, the call acts as a
        // stop toggle and the new text is not read.
        final VoiceUtil voiceUtil = new VoiceUtil(activity);
        //如果正在朗读，则停止
        if (voiceUtil.isSpeaking()) {
            voiceUtil.stopSpeaking();
        } else {
            Log.i("zxy", "readMsg : " + readMsg);
            Log.i("zxy", "tmpReadMsg  : " + tmpReadMsg);
            //正式开始朗读
            voiceUtil.setData(readMsg);
            voiceUtil.read();
            //结束后的回调
            voiceUtil.setOnCompletedListener(new VoiceUtil.OnSpeakCompletedListener() {
                @Override
                public void onStart() {
                    isStart = true;
                }

                @Override
                public void onFinish(boolean isComplete) {
                    //如果没读完，就再读
                    if (tmpReadMsg.length() > 0 && isStart) {
                        if (isComplete) {
                            startRead(tmpReadMsg);
                        }
                    }
                }
            });
        }

    }

    /**
     * 设置点赞
     */
    private void setClickLike(String newsid) {
        ClickLikeReq clickLikeReq = new ClickLikeReq();
        clickLikeReq.newsId = newsid;
        new OkHttpUtil().doPost(clickLikeReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Returns early while the activity is finishing, so no toast is shown for a
                // closing screen.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                e.printStackTrace();
                CustomToast.makeText(activity, "请求失败，请稍后重试").show();
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (response == null) {
                    CustomToast.makeText(activity, "请求失败，请稍后重试").show();
                } else {
                    // Only a successful like calls the page's clickLikeSuccess; any other result
                    // just shows the server's msg.
                    if (response.isSuccess()) {
                        //弹出一个成功提示
                        CustomToast.makeText(activity, response.msg).show();
                        //刷新页面
                        webView.loadUrl("javascript:clickLikeSuccess()");
                    } else {
                        CustomToast.makeText(activity, response.msg).show();
                    }
                }
            }
        });
    }

    /**
     * 弹出消息
     */
    @JavascriptInterface
    public void showMsg(final String msg) {
        // Posted to the UI thread, where the toast is shown with the message exactly as given.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.makeText(activity, msg).show();
            }
        });
    }

    @JavascriptInterface
    public void showAlertDialog(final String message) {
        // The page learns the choice through its own ok() or cancel() function, which is called
        // before the dialog closes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NormalDialog normalDialog = new NormalDialog(activity);
                normalDialog.setContentText(message);
                normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                    @Override
                    public void onOk(NormalDialog dialog) {
                        webView.loadUrl("javascript:ok()");
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(NormalDialog dialog) {
                        webView.loadUrl("javascript:cancel()");
                        dialog.dismiss();
                    }
                });
                normalDialog.show();
            }
        });

    }

    /**
     * 跳转至安全软件授予相关权限
     */

    @JavascriptInterface
    public void smsPermissionSet() {
        try {
            // Tries a fixed list of security-app package names in order and launches the first one
            // installed; these launches are started straight from the calling thread.
            if (Util.isAvilible(activity, "com.huawei.systemmanager")) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
                activity.startActivity(intent);
            } else if (Util.isAvilible(activity, "com.lbe.security")) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.lbe.security");
                activity.startActivity(intent);
            } else if (Util.isAvilible(activity, "com.qihoo360.mobilesafe")) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.qihoo360.mobilesafe");
                activity.startActivity(intent);
            } else if (Util.isAvilible(activity, "com.tencent.qqpimsecure")) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.qqpimsecure");
                activity.startActivity(intent);
            } else if (Util.isAvilible(activity, "com.yulong.android.security")) {//酷派
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.yulong.android.security");
                activity.startActivity(intent);
            } else if (Util.isAvilible(activity, "com.lenovo.safecenter")) {//联想
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.lenovo.safecenter");
                activity.startActivity(intent);
            } else if (Util.isAvilible(activity, "com.miui.securitycenter")) {//小米
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter");
                activity.startActivity(intent);
            } else if (Util.isAvilible(activity, "com.iqoo.secure")) {//iqoo,vivo,步步高
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
                activity.startActivity(intent);
            } else {
                // When none of the listed apps is installed, a single-button dialog posted to the
                // UI thread tells the user to read the authorization guide.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                NormalDialog dialog = new NormalDialog(activity);
                dialog.setContentText("请阅读“如何授权”找到对应的安全软件设置！");
                dialog.setOkText("确定");
                dialog.setSingleButton(true);
                dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                    @Override
                    public void onOk(NormalDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from package lookup or launch is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * 添加\取消收藏
     */
    private void addOrRemoveStore(final String newsId, final int collectFlag) {
        BaseRequest req;
        // A flag of 1 means the news is already collected, so it is removed; every other value,
        // including 0, adds it.
        if (collectFlag == 1) {
            //取消收藏
            req = new RemoveStoreReq(newsId);
        } else {
            //添加收藏
            req = new AddStoreReq(newsId);
        }
        new OkHttpUtil().doPost(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                CustomToast.makeText(activity, "请求失败，请稍后重试").show();
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (response == null) {
                    CustomToast.makeText(activity, "请求失败，请稍后重试").show();
                } else {
                    if (response.isSuccess()) {
                        // newsCollectFlag flips to the new state: removing with flag 1 gives 0 and
                        // adding gives 1, and that number is sent to clickCollectSuccess.
                        if (collectFlag == 1) {
                            newsCollectFlag = 0;
                            CustomToast.makeText(activity, "取消收藏").show();
                        } else {
                            newsCollectFlag = 1;
                            CustomToast.makeText(activity, "收藏成功").show();

                        }
                        //刷新页面
                        webView.loadUrl("javascript:clickCollectSuccess(" + newsCollectFlag + ")");
                        //发送广播
                        Intent intentStore = new Intent("simple.ACTION_NEWS_STORE_CHANGE");
                        // simple.ACTION_NEWS_STORE_CHANGE is broadcast after each successful
                        // toggle, so receivers registered for that action can react.
                        activity.sendBroadcast(intentStore);
                    } else {
                        // A failed toggle shows the server's msg and then a generic retry message.
                        CustomToast.makeText(activity, response.msg).show();
                        CustomToast.makeText(activity, "请求失败，请稍后重试").show();
                    }
                }

            }
        });

    }
}
