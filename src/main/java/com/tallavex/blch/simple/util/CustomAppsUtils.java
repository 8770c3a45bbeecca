/*
 * Builds a fixed list of AppInfo entries. Each entry pairs a label string and a launch Intent with
 * the resource names of a background drawable and an icon drawable. Most entries target activities
 * inside this app through an explicit ComponentName; two target other packages by package and
 * class name. The camera and photo entries use implicit intents that the system resolves when they
 * are launched. getCustomApps calls every builder in a fixed order and returns a new list on each
 * call; several builders are public so callers can build a single entry.
 */
package com.tallavex.blch.simple.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.MediaStore;

import com.tallavex.blch.simple.AppInfo;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.HelpActivity;
import com.tallavex.blch.simple.appstore.ApplicationStoreActivity;
import com.tallavex.blch.simple.contact.ContactActivity;
import com.tallavex.blch.simple.news.NewsActivity;
import com.tallavex.blch.simple.phone.CallLogActivity;
import com.tallavex.blch.simple.set.SetDefLauncherActivity;
import com.tallavex.blch.simple.set.SettingsActivity;
import com.tallavex.blch.simple.set.UserInfoActivity;
import com.tallavex.blch.simple.sms.SMSActivity;
import com.tallavex.blch.simple.web.NavigationActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomAppsUtils {
    /**
     * 初始化应用列表数据
     */
    public static List<AppInfo> getCustomApps(Context context) {
        // List order equals the order of these calls, fourteen entries in all, so reordering the
        // adds reorders the result; a fresh ArrayList is returned on every call, so callers may
        // modify it.
        List<AppInfo> items = new ArrayList<>();
        items.add(getCameraApp(context));
        items.add(getWeixinApp(context));
        items.add(getSmsApp(context));
        items.add(getCallApp(context));
        items.add(getSettingApp(context));
        items.add(getPhotosApp(context));
        items.add(getNewsApp(context));
        items.add(getContactsApp(context));
        items.add(getYinMeiApp(context));
        items.add(getNetApp(context));
        items.add(getHelpApp(context));
        items.add(getUserApp(context));
        items.add(getAlmanacApp(context));
        items.add(getDefDesktopApp(context));
        return items;
    }

    private static AppInfo getSettingApp(Context context) {
        // This app's package plus the activity's class name gives an explicit target; the activity
        // still has to be declared in the manifest for the launch to resolve.
        ComponentName comp = new ComponentName(context.getPackageName(), SettingsActivity.class.getName());
        final String title = context.getString(R.string.icon_set_label);
        // ACTION_VIEW with null data carries no payload; setComponent leaves the choice of
        // activity to the component alone.
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null).setComponent(comp);
        final Resources resources = context.getResources();
        // getResourceName returns the full package:type/entry string rather than the int id, so
        // AppInfo receives names that Resources.getIdentifier can turn back into ids.
        final String background = resources.getResourceName(R.drawable.bg_circle_blue);
        final String icon = resources.getResourceName(R.drawable.icon_set);
        // The fourth and fifth arguments are 0 and null in every builder of this class.
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);
    }

    private static AppInfo getContactsApp(Context context) {
        // Same pattern as the settings entry, targeting ContactActivity with the orange
        // background.
        ComponentName comp = new ComponentName(context.getPackageName(), ContactActivity.class.getName());
        final String title = context.getString(R.string.icon_contacts_label);
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null).setComponent(comp);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_orange);
        final String icon = resources.getResourceName(R.drawable.icon_contacts);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);

    }

    private static AppInfo getCameraApp(Context context) {
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null);
        // setAction replaces the action given to the constructor, so the intent ends up with the
        // still-image-camera action and no component.
        launchIntent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // NEW_TASK lets the intent start an external app from any Context, not only an Activity;
        // RESET_TASK_IF_NEEDED asks the system to put an existing task for that app back into its
        // proper state when it is brought forward.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final String title = context.getString(R.string.icon_camera_label);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_blue);
        final String icon = resources.getResourceName(R.drawable.icon_camera);
        // No component was set, so getComponent() returns null and this entry's AppInfo has no
        // ComponentName.
        return new AppInfo(launchIntent.getComponent(), title, launchIntent, 0, null, background, icon);
    }

    private static AppInfo getWeixinApp(Context context) {
        String pkgName = "com.tencent.mm";
        String className = "download";
        // Explicit component in another package, using the class name exactly as written; the
        // launch only resolves if that package declares an activity by this name.
        ComponentName comp = new ComponentName(pkgName, className);
        // MAIN plus LAUNCHER mirrors the intent a home screen uses to open an app, with the same
        // task flags as the camera entry.
        final Intent launchIntent = new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER").setComponent(comp)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final String title = context.getString(R.string.icon_wechat_label);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_green);
        final String icon = resources.getResourceName(R.drawable.icon_wechat);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);
    }

    /**
     * This and the in-app builders below (call log, navigation, help, user info) repeat the
     * settings pattern and differ only in activity class, label string and the two drawables.
     */
    private static AppInfo getSmsApp(Context context) {
        ComponentName comp = new ComponentName(context.getPackageName(), SMSActivity.class.getName());
        final String title = context.getString(R.string.icon_sms_label);
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null).setComponent(comp);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_red);
        final String icon = resources.getResourceName(R.drawable.icon_sms);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);

    }

    private static AppInfo getCallApp(Context context) {
        ComponentName comp = new ComponentName(context.getPackageName(), CallLogActivity.class.getName());
        final String title = context.getString(R.string.icon_phone_label);
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null).setComponent(comp);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_orange);
        final String icon = resources.getResourceName(R.drawable.icon_phone);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);
    }

    private static AppInfo getNetApp(Context context) {
        ComponentName comp = new ComponentName(context.getPackageName(), NavigationActivity.class.getName());
        final String title = context.getString(R.string.icon_browser_label);
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null).setComponent(comp);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_green);
        final String icon = resources.getResourceName(R.drawable.icon_browser);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);
    }

    private static AppInfo getHelpApp(Context context) {
        ComponentName comp = new ComponentName(context.getPackageName(), HelpActivity.class.getName());
        final String title = context.getString(R.string.icon_help_label);
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null).setComponent(comp);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_orange);
        final String icon = resources.getResourceName(R.drawable.icon_help);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);
    }

    private static AppInfo getUserApp(Context context) {
        ComponentName comp = new ComponentName(context.getPackageName(), UserInfoActivity.class.getName());
        final String title = context.getString(R.string.icon_user_center_label);
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null).setComponent(comp);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_green);
        final String icon = resources.getResourceName(R.drawable.icon_user_center);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);
    }

    private static AppInfo getAlmanacApp(Context context) {
        // Same cross-package construction as getWeixinApp, with a different package and the purple
        // background, which no other builder uses.
        String pkgName = "com.fanyue.laohuangli";
        String className = "download";
        ComponentName comp = new ComponentName(pkgName, className);
        final Intent launchIntent = new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER").setComponent(comp)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final String title = context.getString(R.string.icon_almanac_label);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_purple);
        final String icon = resources.getResourceName(R.drawable.icon_almanac);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);
    }

    private static AppInfo getPhotosApp(Context context) {
        // Implicit intent: MAIN with CATEGORY_APP_GALLERY lets the system pick, at launch time, an
        // installed app that declares the gallery category.
        final Intent launchIntent = new Intent();
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_APP_GALLERY);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final String title = context.getString(R.string.icon_photo_label);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_blue);
        final String icon = resources.getResourceName(R.drawable.icon_photo);
        // As with the camera entry, getComponent() is null because only the action and category
        // were set.
        return new AppInfo(launchIntent.getComponent(), title, launchIntent, 0, null, background, icon);
    }

    /**
     * Public so the entry can be built on its own as well as inside getCustomApps; it targets
     * SetDefLauncherActivity and comes last in the list.
     */
    public static AppInfo getDefDesktopApp(Context context) {
        ComponentName comp = new ComponentName(context.getPackageName(), SetDefLauncherActivity.class.getName());
        final String title = context.getString(R.string.icon_defdesk_label);
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null).setComponent(comp);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_red);
        final String icon = resources.getResourceName(R.drawable.icon_defdesk);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);
    }

    /**
     * Public like getDefDesktopApp; getCustomApps places it seventh, right after the photos entry.
     */
    public static AppInfo getNewsApp(Context context) {
        ComponentName comp = new ComponentName(context.getPackageName(), NewsActivity.class.getName());
        final String title = context.getString(R.string.icon_information_label);
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null).setComponent(comp);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_red);
        final String icon = resources.getResourceName(R.drawable.icon_information);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);
    }

    public static AppInfo getYinMeiApp(Context context) {
        // Entry for ApplicationStoreActivity with the app-store label; it is the only builder that
        // uses the dark blue background.
        ComponentName comp = new ComponentName(context.getPackageName(), ApplicationStoreActivity.class.getName());
        final String title = context.getString(R.string.icon_app_store_label);
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, null).setComponent(comp);
        final Resources resources = context.getResources();
        final String background = resources.getResourceName(R.drawable.bg_circle_darkblue);
        final String icon = resources.getResourceName(R.drawable.icon_app_store);
        return new AppInfo(comp, title, launchIntent, 0, null, background, icon);
    }


}
