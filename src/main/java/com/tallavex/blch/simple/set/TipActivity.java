/*
 * Shows a static screen from the activity_tip layout with a translucent status bar and the title
 * 打赏我们; ButterKnife.bind follows setContentView because it binds to the inflated views.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

/**
 * 支持一下
 */
public class TipActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_tip);
		ButterKnife.bind(this);

		// 标题
		new TitleModule( this, "打赏我们");

	}
}
