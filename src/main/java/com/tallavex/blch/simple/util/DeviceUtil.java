package com.tallavex.blch.simple.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Static helpers for device and app facts: screen width, ANDROID_ID from secure settings, a
 * manufacturer-model-release string, the package version code, and hiding the soft keyboard for a
 * view's window. Dp conversion and the network check delegate to Util.
 */
public class DeviceUtil {

    /** dp 转 px */
    public static int dip2px(Context context, int dp) {
        return Util.dip2px(context, dp);
    }

    /** 设备标识（ANDROID_ID，无需权限），随登录、注册请求发送 */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 设备信息：厂商 型号 系统版本，例如 "Xiaomi MI 6 Android 8.0.0" */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** 屏幕宽度（px） */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** 本应用的版本号 */
    public static int getVersionCode(Context context) {
        try {
            // Looks up this app's own package; a NameNotFoundException yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 隐藏软键盘 */
    public static void hideKeybroad(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for whatever window the view belongs to, not for the view alone.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 是否有网络连接 */
    public static boolean isNetworkConnected(Context context) {
        return Util.isNetworkConnected(context);
    }
}
