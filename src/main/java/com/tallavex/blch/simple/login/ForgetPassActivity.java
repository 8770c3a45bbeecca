/*
 * Drives a phone-verification step before password reset, from SMS code request to opening the
 * reset screen. onCreate binds the views, then builds the timer and loading dialog, then registers
 * clicks. The code button runs getSmsCode, and the next button runs checkResult. Both check the
 * number format first, show the shared loading dialog and send one request. Their callbacks
 * dismiss the dialog unless the activity is finishing. A successful code request starts a
 * 60-second countdown that locks the button. A successful check opens ResetPasswordActivity with
 * the channel passed through.
 */
package com.tallavex.blch.simple.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.login.ForgetPassReq;
import com.tallavex.blch.simple.network.request.smsconfirm.SmsConfirmCodeReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;

import okhttp3.Call;

/**
 * 短信验证验证码验证手机号
 * 
 */
public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * ButterKnife.bind fills these fields. They are package-private so the binding class in this
	 * package can assign them directly.
	 */
	@BindView(R.id.login_forget_password_phone)
	EditText loginForgetPasswordPhone;
	@BindView(R.id.login_forget_password_code)
	EditText loginForgetPasswordCode;
	@BindView(R.id.login_forget_password_code_btn)
	TextView loginForgetPasswordCodeBtn;
	@BindView(R.id.login_forget_password_next)
	TextView loginForgetPasswordNext;


	/**
	 * Created once in init and started only after a successful code request. onDestroy cancels it.
	 */
	private TimeCount time;
	/**
	 * One dialog is shared by both requests. Each request shows it before sending and dismisses it
	 * in its callback.
	 */
	private LoadDataDialogView loadDataDialogView;

	/**
	 * 路由渠道
	 */
	private int channel = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		// This must run before init and setListener, because setListener calls methods on the
		// bound views, which are null until binding.
		ButterKnife.bind(this);
		init();
		setListener();
	}

	private void init() {
		new TitleModule(this, "忘记密码");
		// The countdown runs 60,000 ms with a tick every 1,000 ms, so the button shows whole
		// seconds left, about 60 down to 1.
		time = new TimeCount(60 * 1000, 1000);// 构造CountDownTimer对象
		loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
		// Keeps the default 0 when the launching intent has no "channel" extra. The value is only
		// forwarded to the reset screen.
		channel = getIntent().getIntExtra("channel",channel);
	}

	private void setListener() {
		loginForgetPasswordCodeBtn.setOnClickListener(this);
		loginForgetPasswordNext.setOnClickListener(this);
	}

	/**
	 * 验证短信验证码是否正确
	 */
	private void checkResult() {
		// An invalid number gets only the dialog from checkMobile and no request. The code field
		// is sent trimmed, with no local check.
		if (checkMobile()) {
			loadDataDialogView.show();
			ForgetPassReq  forgetPassReq = new ForgetPassReq();
			forgetPassReq.mobile = loginForgetPasswordPhone.getText().toString().trim();
			forgetPassReq.code = loginForgetPasswordCode.getText().toString().trim();
			// A callback can arrive after the user leaves. The isFinishing checks then skip all UI
			// work, including the dismiss.
			new OkHttpUtil().doPost(forgetPassReq, new OkHttpCallBack() {

				@Override
				public void onError(Call call, Exception e, int id) {
					if (!isFinishing()) {
						loadDataDialogView.dismiss();
						CustomToast.makeText(ForgetPassActivity.this, "网络没有连接,\n请稍后重试").show();
						e.printStackTrace();
					}
				}

				@Override
				public void onResponse(JsonStrResponse response, int id) {
					if (!isFinishing()) {
						// A null response shows no toast, but the dialog below is still dismissed.
						if (response != null) {
							CustomToast.makeText(ForgetPassActivity.this, response.msg).show();
							// The server's message is shown whatever the outcome, and only success
							// moves on. This activity stays open, so Back returns here.
							if (response.isSuccess()) {
									Intent intent = new Intent(ForgetPassActivity.this, ResetPasswordActivity.class);
									intent.putExtra("channel", channel);//忘记渠道
									startActivity(intent);
							}
						}
						loadDataDialogView.dismiss();
					}
				}
			});

		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsCode() {
		if (checkMobile()) {
			loadDataDialogView.show();
			SmsConfirmCodeReq smsConfirmCodeReq = new SmsConfirmCodeReq();
			smsConfirmCodeReq.mobile = loginForgetPasswordPhone.getText().toString().trim();
			// A fixed type is sent on every request from this screen. The code field is whatever
			// Util.getVerificationCode returns for the mobile.
			smsConfirmCodeReq.type = "login";
			smsConfirmCodeReq.code = Util.getVerificationCode(smsConfirmCodeReq.mobile);
			new OkHttpUtil().doGet(smsConfirmCodeReq, new OkHttpCallBack() {

				@Override
				public void onError(Call call, Exception e, int id) {
					if (!isFinishing()) {
						loadDataDialogView.dismiss();
						CustomToast.makeText(ForgetPassActivity.this, "网络没有连接,\n请稍后重试").show();
						e.printStackTrace();
					}
				}

				@Override
				public void onResponse(JsonStrResponse response, int id) {
					if (!isFinishing()) {
						if (response != null) {
							CustomToast.makeText(ForgetPassActivity.this, response.msg).show();
							if (response.isSuccess()) {
								// The timer starts only once the server accepts the request, so a
								// failed request leaves the button usable for a retry.
								time.start();
							}
						}
						loadDataDialogView.dismiss();
					}
				}
			});
		}

	}

	/**
	 * 验证手机号码格式是否正确
	 */
	private boolean checkMobile() {
		// On an invalid number this shows a modal dialog with one button that only closes it, and
		// returns false so callers skip their request.
		boolean isCheck = true;
		if (!Util.isMobile(loginForgetPasswordPhone.getText().toString().trim())) {
			NormalDialog normalDialog = new NormalDialog(mContext);
			normalDialog.setContentText("请输入正确的手机号码");
			normalDialog.setSingleButton(true);
			normalDialog.setOkText("确定");
			normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
				@Override
				public void onOk(NormalDialog normalDialog) {
					normalDialog.dismiss();
				}
			});
			normalDialog.show();
			isCheck = false;
		}
		return isCheck;
	}

	/**
	 * An inner, non-static class, so it can update the activity's button directly.
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Undoes what onTick set: text, clickability, enabled state and the normal background.
			loginForgetPasswordCodeBtn.setText("获取");
			loginForgetPasswordCodeBtn.setClickable(true);
			loginForgetPasswordCodeBtn.setEnabled(true);
			loginForgetPasswordCodeBtn.setBackgroundResource(R.drawable.login_code_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick re-applies the locked state. Integer division truncates, so 45,300 ms left
			// shows 45.
			loginForgetPasswordCodeBtn.setBackgroundResource(R.drawable.bg_sms_code);
			loginForgetPasswordCodeBtn.setClickable(false);
			loginForgetPasswordCodeBtn.setEnabled(false);
			loginForgetPasswordCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	@Override
	public void onClick(View v) {
		// Only the two views registered in setListener route here. Any other id does nothing.
		switch (v.getId()) {
			case R.id.login_forget_password_code_btn:
				//获取验证码
				getSmsCode();
				break;
			case R.id.login_forget_password_next:
				//下一步
				checkResult();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown holds this page's views; it must not outlive the page.
		time.cancel();
		super.onDestroy();
	}
}
