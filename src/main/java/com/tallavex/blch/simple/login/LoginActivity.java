/*
 * Drives the login screen. The user picks password or SMS-code login, which sets loginFlag and
 * switches the visible input rows. The login button then sends the matching request through
 * OkHttpUtil once check() accepts the input. On success the User singleton is filled from the
 * LoginRes body and saved through UserSharedPreferences, and the private startActivity() routes by
 * the channel extra read in init() before closing the page. The SMS button posts a code request
 * and, on success, starts the one-minute TimeCount that locks the button. Every network callback
 * first checks isFinishing() and dismisses the shared loading dialog.
 */
package com.tallavex.blch.simple.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.Launcher;
import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.login.LoginWithPassReq;
import com.tallavex.blch.simple.network.request.login.LoginWithoutPassReq;
import com.tallavex.blch.simple.network.request.smsconfirm.SmsConfirmCodeReq;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.login.LoginRes;
import com.tallavex.blch.simple.set.UserInfoActivity;
import com.tallavex.blch.simple.util.BaiduMapLocaldetailUtil;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;

import okhttp3.Call;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.login_jump)
    TextView loginJump;
    @BindView(R.id.login_with_pass)
    TextView loginWithPass;
    @BindView(R.id.login_with_pass_btmline)
    View loginWithPassBtmline;
    @BindView(R.id.login_without_nopass)
    TextView loginWithoutPass;
    @BindView(R.id.login_without_pass_btmline)
    View loginWithoutPassBtmline;
    @BindView(R.id.login_mobile)
    EditText loginMobile;
    @BindView(R.id.login_without_pass_btnSms)
    TextView loginWithoutPassBtnSms;
    @BindView(R.id.login_password)
    EditText loginPassword;
    @BindView(R.id.login_see_pass)
    ImageView loginSeePass;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.login_forget_password)
    TextView loginForgetPassword;
    @BindView(R.id.login_newuser_regist)
    TextView loginNewuserRegist;
    @BindView(R.id.login_with_pass_linear)
    LinearLayout loginWithPassLinear;
    @BindView(R.id.login_without_pass_code)
    EditText loginWithoutPassCode;
    @BindView(R.id.login_with_code_linear)
    LinearLayout loginWithCodeLinear;

    /**
     * Countdown for the SMS button, created once in init(), started by each successful code
     * request and cancelled in onDestroy.
     */
    private TimeCount time;
    /**显示加载对话框*/
    private LoadDataDialogView loadDataDialogView;
    /**登录渠道*/
    private int channel = 0;
    /**是否显示密码*/
    private boolean seePwdFlag = false;
    /***登录方式标记*/
    private int loginFlag = 0; // 带密码登录 :0 无密码登录：1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; calling it after
        // the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Util.setTranslucentStatus((Activity) mContext);// 沉浸式状态栏
        // Any exception during inflation, binding or setup is printed and the page closes instead
        // of staying half built.
        try {
            setContentView(R.layout.login);
            // Binding must follow setContentView, which inflates the views, and precede init() and
            // setListener(), which dereference the bound fields.
            ButterKnife.bind(this);
            init();
            setListener();
            getLocation(); // 获取定位
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /***
     * 控件初始化
     */
    private void init() {
        // The channel extra defaults to 0 when absent. Channels 0, 3, 4 and 5 label the top text
        // as back and channel 1 as skip. Any other value, such as 2, keeps the layout's own text.
        channel = getIntent().getIntExtra("channel", 0);
        if (channel == 0 || channel == 3 || channel == 4 || channel == 5) {
            loginJump.setText("返回");
        } else if (channel == 1) {
            loginJump.setText("跳过");
        }
        // 60000 ms total with a 1000 ms interval locks the SMS button for one minute and updates
        // it once per second.
        time = new TimeCount(60000, 1000); // 倒计时
        loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
        // Starts masked, which matches seePwdFlag being false.
        loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /***
     * 事件监听
     */
    private void setListener() {
        // This activity is the single listener for all eight views; onClick tells them apart by
        // view id.
        login.setOnClickListener(this);
        loginJump.setOnClickListener(this);
        loginSeePass.setOnClickListener(this);
        loginWithoutPass.setOnClickListener(this);
        loginWithPass.setOnClickListener(this);
        loginForgetPassword.setOnClickListener(this);
        loginNewuserRegist.setOnClickListener(this);
        loginWithoutPassBtnSms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_jump: //   跳过：返回键
                // Channels 0, 3, 4 and 5 just close and return to the caller. Any other channel,
                // such as 1 or 2, opens Launcher before closing.
                if (channel == 0 || channel == 3 || channel == 4 || channel == 5) {
                    finish();
                } else {
                    Intent intent = new Intent(this, Launcher.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.login_with_pass: // 密码登录
                // Switching tabs only changes loginFlag, visibility and colours, and text typed in
                // either row is kept. check() and the login button read loginFlag to pick the
                // validation and the request.
                loginFlag = 0;
                loginWithPassBtmline.setVisibility(View.VISIBLE);
                loginWithoutPassBtmline.setVisibility(View.INVISIBLE);
                loginWithPassLinear.setVisibility(View.VISIBLE);
                loginWithCodeLinear.setVisibility(View.GONE);
                loginWithoutPass.setTextColor(getResources().getColor(R.color.graygray));
                loginWithPass.setTextColor(getResources().getColor(R.color.red));
                loginWithoutPassBtnSms.setVisibility(View.GONE);
                break;
            case R.id.login_without_nopass:   // 免密码登录
                loginFlag = 1;
                loginWithPassBtmline.setVisibility(View.INVISIBLE);
                loginWithoutPassBtmline.setVisibility(View.VISIBLE);
                loginWithPassLinear.setVisibility(View.GONE);
                loginWithCodeLinear.setVisibility(View.VISIBLE);
                loginWithoutPassCode.setVisibility(View.VISIBLE);
                loginWithoutPass.setTextColor(getResources().getColor(R.color.red));
                loginWithPass.setTextColor(getResources().getColor(R.color.graygray));
                loginWithoutPassBtnSms.setVisibility(View.VISIBLE);
                break;
            case R.id.login_without_pass_btnSms:    //获取短信验证码
                getSmsCode();
                break;
            case R.id.login_see_pass: // 密码可见与不可见
                // HideReturnsTransformationMethod shows the password as plain text, and the icon
                // follows the flag.
                if (seePwdFlag) {
                    seePwdFlag = false;
                    loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    loginSeePass.setImageResource(R.drawable.password_invisible);
                } else {
                    seePwdFlag = true;
                    loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    loginSeePass.setImageResource(R.drawable.password_visible);
                }
                // Puts the cursor back at the end of the text after the transformation changes, so
                // typing continues after the last character.
                loginPassword.setSelection(loginPassword.getText().toString().length()); // 重新设置光标位置
                break;
            case R.id.login: // 登录
                // Only the two tab handlers set loginFlag, so it is always 0 or 1 when this runs.
                if (loginFlag == 0) { // 密码登录
                    loginWithPass();
                } else if (loginFlag == 1) { // 验证码登录
                    loginWithCode();
                }
                break;
            case R.id.login_forget_password: // 忘记密码,进入重置密码页面
                Intent intent_fp = new Intent(this, ForgetPassActivity.class);
                // The channel is forwarded to the reset page; the registration page below gets no
                // extras.
                intent_fp.putExtra("channel", channel);
                startActivity(intent_fp);
                break;
            case R.id.login_newuser_regist: // 注册新用户
                Intent intent_regist = new Intent(this, RegistUserActivity.class);
                startActivity(intent_regist);
                break;

        }
    }

    /**带密码登录*/
    private void loginWithPass() {
        // On bad input check() shows its own dialog and returns false, so nothing is sent and no
        // loading dialog appears.
        if (check()) {
            loadDataDialogView.show();
            LoginWithPassReq loginWithPassReq = new LoginWithPassReq();
            loginWithPassReq.mobile = loginMobile.getText().toString();
            loginWithPassReq.password = loginPassword.getText().toString();
            // Device id and device info go with the credentials on every login request.
            loginWithPassReq.deviceId = DeviceUtil.getDeviceId(this);
            loginWithPassReq.deviceInfo = DeviceUtil.getDeviceInfo(this);
            new OkHttpUtil().doPost(loginWithPassReq, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The callback can arrive after the page started closing; isFinishing() then
                    // skips the dialog and toast entirely.
                    if (!isFinishing()) {
                        loadDataDialogView.dismiss();
                        CustomToast.makeText(LoginActivity.this, "网络没有连接,\n请稍后重试").show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (!isFinishing()) {
                        if (response != null) {
                            // Success and fail are tested separately, so a response that is
                            // neither shows no toast and only closes the dialog.
                            if (response.isSuccess()) { // 请求成功，处理结果
                                CustomToast.makeText(LoginActivity.this, response.msg).show();
                                // The string response is parsed into a LoginRes, and its fields
                                // are copied one by one into the shared User instance. The user is
                                // saved before startActivity(), which finishes this page.
                                JsonObjResponse<LoginRes> res = JsonObjResponse.newInstance(LoginRes.class, response);
                                User user = User.getInstance();
                                user.setMobile(res.jsonObj.getMobile());
                                user.setNickname(res.jsonObj.getNickName());
                                user.setId(res.jsonObj.getId());
                                user.setBirthday(res.jsonObj.getBirthday());
                                user.setIntrMobile(res.jsonObj.getIntrMobile());
                                user.setInviteCode(res.jsonObj.getInviteCode());
                                user.setPortrait(res.jsonObj.getPortrait());
                                user.setSignature(res.jsonObj.getSignature());
                                user.setBackground(res.jsonObj.getBackGround());
                                new UserSharedPreferences().getInstance(mContext).putUserInfo(user);
                                startActivity();
                            } else if (response.isFail()) {// 请求失败
                                CustomToast.makeText(LoginActivity.this, response.msg).show();
                            }
                        }
                        // Runs for success, fail, neither and a null response alike. On success it
                        // runs after startActivity() has already called finish().
                        loadDataDialogView.dismiss();
                    }
                }
            });
        }
    }

    /**短信验证码登录*/
    private void loginWithCode() {
        // Mirrors loginWithPass but sends the typed SMS code instead of a password. With loginFlag
        // 1, check() validates only the mobile, so the code field is sent as typed, even when
        // empty.
        if (check()) {
            loadDataDialogView.show();
            LoginWithoutPassReq loginWithoutPassReq = new LoginWithoutPassReq();
            loginWithoutPassReq.mobile = loginMobile.getText().toString();
            loginWithoutPassReq.code = loginWithoutPassCode.getText().toString();
            loginWithoutPassReq.deviceId = DeviceUtil.getDeviceId(this);
            loginWithoutPassReq.deviceInfo = DeviceUtil.getDeviceInfo(this);
            new OkHttpUtil().doPost(loginWithoutPassReq, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (!isFinishing()) {
                        loadDataDialogView.dismiss();
                        CustomToast.makeText(LoginActivity.this, "网络没有连接,\n请稍后重试").show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (!isFinishing()) {
                        if (response != null) {
                            if (response.isSuccess()) { // 请求成功，处理结果
                                CustomToast.makeText(LoginActivity.this, response.msg).show();
                                // Same User copy and save as the password path, then the same
                                // channel routing.
                                JsonObjResponse<LoginRes> res = JsonObjResponse.newInstance(LoginRes.class, response);
                                User user = User.getInstance();
                                user.setMobile(res.jsonObj.getMobile());
                                user.setNickname(res.jsonObj.getNickName());
                                user.setId(res.jsonObj.getId());
                                user.setBirthday(res.jsonObj.getBirthday());
                                user.setIntrMobile(res.jsonObj.getIntrMobile());
                                user.setInviteCode(res.jsonObj.getInviteCode());
                                user.setPortrait(res.jsonObj.getPortrait());
                                user.setSignature(res.jsonObj.getSignature());
                                user.setBackground(res.jsonObj.getBackGround());
                                new UserSharedPreferences().getInstance(mContext).putUserInfo(user);
                                startActivity();
                            } else if (response.isFail()) {// 请求失败
                                CustomToast.makeText(LoginActivity.this, response.msg).show();
                            }
                        }
                        loadDataDialogView.dismiss();
                    }
                }
            });
        }
    }

    /**登录成功后按渠道跳转并关闭页面*/
    private void startActivity() {
        // This no-argument method is the class's own overload; the calls that pass an Intent go to
        // Activity.startActivity. Channel 0 opens the user info page, and channel 5 returns
        // RESULT_OK with no data to the starting activity. Other channels just close.
        if (channel == 0) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            startActivity(intent);
        } else if (channel == 5) {
            setResult(RESULT_OK, null);
        }
        // Runs for every channel before finish() and sets the uploadContactsPhone flag in the
        // inherited sp preferences to false.
        sp.edit().putBoolean("uploadContactsPhone", false).apply();
        finish();
    }

    /**
     * 获取验证码
     */
    private void getSmsCode() {
        // The SMS button is shown only on the code tab, where loginFlag is 1, so only the mobile
        // number has to pass check() here.
        if (check()) {
            loadDataDialogView.show();
            SmsConfirmCodeReq smsConfirmCodeReq = new SmsConfirmCodeReq();
            smsConfirmCodeReq.mobile = loginMobile.getText().toString();
            smsConfirmCodeReq.type = "login";
            // The request carries type "login" and a code that Util.getVerificationCode computes
            // from the mobile number, not anything the user types.
            smsConfirmCodeReq.code = Util.getVerificationCode(smsConfirmCodeReq.mobile);
            new OkHttpUtil().doPost(smsConfirmCodeReq, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (!isFinishing()) {
                        loadDataDialogView.dismiss();
                        CustomToast.makeText(LoginActivity.this, "网络没有连接,\n请稍后重试").show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (!isFinishing()) {
                        if (response != null) {
                            // The server message is shown for every non-null response. Only
                            // success starts the countdown, so a failed request leaves the button
                            // usable at once.
                            CustomToast.makeText(LoginActivity.this, response.msg).show();
                            if (response.isSuccess()) {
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
     * Returns true only when the trimmed mobile text passes Util.isMobile and, for password login,
     * the trimmed password is at least 6 characters long. Otherwise it shows one single-button
     * dialog and returns false.
     */
    private boolean check() {
        // flag becomes true only when both tests pass. Only the first failing test shows its
        // dialog, so a bad mobile hides any password problem.
        boolean flag = false;
        if (!Util.isMobile(loginMobile.getText().toString().trim())) {
            NormalDialog dialog = new NormalDialog(mContext);
            dialog.setContentText("请输入正确的手机号码");
            dialog.setSingleButton(true);
            dialog.setOkText("确定");
            dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (loginFlag == 0 && loginPassword.getText().toString().trim().length() < 6) {
            NormalDialog dialog = new NormalDialog(mContext);
            dialog.setContentText("请输入6位以上密码");
            dialog.setSingleButton(true);
            dialog.setOkText("确定");
            dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * A non-static inner class, so its callbacks can reach this activity's SMS button; it keeps a
     * reference to the activity while it runs.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, clickability and normal background once the minute is over.
            loginWithoutPassBtnSms.setText("获取");
            loginWithoutPassBtnSms.setClickable(true);
            loginWithoutPassBtnSms.setEnabled(true);
            loginWithoutPassBtnSms.setBackgroundResource(R.drawable.login_code_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick reapplies the locked background and disables the button, so it stays
            // locked for the whole countdown.
            loginWithoutPassBtnSms.setBackgroundResource(R.drawable.bg_sms_code);
            loginWithoutPassBtnSms.setClickable(false);
            loginWithoutPassBtnSms.setEnabled(false);
            // Integer division truncates: 45300 ms left shows "45秒".
            loginWithoutPassBtnSms.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown holds this page's views; it must not outlive the page.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only channel 1 overrides Back, opening Launcher just as the skip text does, and
        // returning true consumes the key. Other keys and channels get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && channel == 1) {
            Intent intent = new Intent(this, Launcher.class);
            startActivity(intent);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /***
     * 获取城市信息
     */
    private void getLocation() {
        BaiduMapLocaldetailUtil loc = new BaiduMapLocaldetailUtil(this);
        loc.setOnLocalListener(new BaiduMapLocaldetailUtil.MyLocalListener() {
            @Override
            public void getLocalMessage(BDLocation bdLocation) {
                // 获取定位信息
                if (bdLocation != null && bdLocation.getCity() != null) {
                    MyApplication.getInstance().setLocationInfo(bdLocation);
                }
            }
        });
    }
}
