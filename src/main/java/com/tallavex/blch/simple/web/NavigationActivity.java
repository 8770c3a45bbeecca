/*
 * Takes a typed web address and opens it in WebViewActivity. onCreate builds the screen with its
 * title bar and wires the go button to onClick. onClick trims the text, rejects an empty entry
 * with a toast, adds a scheme when none is given, and passes the result on as the "url" extra.
 */
package com.tallavex.blch.simple.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

/**
 * 浏览器：输入网址后在 WebViewActivity 中打开
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener {
    private EditText addressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_navigation);
        new TitleModule(this, "浏览器");
        addressView = (EditText) findViewById(R.id.address);
        findViewById(R.id.go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String address = addressView.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            CustomToast.makeText(this, "请输入网址").show();
            return;
        }
        if (!address.contains("://")) {
            address = "http://" + address;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", address);
        startActivity(intent);
    }
}
