/*
 * Help menu screen with nine tappable rows, all sharing this activity as their click listener.
 * Seven rows open a page in WebViewActivity through the "url" extra: six bundled asset pages and
 * one page loaded from the network. The feedback row opens SuggestBackActivity. The share row
 * shows ShareDialogView and, once a share completes, sends a GET request that records it. Views
 * must be found in init before setListener attaches the listener to them.
 */
package com.tallavex.blch.simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.config.MarkAppShareReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.set.SuggestBackActivity;
import com.tallavex.blch.simple.set.share.ShareDialogView;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.web.WebViewActivity;

import okhttp3.Call;

/**
 * 使用帮助界面
 *
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private TitleModule titleModule;// 标题布局
    private LinearLayout help_normal_do;// 基本操作
    private LinearLayout help_unload_app;// 卸载应用方法
    private LinearLayout help_phone_sms;// 电话短信
    private LinearLayout help_permission;// 权限设置
    private LinearLayout help_mormal_question;// 常见问题
    private LinearLayout help_contact_us;// 联系我们
    private LinearLayout help_feedback;// 意见反馈
    private LinearLayout help_share;// 给我们分享
    private LinearLayout help_defaultDesk;//把默认桌面恢复


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.help);
        titleModule = new TitleModule(this, "使用帮助");
        // Both this private init and BaseActivity's private init run, since neither overrides the
        // other: BaseActivity's loads sp during super.onCreate, and this one finds the rows. It
        // must follow setContentView, because findViewById searches the inflated layout.
        init();
        // setListener uses every row field, so it must follow init; a row missing from the layout
        // would leave its field null and make this throw.
        setListener();
    }

    /**
     * 初始化
     */
    private void init() {
        help_normal_do = (LinearLayout) findViewById(R.id.help_normal_do);
        help_unload_app = (LinearLayout) findViewById(R.id.help_unload_app);
        help_phone_sms = (LinearLayout) findViewById(R.id.help_phone_sms);
        help_permission = (LinearLayout) findViewById(R.id.help_permission);
        help_mormal_question = (LinearLayout) findViewById(R.id.help_mormal_question);
        help_contact_us = (LinearLayout) findViewById(R.id.help_contact_us);
        help_feedback = (LinearLayout) findViewById(R.id.help_feedback);
        help_share = (LinearLayout) findViewById(R.id.help_share);
        help_defaultDesk = (LinearLayout) findViewById(R.id.help_default_desk);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        help_normal_do.setOnClickListener(this);
        help_unload_app.setOnClickListener(this);
        help_phone_sms.setOnClickListener(this);
        help_permission.setOnClickListener(this);
        help_mormal_question.setOnClickListener(this);
        help_contact_us.setOnClickListener(this);
        help_feedback.setOnClickListener(this);
        help_share.setOnClickListener(this);
        help_defaultDesk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // A single WebViewActivity intent is built up front and reused by every page branch; the
        // feedback branch replaces it, and the share branch does not use it.
        Intent intent = new Intent(this, WebViewActivity.class);
        switch (v.getId()) {
            case R.id.help_default_desk:
                //把默认桌面恢复
                intent.putExtra("url", "http://app.example/h5/setting-page/desk_default.html");
                startActivity(intent);
                break;
            case R.id.help_normal_do:// 基本操作

                intent.putExtra("url", "file:///android_asset/help/basic_operation.html");
                startActivity(intent);
                break;
            case R.id.help_unload_app:// 卸载应用方法

                intent.putExtra("url", "file:///android_asset/help/uninstall_application.html");
                startActivity(intent);
                break;
            case R.id.help_phone_sms:// 电话短信

                intent.putExtra("url", "file:///android_asset/help/phone_messages.html");
                startActivity(intent);
                break;
            case R.id.help_permission:// 权限设置
                intent.putExtra("url", "file:///android_asset/help/permission_set.html");
                startActivity(intent);
                break;
            case R.id.help_mormal_question:// 常见问题
                intent.putExtra("url", "file:///android_asset/help/common_problems.html");
                startActivity(intent);
                break;

            case R.id.help_contact_us:// 联系我们
                intent.putExtra("url", "file:///android_asset/help/contact_us.html");
                startActivity(intent);
                break;
            case R.id.help_feedback:// 意见反馈
                intent = new Intent(this, SuggestBackActivity.class);
                startActivity(intent);
                break;
            case R.id.help_share:// 给我们分享
                // The dialog gets empty strings for both text arguments. markAppShare runs only
                // when the dialog reports a completed share through onShared.
                ShareDialogView shareDialogView = new ShareDialogView(this, "", "");
                shareDialogView.setShareCallback(new ShareDialogView.ShareCallback() {
                    @Override
                    public void onShared() {
                        markAppShare();
                    }
                });
                shareDialogView.show();
                break;

            default:
                break;
        }
    }

    private void markAppShare() {
        // The request is built with this activity as context and sent as a GET through a new
        // OkHttpUtil.
        MarkAppShareReq req = new MarkAppShareReq(this);
        OkHttpUtil okHttp = new OkHttpUtil();
        // Both callbacks are empty, so the screen does not react to either outcome of the request.
        okHttp.doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {

            }

        });
    }
}
