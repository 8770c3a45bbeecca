/*
 * Profile detail screen that shows the phone, nickname, signature and birthday held by the User
 * singleton. Nickname and signature are edited in separate activities that return the new text
 * under request codes 1 and 2. The birthday is picked in a date dialog and posted to the server,
 * and only a successful response updates User and the label. init must run before initData, which
 * writes into the views it finds.
 */
package com.tallavex.blch.simple.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.login.LogOut;
import com.tallavex.blch.simple.network.request.usermessage.Birthday;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.login.BirthdayRes;
import com.tallavex.blch.simple.util.NetUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.DateTimePickDialog;
import com.tallavex.blch.simple.view.LoadDataDialogView;

import okhttp3.Call;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

	private TitleModule titleModule;
	private TextView tvPhone;
	private LinearLayout ll_name;
	private TextView tvUserName;
	private TextView tvSignature;
	private LinearLayout ll_signature;
	private LinearLayout ll_Birth;
	private TextView tvBirthDay;
	private User user;
	private LoadDataDialogView loadDataDialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
		Util.setTranslucentStatus(this);
		setContentView(R.layout.activity_usersetting);
		// init looks up the views that initData fills, so the order cannot be swapped.
		init();
		initData();
	}

	private void init() {
		titleModule = new TitleModule(this, "个人详情");
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_name.setOnClickListener(this);
		ll_Birth = (LinearLayout) findViewById(R.id.ll_Birth);
		ll_Birth.setOnClickListener(this);
		ll_signature = (LinearLayout) findViewById(R.id.ll_signature);
		ll_signature.setOnClickListener(this);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvSignature = (TextView) findViewById(R.id.tv_signature);
		tvBirthDay = (TextView) findViewById(R.id.tvBirthday);

	}

	private void initData() {
		user = User.getInstance();
		// The mobile is checked only for null, so an empty string is shown as is; the other fields
		// treat empty like null and show the placeholder.
		if (user.getMobile() != null) {
			tvPhone.setText(user.getMobile());
		} else {
			tvPhone.setText("未设置");
		}

		if (!TextUtils.isEmpty(user.getSignature())) {
			tvSignature.setText(user.getSignature());
		} else {
			tvSignature.setText("未设置");
		}

		if (!TextUtils.isEmpty(user.getNickname())) {
			tvUserName.setText(user.getNickname());
		}else {
			tvUserName.setText("未设置");
		}

		if (!TextUtils.isEmpty(user.getBirthday())) {
			tvBirthDay.setText(user.getBirthday());
		}else {
			tvBirthDay.setText("未设置");
		}
	}

	/**
	 * Unlike the error callback, the response callback runs the local logout only while the screen
	 * is still open.
	 */
	private void logout() {
		LogOut logOut = new LogOut();
		new OkHttpUtil().doPost(logOut, new OkHttpCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				MyApplication.logout();
				if (!UserSettingActivity.this.isFinishing()) {
					UserSettingActivity.this.finish();
				}
			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {
				if (!UserSettingActivity.this.isFinishing()) {
					MyApplication.logout();
					UserSettingActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_name:
			Intent intent = new Intent(this, ModifyNameActivity.class);
			// Request code 1 marks a nickname result and code 2 a signature result in
			// onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_Birth:
			// Saving a birthday needs the server, so the picker opens only with a network
			// connection.
			if (NetUtil.getNetworkState(mContext) == NetUtil.NETWORN_NONE) {
				CustomToast.makeText(this, "请检查网络设置").show();
			} else {
				setBirthDay();
			}
			break;

		case R.id.ll_signature:
			Intent intent2 = new Intent(this, ModifySignatureActivity.class);
			startActivityForResult(intent2, 2);
			break;
		default:
			break;
		}
	}

	private void setBirthDay() {
		final DateTimePickDialog dateBirthPicker = new DateTimePickDialog(this);
		dateBirthPicker.dateTimePicKDialog(tvBirthDay);
		dateBirthPicker.setOnDateTimePickListener(new DateTimePickDialog.OnDateTimePickListener() {
			@Override public void onOkListener(DialogInterface dialog, final String dateTime) {
				Birthday birthday = new Birthday();
				// The picked date string is sent as the dialog returns it.
				birthday.birthday = dateTime;
				new OkHttpUtil().doPost(birthday, new OkHttpCallBack() {
					@Override public void onError(Call call, Exception e, int id) {
						if (!UserSettingActivity.this.isFinishing()) {
							CustomToast.makeText(UserSettingActivity.this, "网络没有连接,\n请稍后重试").show();
							e.printStackTrace();
						}
					}
					@Override public void onResponse(JsonStrResponse response, int id) {
						// User and the label take the birthday returned by the server, not the
						// picked string, and only on success with the screen still open.
						if (!UserSettingActivity.this.isFinishing() && response != null && response.isSuccess()) {
							final JsonObjResponse<BirthdayRes> userMess = JsonObjResponse.newInstance(BirthdayRes.class, response);
							User.getInstance().setBirthday(userMess.jsonObj.getBirthday());
							tvBirthDay.setText(userMess.jsonObj.getBirthday());
						}
					}
				});
			}
			@Override public void onCancelListener(DialogInterface dialog) {
			}
		});
		// Presets the picker from a stored "year-month-day" value, which must have three numeric
		// dash-separated parts; the month is made zero-based, so "1990-05-17" gives 1990, 4, 17.
		if (!TextUtils.isEmpty(User.getInstance().getBirthday())) {
			String birthDay = User.getInstance().getBirthday();
			int year = Integer.parseInt(birthDay.split("-")[0]);
			int month = Integer.parseInt(birthDay.split("-")[1]) - 1;
			int dayOfMonth = Integer.parseInt(birthDay.split("-")[2]);
			dateBirthPicker.setDatePickerTime(year, month, dayOfMonth);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first; only the label is updated here, with the text from the child screen's
		// extras.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// Uses the "name" extra the nickname screen returns; User itself is not changed
				// here.
				tvUserName.setText(data.getStringExtra("name"));
			}
			if (requestCode == 2) {
				tvSignature.setText(data.getStringExtra("signature"));
			}
		}
	}
}
