/*
 * Lets the user pick one of five text-size levels, stored as an int from 1 (smallest) to 5
 * (largest) under SharedPreferencesConfig.fontSize, with 3 as the default. init reads the stored
 * level and checks the matching toggle through changeImg, and setListener then wires the rows, so
 * it must run after init has looked the views up. Each row click stores its level, sets the
 * matching application theme, refreshes the toggles and calls sendBroadcast. With a "guide" extra
 * the screen stays open after a choice and leaves through textsize_guide_down; without it, a
 * choice broadcasts TEXT_SIZE_CHANGE_ACTION and closes the screen.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

/**
 * 文字大小设置
 */
public class TextSizeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Action of the broadcast sent after a choice outside the guide; the intent carries no extras,
	 * so the new level is only found in the preference.
	 */
	public final static String TEXT_SIZE_CHANGE_ACTION = "com.tallavex.blch.simple.textSizeChangeAction";

	private TitleModule titleModule;
	/**
	 * Starts at 3, the same value used as the preference default, which maps to the textsize_big
	 * row and NormalTextSizeTheme.
	 */
	private int fontSize = 3;

	private ToggleButton textsize_normal_image;
	private ToggleButton textsize_little_big_image;
	private ToggleButton textsize_big_image;
	private ToggleButton textsize_large_big_image;
	private ToggleButton textsize_max_big_image;
	private LinearLayout textsize_normal;
	private LinearLayout textsize_little_big;
	private LinearLayout textsize_big;
	private LinearLayout textsize_large_big;
	private LinearLayout textsize_max_big;
	private TextView textsize_guide_down;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_textsize);
		
		init();
		setListener();
		
	}
	
	private void init() {
		titleModule=new TitleModule(TextSizeActivity.this, "文字大小");
		fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
		
		textsize_normal_image = (ToggleButton)findViewById(R.id.textsize_normal_image);
		textsize_little_big_image = (ToggleButton)findViewById(R.id.textsize_little_big_image);
		textsize_big_image = (ToggleButton)findViewById(R.id.textsize_big_image);
		textsize_large_big_image = (ToggleButton)findViewById(R.id.textsize_large_big_image);
		textsize_max_big_image = (ToggleButton)findViewById(R.id.textsize_max_big_image);
		
		textsize_normal = (LinearLayout)findViewById(R.id.textsize_normal);
		textsize_little_big = (LinearLayout)findViewById(R.id.textsize_little_big);
		textsize_big = (LinearLayout)findViewById(R.id.textsize_big);
		textsize_large_big = (LinearLayout)findViewById(R.id.textsize_large_big);
		textsize_max_big = (LinearLayout)findViewById(R.id.textsize_max_big);
		textsize_guide_down = (TextView)findViewById(R.id.textsize_guide_down);
		
		// Only the presence of the "guide" extra matters, not its value; in that mode the title is
		// replaced with a step label and the next button is shown.
		if(getIntent().hasExtra("guide")){
			textsize_guide_down.setVisibility(View.VISIBLE);
			titleModule=new TitleModule(TextSizeActivity.this, "1/3文字大小");
		}else{
			textsize_guide_down.setVisibility(View.GONE);
		}
		// On a first run nothing is stored, so fontSize is 3 and only textsize_big_image ends up
		// checked.
		changeImg(fontSize);
		
	}
	
	private void setListener() {
		textsize_normal.setOnClickListener(this);
		textsize_little_big.setOnClickListener(this);
		textsize_big.setOnClickListener(this);
		textsize_large_big.setOnClickListener(this);
		textsize_max_big.setOnClickListener(this);
		textsize_guide_down.setOnClickListener(this);
	}
	
	/**
	 * For levels 1 to 5 exactly one toggle is checked and the other four are cleared; any other
	 * value falls to default and leaves every toggle as it was.
	 */
	private void changeImg(int fontSize){
		switch (fontSize) {
		case 1:
			textsize_normal_image.setChecked(true);
			textsize_little_big_image.setChecked(false);
			textsize_big_image.setChecked(false);
			textsize_large_big_image.setChecked(false);
			textsize_max_big_image.setChecked(false);
			break;
		case 2:
			textsize_little_big_image.setChecked(true);
			textsize_normal_image.setChecked(false);
			textsize_big_image.setChecked(false);
			textsize_large_big_image.setChecked(false);
			textsize_max_big_image.setChecked(false);
			break;
		case 3:
			textsize_normal_image.setChecked(false);
			textsize_little_big_image.setChecked(false);
			textsize_big_image.setChecked(true);
			textsize_large_big_image.setChecked(false);
			textsize_max_big_image.setChecked(false);
			break;
		case 4:
			textsize_normal_image.setChecked(false);
			textsize_little_big_image.setChecked(false);
			textsize_big_image.setChecked(false);
			textsize_large_big_image.setChecked(true);
			textsize_max_big_image.setChecked(false);
			break;
		case 5:
			textsize_normal_image.setChecked(false);
			textsize_little_big_image.setChecked(false);
			textsize_big_image.setChecked(false);
			textsize_large_big_image.setChecked(false);
			textsize_max_big_image.setChecked(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Every size row follows the same order: store the level, set the theme, read the level back,
	 * refresh the toggles, then sendBroadcast. apply() updates the in-memory preferences at once,
	 * so the read-back returns the value just written; tapping textsize_large_big, for example,
	 * stores 4 and checks only textsize_large_big_image.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.textsize_normal:
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 1).apply();
			// Level-to-theme map used by the five cases: 1 MinLittle, 2 Little, 3 Normal, 4 Big, 5
			// MaxBig; the theme is set on the application object rather than on this activity.
			getApplication().setTheme(R.style.MinLittleTextSizeTheme);
			fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			sendBroadcast();
			break;

		case R.id.textsize_little_big:
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 2).apply();
			getApplication().setTheme(R.style.LittleTextSizeTheme);
			fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			sendBroadcast();
			break;

		case R.id.textsize_big:
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 3).apply();
			getApplication().setTheme(R.style.NormalTextSizeTheme);
			fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			sendBroadcast();
			break;

		case R.id.textsize_large_big:
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 4).apply();
			getApplication().setTheme(R.style.BigTextSizeTheme);
			fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			sendBroadcast();
			break;

		case R.id.textsize_max_big:
			sp.edit().putInt(SharedPreferencesConfig.fontSize, 5).apply();
			getApplication().setTheme(R.style.MaxBigTextSizeTheme);
			fontSize = sp.getInt(SharedPreferencesConfig.fontSize, 3);
			changeImg(fontSize);
			sendBroadcast();
			break;

		case R.id.textsize_guide_down:
			// Step 1 of the guide is done; whoever started the guide goes on to the next step.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
	/**
	 * 发送广播
	 */
	protected void sendBroadcast() {
		// In guide mode nothing is sent and the screen stays open, so the user can try other sizes
		// before going on; otherwise one tap both notifies and closes. This no-argument method is
		// separate from Context.sendBroadcast(Intent), which it calls on mContext.
		if(!getIntent().hasExtra("guide")){
			Intent intent = new Intent(TEXT_SIZE_CHANGE_ACTION);
			mContext.sendBroadcast(intent);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the guide button follows the size Util currently returns.
		textsize_guide_down.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Util.getNormalTextSize(mContext));
	}
}
