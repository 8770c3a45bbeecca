/*
 * Shows a non-cancelable horizontal progress dialog while a worker thread streams the file.
 * Progress updates, the install intent, the callback and the failure toast are all posted back to
 * the activity's UI thread.
 */
package com.tallavex.blch.simple.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK into Util.getFileRoot under the URL's last path segment, showing the percentage
 * done. When the file is complete the package installer opens on it and the callback runs; the
 * callers dismiss the dialog there. A failed download deletes the partial file, closes the dialog
 * and says so.
 */
public class DownloadDialog extends ProgressDialog {
	private final Activity activity;
	private DownloadFinishCallback downloadFinishCallback;

	public DownloadDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setProgressStyle(STYLE_HORIZONTAL);
		setMessage("正在下载...");
		// Not cancelable, so the back key cannot close the dialog mid-download.
		setCancelable(false);
	}

	public void setDownLoadFinishCallback(DownloadFinishCallback downloadFinishCallback) {
		this.downloadFinishCallback = downloadFinishCallback;
	}

	public void showDownloadApk(final String url, String packageName) {
		show();
		// The file name is whatever follows the last '/', so "files/app.apk" saves as "app.apk"; a
		// URL with no '/' is used whole.
		final File file = new File(Util.getFileRoot(activity), url.substring(url.lastIndexOf('/') + 1));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, file);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog stays open here; closing it is left to the callback.
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							activity.startActivity(install);
							if (downloadFinishCallback != null) {
								downloadFinishCallback.onDownloadFinish();
							}
						}
					});
				} catch (IOException e) {
					// Only IOException is caught; the partial file is removed before the failure
					// is shown.
					file.delete();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
							CustomToast.makeText(activity, "下载失败，\n请稍后重试").show();
						}
					});
				}
			}
		}).start();
	}

	private void download(String url, File file) throws IOException {
		// mkdirs makes the download dir if it is missing.
		file.getParentFile().mkdirs();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// getContentLength returns -1 when the size is unknown; progress then stays at 0.
		final long length = connection.getContentLength();
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			long done = 0;
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
				done += n;
				// Kept in long arithmetic so done * 100 cannot overflow: 1,000,000 of 4,000,000
				// bytes gives 25.
				final int percent = length > 0 ? (int) (done * 100 / length) : 0;
				// One UI post for each chunk read.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setProgress(percent);
					}
				});
			}
		} finally {
			// Runs after try-with-resources has closed both streams, whether the copy succeeded or
			// threw.
			connection.disconnect();
		}
	}

	public interface DownloadFinishCallback {
		void onDownloadFinish();
	}
}
