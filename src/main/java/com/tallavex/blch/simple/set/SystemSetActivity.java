/*
 * Shows a system settings screen whose rows either open other screens of the app or hand off to
 * Android's own settings pages through intents. onCreate inflates the layout and looks up the
 * seven rows and two state labels in init. It then makes the activity the click listener for every
 * row in setListener, and onClick routes each click by view id. On each resume the Wi-Fi and
 * mobile-data labels are rewritten, the latter by reflectively calling a boolean getter on a
 * ConnectivityManager that is fetched once and cached for the reflection helpers.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

import java.lang.reflect.Method;

public class SystemSetActivity extends BaseActivity implements View.OnClickListener {

	private TitleModule titleModule;
	private LinearLayout system_set_free_wifi;
	private LinearLayout system_set_phone_card_net;
	private LinearLayout system_set_ring;
	private LinearLayout system_set_time;
	private LinearLayout system_set_android;
	private LinearLayout system_set_unload;
	private LinearLayout download_manager;
	
	private TextView system_set_free_wifi_state;
	private TextView system_set_card_state;

	/**
	 * Fetched lazily by whichever reflection helper runs first and reused after that; it is null
	 * until then.
	 */
	private ConnectivityManager mConnectivityManager ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_system_set);
		init();
		// init must run first, since setListener dereferences the row fields that init fills.
		setListener();
	}

	private void init() {
		titleModule = new TitleModule(this,"系统设置");
		system_set_free_wifi = (LinearLayout)findViewById(R.id.system_set_free_wifi);
		system_set_phone_card_net = (LinearLayout)findViewById(R.id.system_set_phone_card_net);
		system_set_ring = (LinearLayout)findViewById(R.id.system_set_ring);
		system_set_time = (LinearLayout)findViewById(R.id.system_set_time);
		system_set_android = (LinearLayout)findViewById(R.id.system_set_android);
		system_set_unload = (LinearLayout)findViewById(R.id.system_set_unload);
		download_manager = (LinearLayout)findViewById(R.id.download_manager);
		system_set_free_wifi_state = (TextView)findViewById(R.id.system_set_free_wifi_state);
		system_set_card_state = (TextView)findViewById(R.id.system_set_card_state);
	}

	private void setListener() {
		system_set_free_wifi.setOnClickListener(this);
		system_set_phone_card_net.setOnClickListener(this);
		system_set_ring.setOnClickListener(this);
		system_set_time.setOnClickListener(this);
		system_set_android.setOnClickListener(this);
		system_set_unload.setOnClickListener(this);
		download_manager.setOnClickListener(this);
	}

	/**
	 * Reads the state fresh on each call. onResume calls it and getCardState so the labels pick up
	 * changes made in system settings.
	 */
	private void getWifiState(){
		WifiManager checkWifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		if (checkWifi.isWifiEnabled()) {
			system_set_free_wifi_state.setText("开启");
		} else {
			system_set_free_wifi_state.setText("关闭");
		}
	}
	
	/**
	 * When the SIM check in Util fails, the label shows the off text without touching
	 * ConnectivityManager. Otherwise it follows the reflected getter, and if the lookup or call
	 * throws, the stack trace is printed and the label keeps whatever text it had before.
	 */
	private void getCardState(){
		if(!Util.isCanUseSim(mActivity)){
			system_set_card_state.setText("关闭");
		}else{
			try {
				if (invokeMethod("getMobileDataEnabled", null)) {
					system_set_card_state.setText("开启");
				} else {
					system_set_card_state.setText("关闭");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 调用系统方法 获取数据连接是否开启
	 * */
	private boolean invokeMethod(String methodName,Object[] arg)throws Exception {
		if (mConnectivityManager==null) {
			mConnectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

		}
		Class ownerClass = mConnectivityManager.getClass();

		// With arg null, argsClass stays null, so getMethod looks up the no-argument overload and
		// invoke passes no arguments, which is how getCardState calls it.
		Class[] argsClass = null;
		if(arg != null){
			argsClass = new Class[1];
			argsClass[0] = arg.getClass();
		}

		Method method = ownerClass.getMethod(methodName,argsClass);

		// Exceptions from the lookup or the invocation propagate to the caller. The cast and the
		// unboxing throw if the method returns something other than a Boolean, or null.
		return (Boolean) method.invoke(mConnectivityManager,arg);
	}

	/**
	 * 调用带布尔参数的系统方法
	 * */
	private Object invokeBooleanArgMethod(String methodName, boolean value)throws Exception {
		 
		if (mConnectivityManager==null) {
			mConnectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		Class ownerClass = mConnectivityManager.getClass();

		@SuppressWarnings("rawtypes")
		Class[] argsClass = new Class[1];
		// The parameter type is the primitive boolean.class, so only a method declared with a
		// primitive boolean parameter matches; value is autoboxed when passed to invoke.
		argsClass[0] = boolean.class;

		Method method = ownerClass.getMethod(methodName, argsClass);

		return method.invoke(mConnectivityManager, value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_set_free_wifi:
			Intent intent0 = new Intent(this,FreeWifiSetActivity.class);
			startActivity(intent0);
			break;
		case R.id.system_set_phone_card_net:
			// Starting the settings action inside try means that if no activity handles it, the
			// ActivityNotFoundException is caught and only printed.
			try {
				Intent intentc = new Intent();
				intentc.setAction("android.settings.DATA_ROAMING_SETTINGS");
				startActivity(intentc);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.system_set_ring:
			try {
				Intent intent = null;
				// When SDK_INT is above 10, the public sound-settings action is used. On 10 and
				// below, the settings app's sound screen is named directly as an explicit
				// component with the VIEW action.
				if (android.os.Build.VERSION.SDK_INT > 10) {
					intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
				} else {
					intent = new Intent("/");
					ComponentName cm = new ComponentName("com.android.settings",
							"com.android.settings.SoundSettings");
					intent.setComponent(cm);
					intent.setAction("android.intent.action.VIEW");
				}
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.system_set_time:
			Intent intent1 = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
			startActivity(intent1);
			break;
		case R.id.system_set_android:
			Intent intent2 = new Intent(android.provider.Settings.ACTION_SETTINGS);
			startActivity(intent2);
			break;
		case R.id.system_set_unload:
			Intent intent3 = new Intent(this,UnInstallAppActivity.class);
			startActivity(intent3);
			break;
		case R.id.download_manager:
			Intent intent4 = new Intent(this,DownLoadDeleteActivity.class);
			startActivity(intent4);
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		// The Wi-Fi and mobile-data labels are refreshed here.
		super.onResume();
		getWifiState();
		getCardState();
	}
}
