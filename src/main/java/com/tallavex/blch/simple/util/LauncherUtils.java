/*
 * Reads and changes which app is the default home screen, and prompts the user to make this app
 * the default. getLauncherPackage resolves the current home activity, and isDefaultLauncher
 * compares that package with this one. setDefaultLauncher combines that check with a "setLauncher"
 * preference flag to decide whether to show a confirm dialog. setNeedShowSettingDialog writes the
 * same flag into the "default_launcher" preferences file. Package manager failures are printed and
 * become an empty string or a no-op.
 */
package com.tallavex.blch.simple.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tallavex.blch.simple.set.SetDefLauncherActivity;
import com.tallavex.blch.simple.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class LauncherUtils {
    public static String getLauncherPackage(Context context) {
        String currentHomePackage;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // Only the default match is considered; if resolution yields null, the
            // NullPointerException on the next line is caught and the method returns "".
            ResolveInfo res = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            currentHomePackage = res.activityInfo.packageName;
        } catch (Exception ex) {
            ex.printStackTrace();
            currentHomePackage = "";
        }
        return currentHomePackage;
    }

    public static String getDefaultLauncherPackage(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
            ArrayList<IntentFilter> filters = new ArrayList<>();

            List<ComponentName> preActList = new ArrayList<>();

            // Returns the first home-capable package that has any preferred activity recorded.
            // preActList is not cleared between packages, so a non-empty list ends the loop at
            // once.
            for (ResolveInfo ri : resolveInfoList) {
                pm.getPreferredActivities(filters, preActList, ri.activityInfo.packageName);
                if (!preActList.isEmpty()) {
                    return ri.activityInfo.packageName;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static boolean isDefaultLauncher(Context context) {
        String launcherPackage = getLauncherPackage(context);
        // An empty result from getLauncherPackage never equals a package name, so a lookup failure
        // counts as "not default".
        return launcherPackage.equals(context.getPackageName());
    }

    public static void clearDefaultLauncher(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.clearPackagePreferredActivities(context.getPackageName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setDefaultLauncher(final SharedPreferences sp, final Context context) {
        // Defaults to true, so the prompt keeps appearing until the user taps the cancel button,
        // which stores false.
        final boolean needShow = sp.getBoolean("setLauncher", true);
        if (needShow && !isDefaultLauncher(context)) {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage("银美老人桌面还不是默认桌面，是否现在去设置？");
            dialog.setBtnText("现在去设置", "不再提醒");
            dialog.setDialogCallback(new ConfirmDialog.DialogCallback() {
                @Override
                public void onOk(ConfirmDialog dlg) {
                    dlg.dismiss();
                    Intent intent = new Intent(context, SetDefLauncherActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onCancel(ConfirmDialog dlg) {
                    dlg.dismiss();
                    sp.edit().putBoolean("setLauncher", false).apply();
                }
            });
            dialog.show();
        }
    }

    public static void setNeedShowSettingDialog(Context context, boolean show) {
        // Writes to "default_launcher"; setDefaultLauncher only sees this value when its caller
        // passes this same preferences file.
        SharedPreferences sp = context.getSharedPreferences("default_launcher", Context.MODE_PRIVATE);
        sp.edit().putBoolean("setLauncher", show).apply();
    }
}
