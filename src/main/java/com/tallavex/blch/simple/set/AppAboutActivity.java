/*
 * Screen that shows the installed version and asks the server for the latest one. The button's
 * text works as its state: "知道了" closes the screen, and any other text starts an update.
 * getLatestVersion stores downloadUrl and latestVersionCode only when the server offers a higher
 * versionCode. The click handler uses them to install a matching cached APK or to download it
 * again. onCreate calls init before getLatestVersion, so the views exist before the asynchronous
 * callback writes to them.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.updateversion.UpdateVersionReq;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.updateversion.UpdateVersionRes;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.DownloadDialog;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;

/*
 * 关于APP
 * */
public class AppAboutActivity extends BaseActivity {
    private TextView about_app_version_state;

    private Button about_app_update;
    /**
     * Filled only when a newer version is reported. The click handler takes the APK file name from
     * its last path segment.
     */
    private String downloadUrl = "";
    /** The versionCode the server offers with downloadUrl. */
    private int latestVersionCode;
    PackageManager manager;
    PackageInfo info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_about_app);
        init();
        getLatestVersion();
    }

    private void init() {
        new TitleModule(this, "更新软件").setTitleAlpha(100);
        about_app_version_state = (TextView) findViewById(R.id.about_app_version_state);
        TextView about_version_current = (TextView) findViewById(R.id.about_version_current);
        manager = getPackageManager();
        try {
            // Reads the installed package's versionName for the label below.
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        about_version_current.setText("v " + info.versionName);
        about_app_update = (Button) findViewById(R.id.about_app_update);
        about_app_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "知道了" is set when there is no update or the check failed, so the button then
                // just closes the screen.
                if (about_app_update.getText().toString().equals("知道了")) {
                    finish();
                } else {

                    // Keeps the text after the last '/'; for example, ".../app-2.apk" gives
                    // "app-2.apk". Without a '/', the index -1 + 1 keeps the whole string.
                    String apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                    File file = new File(Util.getFileRoot(mActivity) + File.separator, apkName);
                    // GET_SIGNATURES is requested so hasSameSigner can compare certificates. A
                    // missing or unreadable file gives null and leads to a download.
                    PackageInfo packageInfo = mActivity.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                    // A cached APK is installed directly only if it has this app's package name,
                    // the same signing certificates, and a versionCode at least equal to the
                    // offered one. Otherwise it is downloaded again.
                    if (packageInfo != null && getPackageName().equals(packageInfo.packageName) && hasSameSigner(packageInfo)) {
                        int localFileVersionCode = packageInfo.versionCode;

                        // With an offered code of 12, a cached file at 12 or higher is installed,
                        // while one at 11 is downloaded again.
                        if (localFileVersionCode >= latestVersionCode) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            // Hands the file to the system package installer using the APK MIME
                            // type.
                            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            mActivity.startActivity(install);
                            return;
                        }
                    }

                    // The dialog downloads from downloadUrl and closes itself when the download
                    // finishes.
                    final DownloadDialog dialog = new DownloadDialog(mActivity);
                    dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
                        @Override
                        public void onDownloadFinish() {
                            dialog.dismiss();
                        }
                    });
                    dialog.showDownloadApk(downloadUrl, getPackageName());
                }
            }
        });
    }

    /**
     * Returns false when the archive carries no signatures. Otherwise it compares them with the
     * installed app's signatures using Arrays.equals, which needs the same count, the same order
     * and equal elements.
     */
    private boolean hasSameSigner(PackageInfo archiveInfo) {
        if (archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            // If the installed package cannot be found, the result is false.
            PackageInfo installed = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
    * 获取最新版本号
    * */
    private void getLatestVersion() {
        // The request runs asynchronously. Each callback checks isFinishing, so the views of a
        // closing screen are not updated.
        UpdateVersionReq updateVersionReq = new UpdateVersionReq();
        new OkHttpUtil().doGet(updateVersionReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error is shown as "up to date", and the button switches to closing the
                // screen.
                if (!isFinishing()) {
                    about_app_version_state.setText("已是最新版本");
                    about_app_update.setTextColor(getResources().getColor(R.color.black_33));
                    about_app_update.setText("知道了");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing()) {

                    if (response != null && response.isSuccess()) {
                        JsonObjResponse<UpdateVersionRes> res = JsonObjResponse.newInstance(UpdateVersionRes.class, response);
                        int currVersionCode = DeviceUtil.getVersionCode(AppAboutActivity.this);
                        // Compares the server's code with the installed one. For example, 15
                        // against 14 offers an update, while 14 against 14 falls through to "up to
                        // date".
                        if (res.jsonObj.getVersionCode() > currVersionCode) {
                            about_app_version_state.setText("发现新版本可以更新");
                            about_app_update.setBackgroundResource(R.drawable.bg_circle_green);
                            about_app_update.setTextColor(getResources().getColor(R.color.white));
                            about_app_update.setText("立即更新");
                            downloadUrl = res.jsonObj.getDownloadUrl();
                            // Stored together with downloadUrl for the cached-APK check in the
                            // click handler.
                            latestVersionCode = res.jsonObj.getVersionCode();
                            return;
                        }
                    }

                    // Reached when the response failed or offered no higher version.
                    about_app_version_state.setText("已是最新版本");
                    about_app_update.setTextColor(getResources().getColor(R.color.black_33));
                    about_app_update.setText("知道了");
                }
            }
        });
    }

}
