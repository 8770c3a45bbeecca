/*
 * Shows whether the speech service app is installed and current, and lets the user install or
 * update it, read a bundled help page, or open that app. ButterKnife fills the three view fields
 * in onCreate before the listeners are attached. onResume then sets the button labels and enabled
 * states from the installed service version each time the screen comes back. The download dialog
 * reads the download button's label to choose between a fresh install and an update, so that label
 * is state shared between onResume and the dialog.
 */
package com.tallavex.blch.simple.set.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.util.AppInstallUtils;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.web.WebViewActivity;

/**
 * voice reading setting
 */
public class VoiceReadTypeActivity extends BaseActivity {
    @BindView(R.id.voice_read_app_download)
    Button downloadButton;
    @BindView(R.id.voice_read_type)
    LinearLayout voiceReadTypeLinearLayout;
    @BindView(R.id.voice_read_go_set)
    Button goSetButton;

    private TitleModule titleModule;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_voice_read_type);
        // Binding must run after setContentView, because it looks the views up in that layout, and
        // before initListener, which dereferences the bound fields.
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // This runs on every return to the screen, so installing or updating the service elsewhere
        // and coming back refreshes the buttons. Example: version 221 shows the update label with
        // download enabled, while 222 or above disables download and enables the set button.
        super.onResume();
        // detect whether voice reading APP is installed.
        if (!SpeechUtility.getUtility().checkServiceInstalled()) {
            downloadButton.setText("去下载");
            downloadButton.setEnabled(true);
            goSetButton.setEnabled(false);
        } else {
            int versionCode = SpeechUtility.getUtility().getServiceVersion();
            // In this branch and the update branch, goSetButton keeps whatever enabled state it
            // had before.
            if (versionCode < 0) {//not installed
                downloadButton.setText("去下载");
                downloadButton.setEnabled(true);
            } else if (versionCode < 222) {//low version
                downloadButton.setText("去更新");
                downloadButton.setEnabled(true);
            } else { //Current version
                downloadButton.setText("已是最新版");
                downloadButton.setEnabled(false);
                goSetButton.setEnabled(true);
            }
        }
    }

    private void initView() {
        titleModule = new TitleModule(this, "设置语音报读语言");
    }

    private void initListener() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVoiceApp();
            }
        });

        voiceReadTypeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/help/xunfeiyuji.html");
                startActivity(intent);
            }
        });
        goSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the speech service app through its launcher intent.
                Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.iflytek.vflynote");
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Download voice APP
     */
    private void downloadVoiceApp() {
        NormalDialog normalDialog = new NormalDialog(mContext);
        normalDialog.setContentText(mContext.getResources().getText(R.string.download_voice_app_tip).toString());
        normalDialog.setButtonText("免费下载", "取消");
        normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                // Install the voice app, as an update when the button offers one
                if (downloadButton.getText().toString().equals("去更新")) {
                    // The second argument is true only when onResume set the update label, which
                    // happens for installed versions from 0 to 221.
                    AppInstallUtils.installVoiceApp((Activity) mContext, true);
                } else {
                    AppInstallUtils.installVoiceApp((Activity) mContext, false);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        normalDialog.show();
    }

}
