/*
 * Base screen for the app's activities. On creation it reports the page start to TCAgent, loads
 * the default shared preferences into sp, and applies one of five text-size themes from the stored
 * font-size setting. It also registers a receiver that closes the screen on a home-key press or on
 * the app's exit broadcast. isShow is true only between onResume and onPause. Subclasses call
 * super.onCreate before their own setContentView, so the theme is set before their layouts
 * inflate.
 */
package com.tallavex.blch.simple.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.tallavex.blch.simple.Launcher;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tendcloud.tenddata.TCAgent;

public class BaseActivity extends FragmentActivity {

    /**
     * Custom broadcast action; sending it finishes every live BaseActivity, the Launcher included.
     */
    public static final String EXITACTION = "com.tallavex.blch.simple.action.exit";
    public Activity mActivity;
    public Context mContext;

    public SharedPreferences sp;


    public boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TCAgent.onPageStart(this, getTitle().toString());
        mContext = this;
        mActivity = this;
        // init must run before setTextSize, which reads sp.
        init();
        // setTheme only affects views inflated afterwards, so this must run before a subclass
        // calls setContentView.
        setTextSize();
        IntentFilter filter = new IntentFilter(
                "android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction(EXITACTION);
        registerReceiver(mReceiver, filter);
    }

    private void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    protected void onDestroy() {
        // If any step here throws, the exception is printed and every step after it,
        // super.onDestroy included, is skipped.
        try {
            setContentView(R.layout.activity_null);
            TCAgent.onPageEnd(this, getTitle().toString());
            unregisterReceiver(mReceiver);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setTextSize() {
        // A missing setting defaults to 3, the normal theme; any value outside 1..5, e.g. 7, also
        // lands in the default branch and gets the normal theme.
        int size = sp.getInt(SharedPreferencesConfig.fontSize, 3);
        switch (size) {
            case 1:
                setTheme(R.style.MinLittleTextSizeTheme);
                break;
            case 2:
                setTheme(R.style.LittleTextSizeTheme);
                break;
            case 3:
                setTheme(R.style.NormalTextSizeTheme);
                break;
            case 4:
                setTheme(R.style.BigTextSizeTheme);
                break;
            case 5:
                setTheme(R.style.MaxBigTextSizeTheme);
                break;
            default:
                setTheme(R.style.NormalTextSizeTheme);
        }
    }

    /**
     * 退出应用（按下Home键或收到退出广播时关闭界面）
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            String action = intent.getAction();
            // The home key (reason "homekey") closes every screen except the Launcher. When the
            // Launcher receives CLOSE_SYSTEM_DIALOGS, control falls through to the EXITACTION
            // test, which fails, so the Launcher stays open.
            if (!(mActivity instanceof Launcher)
                    && action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    finish();
                }
            } else if (action.equals(EXITACTION)) {
                finish();
            }
        }
    };

    /**
     * 获得当前activity
     */
    protected Activity getActivity() {
        return mActivity;
    }

}
