/*
 * Lets the user choose, separately for dialing, SMS and contacts, whether this app or the system
 * app is the default, each saved as a boolean preference where true means this app. onCreate runs
 * init to look up the views, initView to label each row from the stored flags, and setListener to
 * attach this activity as the click handler, in that order because the later steps use the views
 * init found. Tapping a row opens an ActionSheetDialog with one item per choice, the currently
 * selected one drawn in blue; picking an item writes the flag and updates the row label. For SMS
 * on API 19 and later a pick also starts the system request to move the default-SMS role to the
 * remembered system app or to this app.
 */
package com.tallavex.blch.simple.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.ActionSheetDialog;

/**
 * 双卡设置界面
 */
public class TwoCardSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Label views showing each current choice, set by initView and by the dialog listeners.
	 */
	private TextView twocard_set_phone_text;
	private TextView twocard_set_sms_text;
	private TextView twocard_set_contact_text;
	/**
	 * Tappable rows; their ids select the branch in onClick.
	 */
	private LinearLayout twocard_set_default_phone;
	private LinearLayout twocard_set_default_sms;
	private LinearLayout twocard_set_default_contact;
	private TitleModule titleModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_tableset_twocard_set);

		init();
		initView();
		setListener();
		
	}

	private void init() {
		titleModule=new TitleModule(TwoCardSettingActivity.this, "辅助设置");
		twocard_set_default_phone = (LinearLayout) findViewById(R.id.twocard_set_default_phone);
		twocard_set_default_sms = (LinearLayout) findViewById(R.id.twocard_set_default_sms);
		twocard_set_default_contact = (LinearLayout) findViewById(R.id.twocard_set_default_contact);
		twocard_set_phone_text = (TextView) findViewById(R.id.twocard_set_phone_text);
		twocard_set_sms_text = (TextView) findViewById(R.id.twocard_set_sms_text);
		twocard_set_contact_text = (TextView) findViewById(R.id.twocard_set_contact_text);
	}

	private void initView(){
		// All three flags default to true, so before any choice each row shows this app's label.
		if(sp.getBoolean(SharedPreferencesConfig.isDefaultDial, true)){
			twocard_set_phone_text.setText("银美拨号");
		}else{
			twocard_set_phone_text.setText("系统拨号");
		}
		
		if(sp.getBoolean(SharedPreferencesConfig.isDefaultSms, true)){
			twocard_set_sms_text.setText("银美短信");
		}else{
			twocard_set_sms_text.setText("系统短信");
		}
		
		if(sp.getBoolean(SharedPreferencesConfig.isDefaultContact, true)){
			twocard_set_contact_text.setText("银美联系人");
		}else{
			twocard_set_contact_text.setText("系统联系人");
		}
	}
	
	private void setListener(){
		twocard_set_default_phone.setOnClickListener(this);
		twocard_set_default_sms.setOnClickListener(this);
		twocard_set_default_contact.setOnClickListener(this);
	}

	/**
	 * NewApi is suppressed for the whole method because the SMS branch uses Telephony calls added
	 * in API 19.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		//默认拨号
		case R.id.twocard_set_default_phone:
			// Both branches add the same two items with the same actions; only the colours swap so
			// the current choice is blue.
			if(sp.getBoolean(SharedPreferencesConfig.isDefaultDial, true)){
				new ActionSheetDialog(this).builder().
				addSheetItem("系统电话", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial, false).apply();
						 twocard_set_phone_text.setText("系统电话");
					}
					
				}).
				addSheetItem("银美电话", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial, true).apply();
						 twocard_set_phone_text.setText("银美电话");
					}
				}).show();
			}else{
				new ActionSheetDialog(this).builder()
				.addSheetItem("系统电话", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial, false).apply();
						 twocard_set_phone_text.setText("系统电话");
					}
				}).
				addSheetItem("银美电话", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial, true).apply();
						twocard_set_phone_text.setText("银美电话");
					}
				}).show();
			}
			break;
			
		//默认短信
		case R.id.twocard_set_default_sms:
			// Read once when the row is tapped and captured by the listeners below. This is the
			// package handed back to the system when switching to 系统短信.
			// Remembers the system's SMS app while another app than this one holds the role.
			String systemSmsApp = Telephony.Sms.getDefaultSmsPackage(mContext);
			if (systemSmsApp != null && !systemSmsApp.equals(mContext.getPackageName())) {
				sp.edit().putString(SharedPreferencesConfig.defaultSmsApp, systemSmsApp).apply();
			}
			// Read after the possible store above, so when another app holds the role this is that
			// app's package; final so the item listeners can capture it.
			final String defaultSmsApp = sp.getString(SharedPreferencesConfig.defaultSmsApp, "");
			
			if(sp.getBoolean(SharedPreferencesConfig.isDefaultSms, true)){
				new ActionSheetDialog(this).builder().
				addSheetItem("系统短信", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms, false).apply();
						 twocard_set_sms_text.setText("系统短信");
						 // ACTION_CHANGE_DEFAULT opens the system prompt asking the user to make
						 // the named package the default SMS app; it is skipped when the captured
						 // package is this app's own.
						 if(android.os.Build.VERSION.SDK_INT >= 19
								  && !defaultSmsApp.equals(mContext.getPackageName())) {
								  Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
								  intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsApp);
								  startActivity(intent);
							  }
					}
					
				}).
				addSheetItem("银美短信", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Reads the stored package fresh instead of the captured value; for
						// example, if another package P is stored, P differs from this app's name,
						// so the system is asked to make this app the default.
						if(android.os.Build.VERSION.SDK_INT >= 19
								  && !sp.getString(SharedPreferencesConfig.defaultSmsApp, "").equals(mContext.getPackageName())) {
								  Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
								  intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mContext.getPackageName());
								  startActivity(intent);
							  }
						// startActivity returns without waiting for the user's answer, so the flag
						// and label change as soon as the item is picked.
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms, true).apply();
						 twocard_set_sms_text.setText("银美短信");
					}
				}).show();
			}else{
				// Same two actions as above with the colours swapped, since here the system app is
				// the current choice.
				new ActionSheetDialog(this).builder()
				.addSheetItem("系统短信", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						 sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms, false).apply();
						 twocard_set_sms_text.setText("系统短信");
						 if(android.os.Build.VERSION.SDK_INT >= 19
								  && !defaultSmsApp.equals(mContext.getPackageName())) {
								  Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
								  intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsApp);
								  startActivity(intent);
							  }
					}
				}).
				addSheetItem("银美短信", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						
						if(android.os.Build.VERSION.SDK_INT >= 19
								  && !sp.getString(SharedPreferencesConfig.defaultSmsApp, "").equals(mContext.getPackageName())) {
							Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
								  intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mContext.getPackageName());
								  startActivity(intent);
						}
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms, true).apply();
						 twocard_set_sms_text.setText("银美短信");
					}
				}).show();
			}
			break;
			
			
		//默认联系人	
		case R.id.twocard_set_default_contact:
			// Contacts only toggles the stored flag and label; no system default is requested for
			// this choice.
			if(sp.getBoolean(SharedPreferencesConfig.isDefaultContact, true)){
				new ActionSheetDialog(this).builder().
				addSheetItem("系统联系人", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact, false).apply();
						 twocard_set_contact_text.setText("系统联系人");
					}
				}).
				addSheetItem("银美联系人", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact, true).apply();
						 twocard_set_contact_text.setText("银美联系人");
					}
				}).show();
			}else{
				new ActionSheetDialog(this).builder()
				.addSheetItem("系统联系人", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact, false).apply();
					}
				}).
				addSheetItem("银美联系人", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact, true).apply();
						 twocard_set_contact_text.setText("银美联系人");
					}
				}).show();
			}
			break;
		}
	}
}
