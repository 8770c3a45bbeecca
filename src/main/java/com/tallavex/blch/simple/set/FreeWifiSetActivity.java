/*
 * Shows a switch that mirrors whether the Wi-Fi radio is on, and turns the radio on or off when
 * the user flips it. Tapping the select row opens the system Wi-Fi network picker, falling back to
 * the Wi-Fi settings screen. onCreate runs init and then setListener inside one try, so an
 * exception anywhere in layout or setup closes the activity.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.SwitchToggleButton;

public class FreeWifiSetActivity extends BaseActivity implements View.OnClickListener {

    private TitleModule titleModule;

    private WifiManager wifiManager;

    private SwitchToggleButton free_wifi_image;

    private LinearLayout free_wifi_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        try {
            setContentView(R.layout.activity_free_wifi);
            init();
            setListener();
        } catch (Exception e) {
            // Ends the activity instead of leaving it half built with missing views or listeners.
            finish();
        }

    }

    private void init() {
        titleModule = new TitleModule(this, "免费上网");


        // The switch's starting state is read from this service once, at creation; radio changes
        // made elsewhere while the screen is open are not reflected.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        free_wifi_image = (SwitchToggleButton) findViewById(R.id.free_wifi_image);
        free_wifi_select = (LinearLayout) findViewById(R.id.free_wifi_select);

        // The switch is set before its listener is attached, so this initial state does not call
        // setWifi.
        if (wifiManager.isWifiEnabled()) {
            free_wifi_image.setChecked(true);
        } else {
            free_wifi_image.setChecked(false);
        }


        free_wifi_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setWifi(true);
                } else {
                    setWifi(false);
                }
            }
        });
    }

    private void setListener() {
        free_wifi_select.setOnClickListener(this);
    }



    /**
     * Turns the radio on or off as the switch now shows, whatever state the radio reports.
     */
    private void setWifi(boolean enable) {
        if (!enable) {
            wifiManager.setWifiEnabled(false);
        } else {
            wifiManager.setWifiEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free_wifi_select:
                //跳到系统自带的wifi操作界面
                try {
                    final Intent intent = new Intent();
                    // Opens the Wi-Fi network picker. If no activity handles this action,
                    // startActivity throws ActivityNotFoundException, and the catch opens the
                    // general Wi-Fi settings screen instead.
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                }catch(Exception e) {
                    e.printStackTrace();

                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                    // This second start is not inside any try, so if it also fails the exception
                    // propagates out of onClick.
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }




}
