/*
 * Lists the installed non-system apps other than this one, and lets the user open an app by
 * tapping its row or remove it with the row's uninstall button. getAllApps fills apkInfoList and
 * hands a copy to AppAdapter. The adapter's copy sets the row count, while row data, taps and
 * uninstalls all index apkInfoList by position. The list is rebuilt when a package add or remove
 * broadcast arrives and when the uninstall screen returns RESULT_OK.
 */
package com.tallavex.blch.simple.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

import java.util.ArrayList;
import java.util.List;

public class UnInstallAppActivity extends BaseActivity {

	private ListView lvApp;
	private AppAdapter adapter;
	private ImageView application_image;
	/*
	 *跟包管理相关的类
	 */
	private PackageManager mPackageManager;
	/**
	 * Filtered package list whose indexes match list positions; getAllApps clears and refills this
	 * same instance rather than replacing it.
	 */
	private List<PackageInfo> apkInfoList;
	/*****************用来获取最新应用***************************/
	private BroadcastReceiver appReceiver = new BroadcastReceiver() {
		// Any package added or removed on the device triggers a full rescan, so the list follows
		// installs and uninstalls made anywhere.
		@Override
		public void onReceive(Context context, Intent intent) {
			getAllApps();
		}
	};
	
	private TitleModule titleModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus(this);
		setContentView(R.layout.activity_uninstall_app);
		titleModule =new TitleModule(this,"卸载应用");
		// init must run first: it creates mPackageManager, apkInfoList and the adapter that
		// getAllApps, and so the receiver, depends on.
		init();
		/**
		 * 注册广播
		 */
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, and an IntentFilter with actions but no
		// data scheme would not match them.
		filter.addDataScheme("package");
		registerReceiver(appReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver stays active for the whole life of
		// the screen.
		unregisterReceiver(appReceiver);
	}

	private void init() {
		lvApp = (ListView) findViewById(R.id.lv_app);

		adapter = new AppAdapter();
		lvApp.setAdapter(adapter);
		// Both the list and the package manager are set before the getAllApps call at the end of
		// init, which uses them.
		apkInfoList = new ArrayList<PackageInfo>();
		mPackageManager = getPackageManager();

		lvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				try {
					PackageInfo appInfo = apkInfoList.get(position);
					if (appInfo != null && appInfo.packageName != null) {
						Intent intent = mPackageManager
								.getLaunchIntentForPackage(appInfo.packageName);
						// getLaunchIntentForPackage gives null for a package with no launcher
						// entry; any exception from starting it is caught and only logged, so the
						// tap does nothing.
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		getAllApps();
	}

	/**
	 * 扫描手机中安装的非系统应用程序（不包括本应用）
	 */

	public void getAllApps() {
		// Flags 0 fetch no extra package details; only applicationInfo is read below.
		List<PackageInfo> packages = mPackageManager.getInstalledPackages(0);
		apkInfoList.clear();
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// Skips this app itself so it cannot be uninstalled from its own list.
			if (packageInfo.applicationInfo.packageName.equals(getPackageName())) {
				continue;
			}
			// Bit test on the application flags: an app with FLAG_SYSTEM set gives a non-zero
			// result and is left out; one without it is kept.
			if ((packageInfo.applicationInfo.flags &
					ApplicationInfo.FLAG_SYSTEM) == 0) {
				apkInfoList.add(packages.get(i));
			}
		}
		// The adapter copies the entries into its own list and refreshes the ListView.
		adapter.setApkList(apkInfoList);
	}

	/**
	 * 卸载应用程序
	 *
	 * @param position 应用在列表中的位置
	 */
	public void unInstall(int position) {
		// 创建URI
		Uri packageURI = Uri.parse("package:" + apkInfoList.get(position).packageName);
		// 创建Intent意图
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		// 执行卸载程序
		startActivityForResult(intent, 1);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one unInstall uses; the removal broadcast also triggers a rescan
		// on its own.
		if (resultCode == RESULT_OK && requestCode == 1) {
			getAllApps();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	class AppAdapter extends BaseAdapter {
		/**
		 * Adapter-owned copy; it only sets the row count, since getView reads apkInfoList.
		 */
		private List<PackageInfo> apkList = new ArrayList<PackageInfo>();

		public void setApkList(List<PackageInfo> list) {
			// Clearing first replaces the contents, so passing apkInfoList in does not duplicate
			// entries.
			apkList.clear();
			apkList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return apkList.size();
		}

		@Override
		public Object getItem(int position) {
			return apkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView means a new row must be inflated; otherwise the recycled row's
			// holder is reused from its tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.item_app, null);
				viewHolder = new ViewHolder();
				viewHolder.appIcon = (ImageView) convertView
						.findViewById(R.id.app_icon);
				viewHolder.appName = (TextView) convertView
						.findViewById(R.id.app_name);
				viewHolder.tvUninstall = (TextView) convertView
						.findViewById(R.id.tvUninstall);
				// The uninstall button is shown on every row of this list.
				viewHolder.tvUninstall.setVisibility(View.VISIBLE);
				try {
					// Decodes the launcher icon only to size the icon view to its pixel width and
					// height, then frees it; on OutOfMemoryError the view keeps its layout size.
					Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
							R.mipmap.ic_launcher);
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
							bm.getWidth(), bm.getHeight());
					viewHolder.appIcon.setLayoutParams(linearParams);
					bm.recycle();
				} catch (OutOfMemoryError e) {
					System.gc();
					System.runFinalization();
				}

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads from apkInfoList; after setApkList it holds the same entries in the same order
			// as apkList.
			PackageInfo app = apkInfoList.get(position);
			viewHolder.appIcon.setImageDrawable(app.applicationInfo
					.loadIcon(getPackageManager()));
			viewHolder.appName.setText((app.applicationInfo.loadLabel(
					getPackageManager()).toString()));
			viewHolder.tvUninstall.setTag(app.packageName);
			// A new listener is set on each bind so a recycled row uninstalls the app now at this
			// position, not the one it showed before.
			viewHolder.tvUninstall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					unInstall(position);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView appIcon;
			TextView appName;
			TextView tvUninstall;
		}

	}
}
