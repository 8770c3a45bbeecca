/*
 * Shows a fixed notice screen with a translucent status bar, the activity_not_support layout and a
 * title saying the phone version is not supported.
 */
package com.tallavex.blch.simple.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

public class NotSupportActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_not_support);
        new TitleModule(this,"不支持该手机版本");
    }
}
