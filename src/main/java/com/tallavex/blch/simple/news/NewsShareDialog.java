/*
 * Shows a bottom sheet with a news item's picture and title, and offers share, text size and
 * cancel. The constructor builds the sheet and sends all three buttons to onClick. show, dismiss
 * and isShowing act on that sheet; the inherited share flow in ShareDialogView is reached only
 * through super.show(). Every button first closes the sheet. Share then opens the system chooser
 * with the title and the URL as text, and text size opens TextSizeActivity.
 */
package com.tallavex.blch.simple.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.set.TextSizeActivity;
import com.tallavex.blch.simple.set.share.ShareDialogView;

/**
 * 新闻分享：底部弹出框显示要分享的新闻（图片和标题），"分享给朋友"以新闻标题和链接分享，
 * 可选的"字体设置"打开文字大小设置
 */
public class NewsShareDialog extends ShareDialogView implements View.OnClickListener {
    private Dialog dialog;
    private View fontSetting;

    public NewsShareDialog(Context context, String title, String url, String img) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException;
        // the URL becomes the inherited share content.
        super((Activity) context, title, url);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = View.inflate(context, R.layout.news_share_dialog, null);
        // Setting the minimum width to the screen width makes the sheet span the full width at the
        // bottom.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        ((TextView) view.findViewById(R.id.share_title)).setText(title);
        // Picasso refuses an empty path; no path shows the placeholder.
        Picasso.with(context).load(TextUtils.isEmpty(img) ? null : img).placeholder(R.drawable.news_default_image).error(R.drawable.news_default_image)
                .into((ImageView) view.findViewById(R.id.share_img));
        fontSetting = view.findViewById(R.id.share_font);
        fontSetting.setOnClickListener(this);
        view.findViewById(R.id.share_friend).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 是否显示字体设置
     */
    public void setShowFontSetting(boolean show) {
        fontSetting.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // Overrides the inherited show, so callers get the sheet and not the share chooser.
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.share_friend:
                // super.show() here launches the share chooser; calling show() would reopen the
                // sheet instead.
                super.show();
                break;
            case R.id.share_font:
                activity.startActivity(new Intent(activity, TextSizeActivity.class));
                break;
        }
    }
}
