/*
 * Static helpers for the screens, holding no state but three constant size tables. Text sizes come
 * from the fontSize level in the default shared preferences. There are also package and APK
 * lookups, SIM and network checks, a mobile number pattern, an MD5 hex digest and dp-to-pixel
 * rounding.
 */
package com.tallavex.blch.simple.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.tallavex.blch.simple.config.SharedPreferencesConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    /** 各字号档位（fontSize 1-5）对应的 dip 字号；正文与 BaseActivity 的字号主题一致 */
    private static final int[] NORMAL_SIZES = {16, 19, 22, 26, 30};
    /**
     * All three tables hold five entries, so font levels 1 to 5 map to indexes 0 to 4.
     */
    private static final int[] TITLE_SIZES = {20, 22, 24, 28, 32};
    private static final int[] LITTLE_SIZES = {14, 16, 18, 22, 26};

    /** 状态栏透明，界面延伸到状态栏下 */
    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** 正文字号 */
    public static int getNormalTextSize(Context context) {
        return textSize(context, NORMAL_SIZES);
    }

    /** 标题字号 */
    public static int getTitleTextSize(Context context) {
        return textSize(context, TITLE_SIZES);
    }

    /** 小字号（时间等辅助信息） */
    public static int getLittleTextSize(Context context) {
        return textSize(context, LITTLE_SIZES);
    }

    /** 3 为标准字号，也是默认值；超出 1-5 的值按标准字号 */
    private static int textSize(Context context, int[] sizes) {
        int level = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(SharedPreferencesConfig.fontSize, 3);
        // Example: level 5 picks index 4, giving 30 for body text; a stored 0 or 7 is treated as 3
        // and gives 22.
        return sizes[(level >= 1 && level <= 5 ? level : 3) - 1];
    }

    /** 是否已安装该包名的应用 */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra data; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 是否为手机号码：1 开头、第二位 3-9 的 11 位数字 */
    public static boolean isMobile(String mobile) {
        // matches needs the whole string to fit, so "13812345678" passes, while "12812345678" and
        // "+8613812345678" fail; mobile must not be null.
        return mobile.matches("1[3-9]\\d{9}");
    }

    /** 下载目录（不带结尾分隔符） */
    public static String getFileRoot(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used instead.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** 目录中该包名的安装包路径，没有则返回 "" */
    public static String getApkPath(Context context, File dir, String packageName) {
        // listFiles returns null when dir is not a readable directory, which leads to "".
        File[] files = dir.listFiles();
        if (files != null) {
            PackageManager pm = context.getPackageManager();
            for (File file : files) {
                if (file.getName().endsWith(".apk")) {
                    // Reads the archive's manifest; a file that cannot be parsed gives null and is
                    // skipped. The first match in listing order wins.
                    PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                    if (info != null && packageName.equals(info.packageName)) {
                        return file.getAbsolutePath();
                    }
                }
            }
        }
        return "";
    }

    /** SIM 卡是否可用 */
    public static boolean isCanUseSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the default SIM's state is read; any state other than READY counts as unusable.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** 指定卡槽（从 0 开始）的 SIM 卡是否可用 */
    public static boolean isCanUseSim(Context context, int slot) {
        return PhoneUtil.getSimState(context, slot) == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 获取短信验证码时随手机号发送的校验串：手机号的 MD5（32 位小写十六进制），
     * 服务端据此确认请求来自本应用。
     */
    public static String getVerificationCode(String mobile) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(mobile.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns each byte unsigned so -1 prints "ff", and %02x pads to two
                // digits, making 16 bytes into 32 chars.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is wrapped unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** 是否有网络连接 */
    public static boolean isNetworkConnected(Context context) {
        return NetUtil.getNetworkState(context) != NetUtil.NETWORN_NONE;
    }

    /** dp 转 px */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
