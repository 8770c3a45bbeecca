/*
 * Shows a two-section guide for making this app the default home screen and acts on its button.
 * onCreate inflates the layout, binds the views through ButterKnife and then calls initView, which
 * opens the first section, collapses the second and sizes the two illustrations from the screen
 * width. onClick opens or closes a section using the expanded flag kept in its header's view tag,
 * opens a web page with more detail, or runs operSetting. operSetting either sends the user to the
 * app info screen of the current default launcher, or tries a chain of settings screens until one
 * starts.
 */
package com.tallavex.blch.simple.set;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.util.LauncherUtils;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.web.WebViewActivity;

/**
 * 默认桌面设置
 */
public class SetDefLauncherActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while inflating, binding or setting up views is only printed, so the
		// activity stays open with whatever was set up before it.
		try {
			setContentView(R.layout.activity_set_deflauncher);
			ButterKnife.bind(this);
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 滚动操作
	 */
	@BindView(R.id.scrollView)
	public ScrollView scrollView;
	/**
	 * 操作标题
	 */
	@BindView(R.id.oper1_head)
	public View oper1Head;

	@BindView(R.id.oper2_head)
	public View oper2Head;
	/**
	 * 箭头
	 */
	@BindView(R.id.oper1_arrow)
	public ImageView oper1Arrow;

	@BindView(R.id.oper2_arrow)
	public ImageView oper2Arrow;
	/**
	 * 内容
	 */
	@BindView(R.id.oper1_Layout)
	public View oper1Layout;

	@BindView(R.id.oper2_layout)
	public View oper2Layout;
	/**
	 * 跳转 详情页面
	 */
	@BindView(R.id.goto_oper_detail)
	public TextView gotoDetailView;
	/**
	 * *
	 * 显示 清除桌面图
	 */
	@BindView(R.id.clear_launcher)
	public ImageView clearImage;
	/**
	 * *
	 * 显示 设置桌面图
	 */
	@BindView(R.id.set_img)
	public ImageView setImage;
	/**
	 * 设置按钮
	 */
	@BindView(R.id.setting)
	public Button setBtn;

	private TitleModule titleModule;

	/**
	 * 初始化 操作
	 */
	private void initView() {
		titleModule = new TitleModule(this, "默认桌面");
		oper1Arrow.setImageResource(R.drawable.ic_close_up);
		oper1Layout.setVisibility(View.VISIBLE);
		// Each header's tag holds its section's expanded state as a Boolean, and onClick unboxes
		// it, so the tags must be set here before the listeners are attached.
		oper1Head.setTag(true);
		oper2Arrow.setImageResource(R.drawable.ic_open_down);
		oper2Layout.setVisibility(View.GONE);
		oper2Head.setTag(false);
		oper1Head.setOnClickListener(this);
		oper2Head.setOnClickListener(this);
		gotoDetailView.setOnClickListener(this);
		setBtn.setOnClickListener(this);

		// Both illustrations share one width: the screen width minus DeviceUtil.dip2px(this, 29).
		// For example, if that call returns 87 on a 1080-pixel screen, the width is 993.
		int imgWidth = getResources().getDisplayMetrics().widthPixels - DeviceUtil.dip2px(this, 29);
		// The set image keeps a 1.6 to 1 ratio: 993 / 1.6 = 620.6, truncated to 620.
		int imgHeight = (int) (imgWidth / 1.6f);

		// These casts assume both images sit directly inside LinearLayouts.
		LinearLayout.LayoutParams setParams = (LinearLayout.LayoutParams) setImage.getLayoutParams();
		setParams.width = imgWidth;
		setParams.height = imgHeight;
		setImage.setLayoutParams(setParams);

		// The clear image is 2 to 1 with integer division: 993 / 2 = 496.
		imgHeight = imgWidth / 2;

		LinearLayout.LayoutParams clearParams = (LinearLayout.LayoutParams) clearImage.getLayoutParams();
		clearParams.width = imgWidth;
		clearParams.height = imgHeight;
		clearImage.setLayoutParams(clearParams);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.oper1_head:
				boolean oper1Expanded = (boolean) oper1Head.getTag();
				if (oper1Expanded) {
					oper1Arrow.setImageResource(R.drawable.ic_open_down);
					oper1Layout.setVisibility(View.GONE);
				} else {
					oper1Arrow.setImageResource(R.drawable.ic_close_up);
					oper1Layout.setVisibility(View.VISIBLE);
				}
				// Storing the negated flag makes the next click reverse this one.
				oper1Head.setTag(!oper1Expanded);
				break;
			case R.id.oper2_head:
				boolean oper2Expanded = (boolean) oper2Head.getTag();
				if (oper2Expanded) {
					oper2Arrow.setImageResource(R.drawable.ic_open_down);
					oper2Layout.setVisibility(View.GONE);
				} else {
					oper2Arrow.setImageResource(R.drawable.ic_close_up);
					oper2Layout.setVisibility(View.VISIBLE);

					// The scroll is posted with a 500 ms delay so the newly shown second section
					// has been laid out and the scroll reaches its real bottom.
					scrollView.postDelayed(new Runnable() {
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 500);
				}
				oper2Head.setTag(!oper2Expanded);
				break;
			case R.id.goto_oper_detail:
				Intent intent = new Intent(this, WebViewActivity.class);
				// WebViewActivity reads the page address from the "url" extra.
				intent.putExtra("url", "http://app.example/h5/setting-page/desk_default.html");
				startActivity(intent);
				break;
			case R.id.setting:
				operSetting();
				break;
			default:
				break;
		}
	}

	/**
	 * With a known default launcher, this either reports that this app is already the default or
	 * opens that launcher's app info screen. If no default is known, it tries three other ways in
	 * turn.
	 */
	private void operSetting() {
		/**
		 * 获取默认launcher
		 */
		String defaultLauncherPackage = LauncherUtils.getDefaultLauncherPackage(SetDefLauncherActivity.this);
		// 如果不为空
		if (!TextUtils.isEmpty(defaultLauncherPackage.trim())) {
			if (defaultLauncherPackage.equals(getPackageName())) {
				CustomToast.makeText(SetDefLauncherActivity.this, "已经是默认桌面了").show();
			} else {
				try {
					// A failure to open the app info screen is ignored, and the user stays on this
					// screen.
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + defaultLauncherPackage));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		} else if (!startChooseDefLauncher() && !startSetDefActivity() && !startAppSettings()) {
			// The && chain stops at the first helper that returns true. So the toast shows and the
			// dialog flag is turned off only when the chooser, the preferred-apps screen and the
			// app list all failed to start.
			CustomToast.makeText(SetDefLauncherActivity.this, "您的手机不支持修改，请进入系统设置界面设置").show();
			LauncherUtils.setNeedShowSettingDialog(this, false);
		}
	}

	/**
	 * 系统弹出选择桌面选择框
	 */
	private boolean startChooseDefLauncher() {
		// result becomes false only in the second brand branch. Every successful start returns
		// true at once.
		boolean result = true;
		// For brands matched here, the system resolver is targeted directly with the home intent,
		// with a plain home intent as the fallback. If both throw, control drops through to the
		// checks below.
		if (android.os.Build.BRAND.startsWith("MI") || android.os.Build.BRAND.startsWith("Redmi") || android.os.Build.BRAND.equals("Xiaomi")) {
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivity(intent);
				return result;
			} catch (Exception e) {
				try {
					Intent intent = new Intent(Intent.ACTION_MAIN, null);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					return result;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// This brand uses its own resolver component and returns straight away: true if it
		// started, false if it threw. The generic chooser is never tried for it.
		if (android.os.Build.BRAND.startsWith("HUAWEI")) {
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"));
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			} catch (Exception e) {
				result = false;
			}
			return result;
		} else {
			// Other brands, including those from the first check after both of its attempts
			// failed, get a plain home intent. False is returned only if this also throws.
			try {
				Intent selector = new Intent(Intent.ACTION_MAIN);
				selector.addCategory(Intent.CATEGORY_HOME);
				startActivity(selector);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 打开App设置界面
	 */
	private boolean startAppSettings() {
		// Opens the system list of applications in a new task and returns false only when
		// startActivity throws.
		boolean result;
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 设置默认桌面
	 */
	private boolean startSetDefActivity() {
		// Brand-specific default-app screens are tried first and return true on success. A failure
		// there falls through to the generic preferred-apps screen, then to the
		// manage-applications screen. False is returned only if both of those throw.
		boolean result = true;
		//金立
		if (android.os.Build.BRAND.equals("GIONEE")) {
			try {
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.gionee.softmanager", "com.gionee.softmanager.softmanager.DefaultSoftMrgActivity");
				intent.setComponent(comp);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//小米
		if (android.os.Build.BRAND.equals("Xiaomi")) {
			try {
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.applications.PreferredListSettings");
				intent.setComponent(comp);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//其他手机
		try {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.applications.PreferredListSettingsActivity");
			intent.setComponent(comp);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			//当上面没有的时候用通用的动作
			try {
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$ManageApplicationsActivity");
				intent.setComponent(comp);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
				result = false;
			}
		}

		return result;
	}
}
