package com.tallavex.blch.simple;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.simple.common.LocationInfo;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.login.UserSharedPreferences;

/**
 * 应用：会话 Cookie、定位信息和登录状态
 *
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** 服务器会话的 Cookie，没有时为 "" */
    private static String cookies = "";

    private LocationInfo locationInfo;

    private String cityCode;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 讯飞语音要在任何 getUtility() 之前创建
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        loadUser();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** 从 UserSharedPreferences 写下的键读回登录用户 */
    private void loadUser() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        User user = User.getInstance();
        user.setId(sp.getString(SharedPreferencesConfig.userId, null));
        user.setMobile(sp.getString(SharedPreferencesConfig.userMobile, null));
        user.setNickname(sp.getString(SharedPreferencesConfig.userNickname, null));
        user.setBirthday(sp.getString(SharedPreferencesConfig.userBirthday, null));
        user.setSignature(sp.getString(SharedPreferencesConfig.userSignature, null));
        user.setIntrMobile(sp.getString(SharedPreferencesConfig.userIntrMobile, null));
        user.setInviteCode(sp.getString(SharedPreferencesConfig.userInviteCode, null));
        user.setPortrait(sp.getString(SharedPreferencesConfig.userPortrait, null));
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(User.getInstance().getId());
    }

    /** 退出登录：清除会话、本地保存的用户信息和当前用户 */
    public static void logout() {
        cookies = "";
        new UserSharedPreferences().getInstance(instance).deleteUserInfo();
        User.getInstance().setBackground(null);
        instance.loadUser();
    }

    public static String getCookies() {
        return cookies;
    }

    public static void setCookies(String cookies) {
        MyApplication.cookies = cookies;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(BDLocation location) {
        LocationInfo info = new LocationInfo();
        info.lat = location.getLatitude();
        info.lon = location.getLongitude();
        info.province = location.getProvince();
        info.city = location.getCity();
        locationInfo = info;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
