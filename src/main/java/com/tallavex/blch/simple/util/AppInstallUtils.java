/*
 * Shows the user an action sheet with one item for a single fixed package. If Util.getApkPath
 * finds no APK for that package under the app's file root, the item opens a DownloadDialog on a
 * fixed URL; otherwise the item hands the found file to the system installer. The overload with a
 * force flag can skip the lookup and always offer the download. Both entry points are static, need
 * a live Activity for the dialogs and the installer launch, and return as soon as the sheet is
 * shown.
 */
package com.tallavex.blch.simple.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tallavex.blch.simple.view.ActionSheetDialog;
import com.tallavex.blch.simple.view.DownloadDialog;

import java.io.File;

public class AppInstallUtils {
	
	/**
	 * Looks the APK up once to decide which sheet to show; the download or install only starts
	 * when the user taps the item.
	 */
	public static void installVoiceApp(final Activity  activity) {
		// The trailing separator makes the File name the root directory itself, which is then
		// passed to Util.getApkPath together with the package name.
		String apkfilepath = Util.getFileRoot(activity) + File.separator;
		final File file = new File(apkfilepath);
		// TextUtils.isEmpty treats both null and an empty string as not found.
		if (TextUtils.isEmpty(Util.getApkPath(activity, file, "com.iflytek.vflynote"))) {// 未找到安装包
			new ActionSheetDialog(activity).builder()
					.addSheetItem("确认下载", ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									DownloadDialog downloadDialog = new DownloadDialog(
											activity);
									// The finish callback dismisses the dialog it was registered
									// on; the local variable is effectively final, so the
									// anonymous class can capture it.
									downloadDialog
											.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {

												@Override
												public void onDownloadFinish() {
													downloadDialog
															.dismiss();
												}
											});
									downloadDialog
											.showDownloadApk(
													"http://app.download.example/uploadfiles/blch/apk/yj.apk",
													"com.iflytek.vflynote");
								}
							}).show();
		} else {
			new ActionSheetDialog(activity).builder()
					.addSheetItem("确认安装", ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// ACTION_VIEW with the package-archive MIME type asks the
									// system to open the APK in its package installer.
									Intent intent = new Intent(Intent.ACTION_VIEW);
									// The path is resolved again when the item is tapped rather
									// than reusing the earlier lookup, so it reflects the file
									// present at that moment.
									intent.setDataAndType(
											Uri.fromFile(new File(Util.getApkPath(activity,
													file, "com.iflytek.vflynote"))),
											"application/vnd.android.package-archive");
									activity.startActivity(intent);
								}
							}).show();
		}
	}
	
	/**
	 * With force true the download sheet is shown even when a local APK exists; with force false
	 * the behaviour matches installVoiceApp(Activity).
	 */
	public static void installVoiceApp(final Activity  activity , boolean force) {
		String apkfilepath = Util.getFileRoot(activity) + File.separator;
		final File file = new File(apkfilepath);
		if (force) {
			new ActionSheetDialog(activity).builder()
					.addSheetItem("确认下载", ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									DownloadDialog downloadDialog = new DownloadDialog(
											activity);
									downloadDialog
											.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {

												@Override
												public void onDownloadFinish() {
													downloadDialog
															.dismiss();
												}
											});
									downloadDialog
											.showDownloadApk(
													"http://app.download.example/uploadfiles/blch/apk/yj.apk",
													"com.iflytek.vflynote");
								}
							}).show();
		} else {
			if (TextUtils.isEmpty(Util.getApkPath(activity, file, "com.iflytek.vflynote"))) {// 未找到安装包
				new ActionSheetDialog(activity).builder()
						.addSheetItem("确认下载", ActionSheetDialog.SheetItemColor.Black,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										DownloadDialog downloadDialog = new DownloadDialog(
												activity);
										downloadDialog
												.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {

													@Override
													public void onDownloadFinish() {
														downloadDialog
																.dismiss();
													}
												});
										downloadDialog
												.showDownloadApk(
														"http://app.download.example/uploadfiles/blch/apk/yj.apk",
														"com.iflytek.vflynote");
									}
								}).show();
			} else {
				new ActionSheetDialog(activity).builder()
						.addSheetItem("确认安装", ActionSheetDialog.SheetItemColor.Black,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setDataAndType(
												Uri.fromFile(new File(Util.getApkPath(activity,
														file, "com.iflytek.vflynote"))),
												"application/vnd.android.package-archive");
										activity.startActivity(intent);
									}
								}).show();
			}
		}
	}
	

}
