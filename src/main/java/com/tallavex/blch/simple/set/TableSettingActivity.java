/*
 * Edits voice-announcement preferences and three audio stream volumes. onCreate binds the views
 * with ButterKnife, restores six switch states from shared preferences in init, and attaches three
 * seek bars that write volumes back to AudioManager. setListener then registers a volume-change
 * receiver and switch listeners that save each toggle at once. Seek bars run at ten times the
 * stream's volume scale, and setBar rereads all three streams on every resume, while the receiver
 * keeps only the ring bar in step with outside changes. Turning voice reading on also offers to
 * install the speech service when it is absent.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.set.voice.VoiceReadTypeActivity;
import com.tallavex.blch.simple.util.AppInstallUtils;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.SwitchToggleButton;

public class TableSettingActivity extends BaseActivity{

	@BindView(R.id.table_set_voice_read)
	public SwitchToggleButton voiceReadBtn;//语音播报设置
	@BindView(R.id.voice_time)
	public SwitchToggleButton voiceTimeBtn;//整点报时
	@BindView(R.id.voice_half_time)
	public SwitchToggleButton voiceHalfTimeBtn;//半点报时
	@BindView(R.id.voice_phone)
	public SwitchToggleButton voicePhoneBtn;//来电提醒
	@BindView(R.id.voice_sms)
	public SwitchToggleButton voiceSmsBtn;//短信提醒
	@BindView(R.id.voice_dial)
	public SwitchToggleButton voiceDialBtn;//拨号提示
	@BindView(R.id.voice_read_type)
	public LinearLayout voiceReadType;
	@BindView(R.id.voice_sms_type)
	public LinearLayout voiceSmsType;
	@BindView(R.id.musicbar)
	public SeekBar musicBar;
	private AudioManager am;
	@BindView(R.id.voicebar)
	public SeekBar voiceBar;
	@BindView(R.id.ringbar)
	public SeekBar  ringBar;
	/**
	 * The last ring level read in setBar or the receiver, kept in stream units rather than
	 * seek-bar units.
	 */
	private int currentRing;
	private int maxRing;
	/**
	 * Raw ring seek-bar progress (ten per volume step) from the last user drag.
	 */
	private int currVolume;
	private TitleModule titleModule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_setting_table);
		// Must run before init, which reads the bound fields; they are null until binding.
		ButterKnife.bind(this);
		titleModule = new TitleModule(this,"语音服务设置");
		// Obtained before init and setListener, because the seek-bar listeners and the receiver
		// both use it.
		am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setListener during onCreate, so the receiver stays live
		// for the whole activity lifetime, including while the activity is paused.
		unregisterReceiver(volumeReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		setBar();
	}

	private void setBar(){
		//获取系统最大音量
		int maxVoice = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		//获取当前音量
		int currentVoice = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

		// Scaling by ten gives finer bar steps. For example, a max of 7 and a current level of 5
		// give a bar of 0–70 set at 50, and a drag to 43 maps back through integer division to
		// level 4.
		voiceBar.setMax(maxVoice*10);
		voiceBar.setProgress(currentVoice*10);

		//获取系统最大音量
		maxRing = am.getStreamMaxVolume(AudioManager.STREAM_RING);
		//获取当前音量
		currentRing = am.getStreamVolume(AudioManager.STREAM_RING);

		ringBar.setMax(maxRing*10);
		ringBar.setProgress(currentRing*10);

		//获取系统最大音量
		int maxMusic = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		//获取当前音量
		int currentMusic = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		musicBar.setMax(maxMusic*10);
		musicBar.setProgress(currentMusic*10);
	}

	private void init(){
		// Every switch defaults to on except half-hour announcements. Listeners are attached only
		// later in setListener, so restoring the state here triggers no preference writes and no
		// install prompt.
		voiceReadBtn.setChecked(sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead,true));
		voiceTimeBtn.setChecked(sp.getBoolean(SharedPreferencesConfig.IS_VOICE_TIME,true));
		voiceHalfTimeBtn.setChecked(sp.getBoolean(SharedPreferencesConfig.IS_VOICE_HALF_TIME,false));
		voicePhoneBtn.setChecked(sp.getBoolean(SharedPreferencesConfig.IS_VOICE_PHONE,true));
		voiceSmsBtn.setChecked(sp.getBoolean(SharedPreferencesConfig.IS_VOICE_SMS,true));
		voiceDialBtn.setChecked(sp.getBoolean(SharedPreferencesConfig.IS_VOICE_DIAL,true));
		voiceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Only user drags write the volume; programmatic setProgress from setBar arrives
				// with fromUser false and is ignored. Exceptions from setStreamVolume are caught
				// and dropped, so the bar still moves.
				if(fromUser){
					try {
						am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress / 10, AudioManager.FLAG_PLAY_SOUND);
					} catch (Exception e) {
					}
				}

			}
		});

		ringBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				if(fromUser){
					// Progress 0–9 maps to level 0, which is skipped, so the ring stream keeps its
					// previous level; currVolume still records the raw progress.
					if (progress / 10 != 0) {
						am.setStreamVolume(AudioManager.STREAM_RING, progress / 10, AudioManager.FLAG_PLAY_SOUND);
					}
					currVolume = progress;
				}

			}
		});

		musicBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				if(fromUser){
					try {
						am.setStreamVolume(AudioManager.STREAM_MUSIC, progress / 10, AudioManager.FLAG_PLAY_SOUND); 
					} catch (Exception e) {
					}
				}
			}
		});
	}

	private void setListener(){
		
		
		// Registered in onCreate so it pairs with the unregister in onDestroy. The receiver object
		// already exists because field initializers run before onCreate.
		registerReceiver(volumeReceiver, new IntentFilter(ACTION_VOLUME_CHANGE));
		
		
		voiceReadBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					// The preference is saved as on before the install check, so it stays on even
					// if the user cancels the dialog.
					sp.edit().putBoolean(SharedPreferencesConfig.isSetVoiceRead, true).apply();
					downloadVoiceApp();
				}else{
					sp.edit().putBoolean(SharedPreferencesConfig.isSetVoiceRead, false).apply();
				}

			}
		});

		voiceReadType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TableSettingActivity.this,VoiceReadTypeActivity.class);
				startActivity(intent);
			}
		});
		
		voiceSmsType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TableSettingActivity.this,SmsNotificationActivity.class);
				startActivity(intent);
			}
		});
		voiceTimeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
               clickVoiceTime(isChecked);
			}
		});
		
		voiceHalfTimeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				clickVoiceHalfTime(isChecked);
			}
		});
		
		voicePhoneBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				clickVoicePhone(isChecked);
			}
		});
		
		voiceSmsBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				clickVoiceSms(isChecked);
			}
		});
		
		voiceDialBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				clickVoiceDial(isChecked);
			}
		});
	}
	
	
	/**
	 * Each click helper writes its switch state straight to its own key with apply, which commits
	 * in the background instead of blocking the UI thread.
	 */
	private void clickVoiceTime(boolean flag){
		sp.edit().putBoolean(SharedPreferencesConfig.IS_VOICE_TIME, flag).apply();
	}
	
	private void clickVoiceHalfTime(boolean flag){
		sp.edit().putBoolean(SharedPreferencesConfig.IS_VOICE_HALF_TIME, flag).apply();
	}
	
	private void clickVoicePhone(boolean flag){
		sp.edit().putBoolean(SharedPreferencesConfig.IS_VOICE_PHONE, flag).apply();
	}
	
	private void clickVoiceSms(boolean flag){
		sp.edit().putBoolean(SharedPreferencesConfig.IS_VOICE_SMS, flag).apply();
	}
	
	private void clickVoiceDial(boolean flag){
		sp.edit().putBoolean(SharedPreferencesConfig.IS_VOICE_DIAL, flag).apply();
	}
	
	private void downloadVoiceApp(){
		// The dialog appears only when the speech utility reports that its service is not
		// installed. OK starts the install helper, and either button dismisses the dialog.
		if(!SpeechUtility.getUtility().checkServiceInstalled()){
			NormalDialog normalDialog = new NormalDialog(mContext);
			normalDialog.setContentText(mContext.getResources().getText(R.string.download_voice_app_tip).toString());
			normalDialog.setButtonText("免费下载", "取消");
			normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
				
				@Override
				public void onOk(NormalDialog dialog) {
					AppInstallUtils.installVoiceApp((Activity) mContext);
					dialog.dismiss();
				}
				
				@Override
				public void onCancel(NormalDialog dialog) {
					dialog.dismiss();
				}
			});
			normalDialog.show();
		}
	}
	
	private final String ACTION_VOLUME_CHANGE = "android.media.VOLUME_CHANGED_ACTION";
	private BroadcastReceiver volumeReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// setProgress here reports fromUser false, so the ring listener does not write the
			// volume back. Only the ring bar is refreshed; the voice and music bars catch up in
			// setBar on the next resume.
			if (intent.getAction().equals(ACTION_VOLUME_CHANGE)) {
				currentRing = am.getStreamVolume(AudioManager.STREAM_RING);
				ringBar.setProgress(currentRing*10);
			}
		}
		
	};
}
