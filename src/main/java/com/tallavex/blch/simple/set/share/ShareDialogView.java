/*
 * Shares a title and text through the system chooser and then notifies an optional callback.
 * Subclasses use the activity, title and content fields, and setShareCallback returns this so it
 * can be chained before show.
 */
package com.tallavex.blch.simple.set.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tallavex.blch.simple.R;

/**
 * 分享：通过系统的分享选择界面（ACTION_SEND）发出标题和内容，然后回调 onShared
 */
public class ShareDialogView {
    protected Activity activity;
    protected String title;
    protected String content;
    private ShareCallback shareCallback;

    public ShareDialogView(Activity activity, String title, String content) {
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    public ShareDialogView setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    /**
     * Empty title and content (the app shares itself) become the app's name.
     */
    public void show() {
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(title) ? appName : title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(content) ? appName : content);
        // The chooser, titled 分享到, lets the user pick the app to share with.
        activity.startActivity(Intent.createChooser(intent, "分享到"));
        // onShared fires right after the chooser starts, whether or not the user goes on to share.
        if (shareCallback != null) {
            shareCallback.onShared();
        }
    }

    public interface ShareCallback {
        void onShared();
    }
}
