/*
 * Runs the sign-up screen, where the user enters a phone number, a password with a show/hide
 * toggle, an SMS code and a referral code, then submits. onClick sends the code button to
 * getSmsCode, the eye icon to the password toggle, and the submit button to registUser. Each
 * request first passes a local check, shows the shared loading dialog, and dismisses it in its
 * callback. A successful SMS request starts the TimeCount countdown, which locks the code button
 * for 60 seconds. A successful registration closes the screen.
 */
package com.tallavex.blch.simple.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.login.RegistUserReq;
import com.tallavex.blch.simple.network.request.smsconfirm.SmsConfirmCodeReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;

import okhttp3.Call;

/**
 * 用户注册
 */
public class RegistUserActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.regist_phone)
    EditText registPhone;

    @BindView(R.id.regist_pwd)
    EditText registPwd;

    @BindView(R.id.regist_hide_pwd)
    ImageView registHidePwd;

    @BindView(R.id.regist_sms_code)
    EditText registSmsCode;

    @BindView(R.id.regist_recommend_code)
    EditText registRecommendCode;

    @BindView(R.id.regist_commit)
    TextView registCommit;

    @BindView(R.id.regist_code_btn)
    TextView registCodeBtn;

    /**
     * Tracks which transformation registPwd currently uses; onClick flips this flag and the icon
     * together, so the two must stay in step.
     */
    private boolean isPwdHidden = true;

    /**
     * One dialog is reused by both requests, and each callback dismisses it unless the activity is
     * finishing.
     */
    private LoadDataDialogView loadDataDialogView;

    /**
     * Countdown for the SMS code button. It is created once in init and cancelled in onDestroy,
     * and start() is called only after a successful SMS request.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_user);
        // Binding must follow setContentView so the views exist, and must come before init and
        // setListener, which already use the bound views.
        ButterKnife.bind(this);
        init();
        setListener();
    }

    private void init() {

        new TitleModule(this, "注册");

        loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
        // 60000 ms in total with a tick every 1000 ms, so the button label counts down in whole
        // seconds.
        time = new TimeCount(60000, 1000);
        // Starts masked, matching isPwdHidden = true.
        registPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void setListener() {
        registHidePwd.setOnClickListener(this);
        registCommit.setOnClickListener(this);
        registCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_code_btn:
                getSmsCode();
                break;
            case R.id.regist_hide_pwd:
                // Each click swaps between plain and masked text and shows the matching icon.
                if (isPwdHidden) {
                    isPwdHidden = false;
                    registPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    registHidePwd.setImageResource(R.drawable.password_visible);
                } else {
                    isPwdHidden = true;
                    registPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    registHidePwd.setImageResource(R.drawable.password_invisible);
                }
                // Changing the transformation method can move the cursor, so it is put back after
                // the last character.
                registPwd.setSelection(registPwd.getText().toString().length());
                break;
            case R.id.regist_commit:
                registUser();
                break;
        }
    }

    private void registUser() {
        // check() shows its own dialog on failure, so nothing else happens here in that case.
        if (check()) {
            loadDataDialogView.show();

            RegistUserReq registUserReq = new RegistUserReq();
            // All fields are trimmed, so the password sent is the same trimmed value that check()
            // measured. The referral code may be empty, because check() does not look at it.
            registUserReq.mobile = registPhone.getText().toString().trim();
            registUserReq.password = registPwd.getText().toString().trim();
            registUserReq.code = registSmsCode.getText().toString().trim();
            registUserReq.referralCode = registRecommendCode.getText().toString().trim();
            registUserReq.deviceId = DeviceUtil.getDeviceId(this);
            registUserReq.deviceInfo = DeviceUtil.getDeviceInfo(this);
            new OkHttpUtil().doPost(registUserReq, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A callback can arrive after the user has left. This guard keeps it from
                    // touching UI on a closing activity, and in that case the dialog is not
                    // dismissed here either.
                    if (!isFinishing()) {
                        loadDataDialogView.dismiss();
                        CustomToast.makeText(RegistUserActivity.this, "网络没有连接,\n请稍后重试").show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (!isFinishing()) {
                        // A null response skips the toast and the result handling but still
                        // reaches the dismiss below. The server message is shown whether or not
                        // the call succeeded.
                        if (response != null) {
                            CustomToast.makeText(mContext, "" + response.msg).show();
                            if (response.isSuccess()) {
                                // On success the screen closes and returns to the previous
                                // activity in the back stack.
                                finish();
                            }
                        }
                        loadDataDialogView.dismiss();
                    }
                }
            });

        }
    }


    private void getSmsCode() {
        // Only the phone number is checked before asking for a code; the password and SMS fields
        // may still be empty.
        if (checkPhone()) {
            loadDataDialogView.show();

            SmsConfirmCodeReq smsConfirmCodeReq = new SmsConfirmCodeReq();
            smsConfirmCodeReq.mobile = registPhone.getText().toString().trim();
            // type marks this as a sign-up code request, and code is derived from the mobile
            // number by Util.getVerificationCode.
            smsConfirmCodeReq.type = "register";
            smsConfirmCodeReq.code = Util.getVerificationCode(smsConfirmCodeReq.mobile);
            new OkHttpUtil().doPost(smsConfirmCodeReq, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (!isFinishing()) {
                        loadDataDialogView.dismiss();
                        CustomToast.makeText(RegistUserActivity.this, "网络没有连接,\n请稍后重试").show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (!isFinishing()) {
                        if (response != null) {
                            CustomToast.makeText(RegistUserActivity.this, response.msg).show();
                            if (response.isSuccess()) {
                                // The countdown starts only on success, so after a failure the
                                // button stays enabled for another try.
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
     * Returns true for a number that Util.isMobile accepts. Otherwise it shows a one-button dialog
     * that closes itself on OK, and returns false.
     */
    private boolean checkPhone() {
        if (!Util.isMobile(registPhone.getText().toString().trim())) {

            NormalDialog normalDialog = new NormalDialog(mContext);
            normalDialog.setContentText("手机号码不正确");
            normalDialog.setSingleButton(true);
            normalDialog.setOnDialogSingleButtonCalback(new NormalDialog
                    .OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            normalDialog.show();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the phone, then the password length, then the SMS code, and stops at the first
     * failure with one dialog for it. Example: a valid phone with the password "abc12 " trims to 5
     * characters and fails the second test, so the SMS code is never looked at.
     */
    private boolean check() {
        if (!Util.isMobile(registPhone.getText().toString().trim())) {
            NormalDialog normalDialog = new NormalDialog(mContext);
            normalDialog.setContentText("手机号码不正确");
            normalDialog.setSingleButton(true);
            normalDialog.setOnDialogSingleButtonCalback(new NormalDialog
                    .OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            normalDialog.show();
        } else if (registPwd.getText().toString().trim().length() < 6) {
            NormalDialog normalDialog = new NormalDialog(mContext);
            normalDialog.setContentText("请输入6位以上密码");
            normalDialog.setSingleButton(true);
            normalDialog.setOnDialogSingleButtonCalback(new NormalDialog
                    .OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            normalDialog.show();
        } else if (TextUtils.isEmpty(registSmsCode.getText().toString().trim())) {
            NormalDialog normalDialog = new NormalDialog(mContext);
            normalDialog.setContentText("请输入短信验证码");
            normalDialog.setSingleButton(true);
            normalDialog.setOnDialogSingleButtonCalback(new NormalDialog
                    .OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            normalDialog.show();
        } else {
            return true;
        }
        // Reached only from the three failure branches, because the success branch has already
        // returned true.
        return false;
    }


    /**
     * A non-static inner class, so its callbacks can reach registCodeBtn directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label, the enabled state and the normal background, so a new code can
            // be requested.
            registCodeBtn.setText("获取");
            registCodeBtn.setClickable(true);
            registCodeBtn.setEnabled(true);
            registCodeBtn.setBackgroundResource(R.drawable.login_code_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick locks the button and shows the whole seconds left, rounded down: with
            // 45300 ms remaining the label reads 45.
            registCodeBtn.setBackgroundResource(R.drawable.bg_sms_code);
            registCodeBtn.setClickable(false);
            registCodeBtn.setEnabled(false);
            registCodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown holds this page's views; it must not outlive the page.
        time.cancel();
        super.onDestroy();
    }

}
