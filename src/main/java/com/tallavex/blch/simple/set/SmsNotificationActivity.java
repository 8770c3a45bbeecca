/*
 * Lets the user preview and pick the SMS notification sound from seventeen bundled raw clips.
 * onCreate must call initSP before setData, because setData loads every clip into mSoundPool and
 * records each returned sound ID in mSoundMap under the row's display name. The current choice is
 * the raw resource ID stored in sp under SharedPreferencesConfig.SMS_NOTIFICATION_NAME, defaulting
 * to R.raw.sms_simple1. In each row the button plays the clip and the toggle saves it, broadcasts
 * the new ID and closes the screen; onDestroy releases the pool.
 */
package com.tallavex.blch.simple.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.RadioToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsNotificationActivity extends BaseActivity {
    private ListView setting_list;
    private List<SmsNotificationData> mDatas;
    private SmsNotificationAdapter adapter;

    private float textSize;
    private TitleModule titleModule;

    /**
     * Clip resources paired by index with names; both arrays hold 17 entries and setData loops
     * over this one's length.
     */
    private int[] sourceId = new int[]{R.raw.sms_simple1, R.raw.sms_htc, R.raw.sms_huawei, R.raw.sms_iphone,
            R.raw.sms_nokia, R.raw.sms_oppo, R.raw.sms_vivo, R.raw.sms_qq,
            R.raw.sms_simple2, R.raw.sms_simple3, R.raw.sms_dingdingding, R.raw.sms_dingdong,
            R.raw.sms_huisheng, R.raw.sms_koushao, R.raw.sms_3d, R.raw.sms_beauty, R.raw.sms_water};

    /**
     * Display names double as keys in mSoundMap, so two identical names would make the later clip
     * replace the earlier one's sound ID.
     */
    private String[] names = new String[]{"默认短信音", "HTC短信音", "华为短信音", "iPhone短信音", "诺基亚短信音", "oppo短信音", "vivo短信音", "QQ音效","简单干净", "简单清脆", "叮叮叮", "叮咚", "回声", "口哨", "3D音效", "优美华丽", "水滴滑落"};
    /**
     * Action of the broadcast sent after a choice is saved; the chosen resource ID travels in the
     * sms_notification_Id extra.
     */
    public static final String SMS_NOTIFICATION_CHANGE_ACTION = "com.tallavex.blch.simple.smsNotificationChangeAction";

    private SoundPool mSoundPool = null;
    /**
     * Maps a row's display name to the SoundPool sound ID returned by load; filled in setData.
     */
    private Map<String, Integer> mSoundMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_sms_notification);
        titleModule = new TitleModule(this, "短信提示音");
        initView();
        initSP();
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded clips; the pool cannot play anything after this.
        mSoundPool.release();
    }

    private void initView() {
        setting_list = (ListView) findViewById(R.id.setting_list);
    }

    private void setData() {
        mDatas = new ArrayList<>();
        // E.g. with nothing saved yet selectedId is R.raw.sms_simple1, so only the first row is
        // marked selected.
        int selectedId = sp.getInt(SharedPreferencesConfig.SMS_NOTIFICATION_NAME, R.raw.sms_simple1);
        for (int i = 0; i < sourceId.length; i++) {
            SmsNotificationData data = new SmsNotificationData();
            data.setNotificationId(sourceId[i]);
            data.setNotificationName(names[i]);
            data.setSelected(selectedId == sourceId[i]);
            // load is asynchronous; the ID is stored at once, and a clip tapped before it finishes
            // loading may not play.
            mSoundMap.put(names[i], mSoundPool.load(this, sourceId[i], 1));
            mDatas.add(data);
        }

        adapter = new SmsNotificationAdapter(this, mDatas);
        setting_list.setAdapter(adapter);
    }

    private void initSP() {
        // API 21 and later build the pool through SoundPool.Builder with audio attributes, while
        // older versions use the legacy constructor. Both allow one stream of the system stream
        // type, so system volume governs the preview.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);

            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
    }

    public class SmsNotificationAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<SmsNotificationData> mDatas;

        public SmsNotificationAdapter(Context context, List<SmsNotificationData> mDatas) {
            this.mDatas = mDatas;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_sms_notification_item, null, false);
                viewHolder = new ViewHolder();
                viewHolder.notificationNameTx = (TextView) convertView.findViewById(R.id.notification_name);
                viewHolder.notificationBtn = (Button) convertView.findViewById(R.id.notification_sound);
                viewHolder.toggleButton = (RadioToggleButton) convertView.findViewById(R.id.notification_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String name = mDatas.get(position).getNotificationName();
            viewHolder.notificationNameTx.setText(name);
            // Checked state comes from the isSelected flags set in setData, not from the
            // preference, so it reflects the choice made when the screen opened.
            viewHolder.toggleButton.setChecked(mDatas.get(position).isSelected());

            // Listeners are set again on every bind with the current position, so a recycled row
            // always acts on the entry it now shows.
            setSoundListener(viewHolder.notificationBtn, position);
            setSelectListener(viewHolder.toggleButton, position);

            return convertView;
        }

        private class ViewHolder {
            private TextView notificationNameTx;
            private Button notificationBtn;
            private RadioToggleButton toggleButton;
        }

        private void setSoundListener(Button button, final int position) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(position);
                }
            });
        }
        /**
         * 设置选中
         * @param toggleButton
         * @param position
         */
        private void setSelectListener(RadioToggleButton toggleButton, final int position) {
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //保存设置
                    sp.edit().putInt(SharedPreferencesConfig.SMS_NOTIFICATION_NAME, mDatas.get(position).getNotificationId()).apply();

                    //更新设置
                    Intent intent = new Intent(SMS_NOTIFICATION_CHANGE_ACTION);
                    // The ID is carried in the extra as well as saved; apply queues the preference
                    // write without waiting for it.
                    intent.putExtra("sms_notification_Id", mDatas.get(position).getNotificationId());
                    mContext.sendBroadcast(intent);
                    // Choosing a sound closes the screen at once.
                    finish();
                }
            });
        }

        private void playSound(int position) {
            // Looks up the sound ID through the row's display name, the same key setData used when
            // loading.
            int soundId = mSoundMap.get(mDatas.get(position).getNotificationName());
            // Plays at full left and right volume, priority 0, no repeat (loop 0) and normal speed
            // (rate 1).
            mSoundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds rows from mDatas only; the saved preference is not reread here.
        adapter.notifyDataSetChanged();
    }
}
