/*
 * Runs the account screens against an in-process AppServer. setUp starts and resets the server and
 * clears cookies so each test starts signed out. Tests read the SMS codes the server issued
 * through LoginEndpoints, click buttons, and wait with await, which sleeps and idles the main
 * looper until server replies are delivered. signIn is shared by the user-centre tests and must
 * run before they build UserInfoActivity or UserSettingActivity.
 */
package com.tallavex.blch.simple.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.TextView;

import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.common.Constant;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.set.ModifyNameActivity;
import com.tallavex.blch.simple.set.PersonalHeadActivity;
import com.tallavex.blch.simple.set.UserInfoActivity;
import com.tallavex.blch.simple.set.UserSettingActivity;
import com.tallavex.blch.simple.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.LoginEndpoints;

/** Registration, login, password reset and the user centre, through the screens and the server. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    /**
     * One number serves as the registered user in every test and also names the saved head image
     * file.
     */
    private static final String MOBILE = "13800138000";
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start();
        // Resetting clears users, codes and the request log left by an earlier test, since the
        // same server may be returned by start.
        server.reset();
        // Empty cookies mean no session from an earlier test is sent with the first request.
        MyApplication.setCookies("");
    }

    @Test
    public void registerWithTheIssuedCode() {
        RegistUserActivity regist = Robolectric.buildActivity(RegistUserActivity.class).setup().get();
        type(regist, R.id.regist_phone, MOBILE);
        assertEquals("验证码已发送", clickForToast(regist, R.id.regist_code_btn));
        assertFalse(regist.findViewById(R.id.regist_code_btn).isEnabled()); // 60 s countdown
        type(regist, R.id.regist_pwd, "secret1");
        type(regist, R.id.regist_sms_code, "0"); // codes are six digits
        assertEquals("验证码错误", clickForToast(regist, R.id.regist_commit));
        assertFalse(regist.isFinishing());

        // The correct code is the one the server issued for MOBILE; after it the screen finishes
        // once the server confirms.
        type(regist, R.id.regist_sms_code, code());
        clickForToast(regist, R.id.regist_commit);
        await(regist::isFinishing);
        // The server now holds the password typed on the screen.
        assertEquals("secret1", LoginEndpoints.password(server, MOBILE));
    }

    @Test
    public void passwordLogin_wrongOneRefusedWithServerMessage_thenUserCentre() {
        LoginEndpoints.addUser(server, MOBILE, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get(); // channel 0
        type(login, R.id.login_mobile, MOBILE);
        type(login, R.id.login_password, "wrong12");
        // The toast text comes from the server's refusal, and the app stays logged out.
        assertEquals("手机号或密码错误", clickForToast(login, R.id.login));
        assertFalse(MyApplication.isLogin());

        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login).performClick();
        await(login::isFinishing);
        // Without a channel, a successful login starts UserInfoActivity and stores the mobile
        // number in the default shared preferences.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MyApplication.isLogin());
        assertEquals(MOBILE, PreferenceManager.getDefaultSharedPreferences(login)
                .getString(SharedPreferencesConfig.userMobile, null));
    }

    @Test
    public void codeLogin_givesTheResult() {
        LoginEndpoints.addUser(server, MOBILE, "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("channel", 5);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Switches the screen to code login before its mobile, code button and code field are
        // used.
        login.findViewById(R.id.login_without_nopass).performClick();
        type(login, R.id.login_mobile, MOBILE);
        clickForToast(login, R.id.login_without_pass_btnSms);
        type(login, R.id.login_without_pass_code, code());
        login.findViewById(R.id.login).performClick();
        await(login::isFinishing);
        // With channel 5, a successful login finishes with RESULT_OK for its caller and fills the
        // User singleton.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(MOBILE, User.getInstance().getMobile());
    }

    @Test
    public void forgottenPassword_resetThenLogInWithTheNewOne() {
        LoginEndpoints.addUser(server, MOBILE, "oldpass1");
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(forget, R.id.login_forget_password_phone, MOBILE);
        clickForToast(forget, R.id.login_forget_password_code_btn);
        type(forget, R.id.login_forget_password_code, code());
        forget.findViewById(R.id.login_forget_password_next).performClick();
        // ResetPasswordActivity is started only after the server accepts the code, so the intent
        // is polled for rather than read at once.
        Intent next = awaitStarted(forget);
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        type(reset, R.id.login_reset_new_pwd, "newpass1");
        type(reset, R.id.login_reset_next_new_pwd, "newpass2");
        assertEquals("两次输入的密码不一致", clickForToast(reset, R.id.login_reset_commit));
        type(reset, R.id.login_reset_next_new_pwd, "newpass1");
        reset.findViewById(R.id.login_reset_commit).performClick();
        Intent back = awaitStarted(reset);
        // The intent back to login clears the screens above it, and the test builds the login
        // screen from that same intent.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        type(login, R.id.login_mobile, MOBILE);
        type(login, R.id.login_password, "newpass1");
        login.findViewById(R.id.login).performClick();
        await(login::isFinishing);
        assertTrue(MyApplication.isLogin());
    }

    @Test
    public void userCentre_newPortraitUploaded() {
        signIn();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.userinfo_headimage).performClick();
        // The user centre opens the head screen for a result, which is delivered to it by hand
        // further down.
        Intent pickHead = shadowOf(info).getNextStartedActivityForResult().intent;
        PersonalHeadActivity head = Robolectric.buildActivity(PersonalHeadActivity.class, pickHead).setup().get();
        head.findViewById(R.id.personal_head_camera).performClick();
        Intent camera = shadowOf(head).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        // The camera returns its Bitmap in the "data" extra. The head screen writes it under
        // Util.getFileRoot as MOBILE + "personHeadImage.png" and finishes with RESULT_OK.
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(Activity.RESULT_OK, shadowOf(head).getResultCode());
        File saved = new File(Util.getFileRoot(info), MOBILE + "personHeadImage.png");
        assertTrue(saved.exists());

        // The result carries no data, and the portrait address is set only when the upload reply
        // arrives, hence the await.
        shadowOf(info).receiveResult(pickHead, Activity.RESULT_OK, null);
        await(() -> User.getInstance().getPortrait() != null);
        assertEquals("http://app.service.example/uploadfiles/portrait/1.png", User.getInstance().getPortrait());
    }

    @Test
    public void userCentre_callsServiceAndLogsOut() {
        signIn();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.lluserinfo_phonenum).performClick();
        // Calling customer service asks for confirmation first; confirming starts ACTION_CALL to
        // Constant.CUSTOMER_SERVICE_TEL.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Constant.CUSTOMER_SERVICE_TEL, call.getDataString());

        info.findViewById(R.id.logout).performClick();
        await(info::isFinishing);
        assertFalse(MyApplication.isLogin());
        // The server's request log proves that logging out sent the logout request, not just
        // cleared local state.
        assertTrue(server.log.contains("app.service.example/appmember/logout.do"));
    }

    @Test
    public void userCentre_leftWhileLoggingOut_stillLogsOut() {
        signIn();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.logout).performClick();
        // Finishing the screen before the reply must not cancel the logout; the login flag still
        // clears once the server answers.
        info.finish(); // left before the server answers
        await(() -> !MyApplication.isLogin());
    }

    @Test
    public void userSettings_nicknameAndBirthdayKeptAfterReopening() {
        signIn();
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_name).performClick();
        Intent modify = shadowOf(setting).getNextStartedActivityForResult().intent;
        ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class, modify).setup().get();
        type(name, R.id.content, "老李");
        // tvAllSelect confirms the new name, and the screen returns it as its result.
        name.findViewById(R.id.tvAllSelect).performClick();
        await(name::isFinishing);
        shadowOf(setting).receiveResult(modify, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("老李", text(setting, R.id.tvUserName));

        setting.findViewById(R.id.ll_Birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May and the label becomes "1950-05-07".
        picker.updateDate(1950, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1950-05-07".equals(text(setting, R.id.tvBirthday)));

        // A fresh settings screen must show both values, so they were saved and not only
        // displayed.
        UserSettingActivity reopened = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals("老李", text(reopened, R.id.tvUserName));
        assertEquals("1950-05-07", text(reopened, R.id.tvBirthday));
    }

    /** Logs in through the login screen, as a registered user. */
    private void signIn() {
        LoginEndpoints.addUser(server, MOBILE, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile, MOBILE);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login).performClick();
        await(login::isFinishing);
    }

    private String code() {
        // Returns the code the server issued for MOBILE, so the test types exactly what a user
        // would receive.
        return LoginEndpoints.smsCode(server, MOBILE);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view and returns the text of the toast the reply shows. */
    private static String clickForToast(Activity activity, int id) {
        // Resetting first means the wait below ends on a toast from this click, not from an
        // earlier step.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes what it returns, so calling it again would give the next one or null.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Lets the server answer and the main looper deliver, until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // At most 500 rounds of 10 ms, about five seconds, before the test fails with "timed out".
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Server replies come back as work posted to the main looper, so it is idled after
            // each sleep for them to run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
