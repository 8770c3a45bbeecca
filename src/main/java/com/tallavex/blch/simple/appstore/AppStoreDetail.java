/*
 * Detail page for one store app, filled from the launching intent's icon, name, size, description,
 * download URL and package. Each onResume works out the state again: installed, APK already in the
 * app's file root, or otherwise a download record looked up on a background thread. Clicking the
 * button acts on that state: it launches the app, opens the installer, pauses the download, or
 * starts one through DownloadManager, asking first when on mobile data. downloadReceiver,
 * registered at most once and removed in onDestroy, keeps the label and state in step with
 * download broadcasts for this URL.
 */
package com.tallavex.blch.simple.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.download.DownloadDao;
import com.tallavex.blch.simple.download.DownloadInfo;
import com.tallavex.blch.simple.download.DownloadManager;
import com.tallavex.blch.simple.util.NetUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.NoWifiDialog;
import com.squareup.picasso.Picasso;

import java.io.File;

public class AppStoreDetail extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.app_store_detail_image)
    ImageView appStoreDetailImage;//应用头像
    @BindView(R.id.app_store_detail_name)
    TextView appStoreDetailName;//应用名
    @BindView(R.id.app_store_detail_size)
    TextView appStoreDetailSize;//应用大小
    @BindView(R.id.app_store_detail_download)
    TextView appStoreDetailDownload;//应用按钮状态
    @BindView(R.id.app_store_detail_content)
    TextView appStoreDetailContent;//应用描述
    @BindView(R.id.app_store_detail_download_linear)
    LinearLayout appStoreDetailDownloadLinear;//按钮点击区域
    /**
     * Holds INSTALL, UNINSTALL, LOADING or UNLOADING. Every write happens on the main thread:
     * lifecycle callbacks, the runOnUiThread block, click and dialog callbacks, and onReceive.
     */
    private int APP_STATE;//当前的状态标志
    private int INSTALL = 1;//已安装
    private int UNINSTALL = 2;//已下载未安装
    private int LOADING = 3;//正在下载
    private int UNLOADING = 5;//没有下载或已暂停

    private PackageManager mPackageManager;
    private String downloadUrl;
    private String appPackage;
    private File file;
    private Bitmap background;
    private DownloadDao downloadDao;
    private DownloadInfo downloadInfo;
    /**
     * True while downloadReceiver is registered; it guards both registering and unregistering.
     */
    private boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_detail);
        // Fills the @BindView fields. It must follow setContentView, because the views are looked
        // up in the inflated layout, and precede init, which writes to them.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, e.g. back from the installer, so the button reflects
        // an app that was installed or an APK that was deleted meanwhile.
        initData();
    }

    private void init() {
        new TitleModule(this, "应用详情");
        mPackageManager = mActivity.getPackageManager();
        // Directory that Util.getApkPath searches for a downloaded APK.
        String path = Util.getFileRoot(mActivity) + File.separator;
        file = new File(path);
        Intent intent = getIntent();
        String appIcon = intent.getStringExtra("appIcon");
        String appName = intent.getStringExtra("appName");
        String appSize = intent.getStringExtra("appSize");
        downloadUrl = intent.getStringExtra("downloadUrl");
        String appDetail = intent.getStringExtra("appDetail");
        appPackage = intent.getStringExtra("appPackage");
        appStoreDetailName.setText(appName);
        // The size is shown exactly as passed, with the unit appended; e.g. "12.5" becomes
        // 大小：12.5M.
        appStoreDetailSize.setText("大小：" + appSize + "M");
        appStoreDetailContent.setText(appDetail);
        appStoreDetailDownloadLinear.setOnClickListener(this);
        downloadDao = new DownloadDao(this);
        try {
            background = BitmapFactory.decodeResource(getResources(),
                    R.drawable.app_store_default_image);
            // The default image is decoded only to size the icon view and the Picasso resize, so
            // the remote icon is drawn at the placeholder's pixel dimensions.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(background.getWidth(), background.getHeight());
            appStoreDetailImage.setLayoutParams(params);
            Picasso.with(mContext).load(appIcon).placeholder(R.drawable.app_store_default_image).
                    error(R.drawable.app_store_default_image).resize(background.getWidth(), background.getHeight()).into(appStoreDetailImage);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        }

    }

    //初始化时应该有的数据
    private void initData() {
        if (Util.isAvilible(mActivity, appPackage)) {
            APP_STATE = INSTALL;
            appStoreDetailDownload.setText("打开应用");
        } else if (!Util.getApkPath(mActivity, file, appPackage).equals("")) {
            APP_STATE = UNINSTALL;
            appStoreDetailDownload.setText("安装应用");
        } else {
            //查询数据库
            queryDownload();
        }
    }

    private void queryDownload() {
        new Thread() {
            public void run() {
                // The database query runs off the main thread; the UI changes are posted back with
                // runOnUiThread.
                downloadInfo = downloadDao.query(downloadUrl);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (downloadInfo == null) {
                            APP_STATE = UNLOADING;
                            appStoreDetailDownload.setText("下载应用");
                        } else if (downloadInfo.getIsLoading() == 1) {//暂停
                            appStoreDetailDownload.setText("继续下载");
                            APP_STATE = UNLOADING;
                        } else {//正在下载中
                            String percent = "";
                            if (downloadInfo.getFileLength() != 0) {
                                // 100L makes this long arithmetic, so done*100 cannot overflow an
                                // int; e.g. done 512 of length 2048 gives 51200/2048 = 25%. A zero
                                // length leaves percent empty, so the label reads just 下载中.
                                percent = downloadInfo.getDone() * 100L / downloadInfo.getFileLength() + "%";
                            }
                            appStoreDetailDownload.setText("下载中" + percent);
                            APP_STATE = LOADING;
                        }
                        // Progress updates are received only on this path, when the app is neither
                        // installed nor downloaded. Registered once, and not once the page is gone.
                        if (!isRegister && !isDestroyed()) registerReceiver();//设置监听，查看下载进度
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_store_detail_download_linear:
                btnClick();
                break;
        }
    }

    // 点击事件
    private void btnClick() {
        if (APP_STATE == INSTALL) {
            try {
                Intent intent = mPackageManager.getLaunchIntentForPackage(appPackage);
                if (intent != null) {
                    mActivity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (APP_STATE == UNINSTALL) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri
                                .fromFile(new File(Util.getApkPath(mActivity, file, appPackage))),
                        "application/vnd.android.package-archive");
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (APP_STATE == LOADING) {
            // Pausing marks the record paused in the database and disables the button. The
            // receiver re-enables it when a broadcast for this URL reports paused, failed or
            // in-progress.
            if (downloadInfo != null) {
                downloadInfo.setIsLoading(1);
                downloadDao.updateStatus(downloadInfo);
            }
            APP_STATE = UNLOADING;
            appStoreDetailDownload.setEnabled(false);
        } else if (APP_STATE == UNLOADING) {// 没有下载
            // UNLOADING covers both never downloaded and paused, so this either starts or resumes
            // the download.
            download();
        }
    }

    private void download() {
        // With no network only a toast appears and the state does not change. On mobile data the
        // download starts only from onOk; cancelling changes nothing.
        if (!Util.isNetworkConnected(this)) {// 没有联网
            CustomToast.makeText(this, "网络没有连接，请检查网络").show();
        } else if (!NetUtil.isWifiConnected(this)) {// 不是无线
            NoWifiDialog dialog = new NoWifiDialog(this);
            dialog.setMsg("您正在使用手机流量，确定继续下载？");
            dialog.setButtonStr("下载", "取消");
            dialog.setCallback(new NoWifiDialog.DialogCallback() {
                @Override
                public void onOk() {
                    appStoreDetailDownload.setEnabled(false);
                    DownloadManager.INSTANCE.download(getApplicationContext(), downloadUrl, null);
                    APP_STATE = LOADING;
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        } else {
            appStoreDetailDownload.setEnabled(false);
            DownloadManager.INSTANCE.download(getApplicationContext(), downloadUrl, null);
            APP_STATE = LOADING;
        }
    }


    @Override
    protected void onDestroy() {
        // Removes downloadReceiver here; BaseActivity's onDestroy, reached through super, removes
        // its own receiver.
        unregisterReceiver();
        // recycle frees the bitmap's pixels, and the field is nulled so the recycled bitmap is not
        // used again.
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
        System.gc();
        super.onDestroy();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOADING);
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_FAIL);
        registerReceiver(downloadReceiver, filter);
        isRegister = true;
    }

    private void unregisterReceiver() {
        if (isRegister) {
            unregisterReceiver(downloadReceiver);
            isRegister = false;
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("info");
            // Broadcasts for other downloads are ignored; the record's path must equal this page's
            // download URL.
            if (info != null && info.getPath().equals(downloadUrl)) {
                downloadInfo = info;
                // A failure sets the resume state, but the isLoading checks below still run and
                // may replace the label and state.
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_FAIL)) {
                    appStoreDetailDownload.setText("继续下载");
                    appStoreDetailDownload.setEnabled(true);
                    APP_STATE = UNLOADING;

                }
                if (info.getIsLoading() == 1) {
                    appStoreDetailDownload.setText("继续下载");
                    appStoreDetailDownload.setEnabled(true);
                    APP_STATE = UNLOADING;
                } else if (info.getIsLoading() == 2) {
                    appStoreDetailDownload.setText("安装应用");
                    APP_STATE = UNINSTALL;

                } else {
                    if (info.getFileLength() == 0) {//防止出现除数为0异常
                        appStoreDetailDownload.setText("下载中0%");
                    } else {
                        appStoreDetailDownload.setText("下载中" + info.getDone() * 100L / info.getFileLength() + "%");
                    }
                    appStoreDetailDownload.setEnabled(true);
                    APP_STATE = LOADING;

                }
            }
        }
    };


}
