/*
 * Covers the system settings screen's download and uninstall entries, and the default desktop
 * switch. PackageInfo objects built by app are installed into the shadow package manager, and the
 * uninstall list must show only those without FLAG_SYSTEM. Removal is simulated by deleting the
 * package and then broadcasting ACTION_PACKAGE_REMOVED, which the list must answer by rescanning.
 */
package com.tallavex.blch.simple.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.tallavex.blch.simple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {

    /**
     * Builds the smallest PackageInfo the list needs: the package name on both the info and its
     * ApplicationInfo, plus the flags that mark it as a system app or not.
     */
    private static PackageInfo app(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        return info;
    }

    /**
     * System settings open the download manager and the uninstall list, which holds only the
     * user's apps; 卸载 asks the system to delete that app; a removal rescans.
     */
    @Test
    public void uninstallSendsDeleteForTheChosenApp() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(app("com.example.notes", 0));
        pm.installPackage(app("com.example.radio", 0));
        // A system app that must not appear, which leaves 2 rows.
        pm.installPackage(app("com.android.phone", ApplicationInfo.FLAG_SYSTEM));
        SystemSetActivity system = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        system.findViewById(R.id.download_manager).performClick();
        assertEquals(DownLoadDeleteActivity.class.getName(), shadowOf(system).getNextStartedActivity().getComponent().getClassName());
        system.findViewById(R.id.system_set_unload).performClick();
        Intent open = shadowOf(system).getNextStartedActivity();
        // The intent started from system settings is used to build the uninstall screen, so any
        // extras it carries reach that screen.
        UnInstallAppActivity activity = Robolectric.buildActivity(UnInstallAppActivity.class, open).setup().get();
        ListView list = activity.findViewById(R.id.lv_app);
        assertEquals(2, list.getAdapter().getCount());

        // Reads the package of whichever app the adapter put second, instead of assuming an order.
        String second = ((PackageInfo) list.getAdapter().getItem(1)).packageName;
        // Clicks a fresh row view from the adapter, so the test does not depend on the row being
        // laid out.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tvUninstall).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + second, delete.getDataString());

        // The package is removed before the broadcast, so the rescan it triggers finds only one
        // user app.
        pm.deletePackage(second);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + second)));
        // The receiver's rescan runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    /** On the home-app switch: off asks first (取消 keeps it on); on opens the guide, whose 去设置 asks for a home app. */
    @Test
    public void defaultDesktopSwitch() {
        SetDefLauncherRootActivity root = Robolectric.buildActivity(SetDefLauncherRootActivity.class).setup().get();
        CompoundButton toggle = root.findViewById(R.id.def_launcher_set);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // Turning the switch off asks for confirmation; 取消 (cancel) must restore the checked
        // state.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(toggle.isChecked());

        // OK turns the switch off. The third click turns it on again and must open the guide
        // screen.
        toggle.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        toggle.performClick();
        Intent guide = shadowOf(root).getNextStartedActivity();
        assertEquals(SetDefLauncherActivity.class.getName(), guide.getComponent().getClassName());

        SetDefLauncherActivity set = Robolectric.buildActivity(SetDefLauncherActivity.class, guide).setup().get();
        // 去设置 (go to settings) asks the system for a home chooser, using ACTION_MAIN with
        // CATEGORY_HOME.
        set.findViewById(R.id.setting).performClick();
        Intent home = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
