/*
 * Shows the settings screen for text size, dual-SIM defaults and two on/off options. Two rows open
 * TextSizeActivity and TwoCardSettingActivity. bindSwitch ties each switch to a boolean in the sp
 * preferences, under the SharedPreferencesConfig key for choosing a card when calling or texting
 * and the key for the 12-hour display.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.SwitchToggleButton;

/**
 * 实用功能设置：文字大小、双卡默认设置，以及拨号/发短信时选卡和 12 小时制两个开关。
 */
public class ViewSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes mContext is an Activity.
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_view_set);
        new TitleModule(this, "实用功能设置");
        findViewById(R.id.view_set_text_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewSetActivity.this, TextSizeActivity.class));
            }
        });
        findViewById(R.id.view_set_two_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewSetActivity.this, TwoCardSettingActivity.class));
            }
        });
        bindSwitch(R.id.view_set_card, SharedPreferencesConfig.CARD_SET);
        bindSwitch(R.id.view_set_12hour, SharedPreferencesConfig.SHOW_12HOUR);
    }

    /** The switch shows the saved flag (default off) and saves every change. */
    private void bindSwitch(int id, final String key) {
        SwitchToggleButton button = (SwitchToggleButton) findViewById(id);
        // The saved value is set before the listener is attached, so showing it does not write it
        // back.
        button.setChecked(sp.getBoolean(key, false));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply saves asynchronously, but later reads of sp in this process already see
                // the new value.
                sp.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}
