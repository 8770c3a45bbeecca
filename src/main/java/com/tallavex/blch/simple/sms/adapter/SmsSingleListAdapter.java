/*
 * Shows the messages of one conversation as bubbles and reads a chosen message aloud. setList
 * copies the beans in. getView places received messages on the left and every other type on the
 * right, marks drafts after the date, and highlights the bubble whose isVoice flag is set.
 * voiceSMS keeps at most one bean flagged at a time and drives the VoiceUtil created in the
 * constructor.
 */
package com.tallavex.blch.simple.sms.adapter;

import android.content.Context;
import android.provider.Telephony;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.sms.smsbean.SmsBean;
import com.tallavex.blch.simple.util.voice.VoiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个联系人的短信列表，收到的靠左，发出的和草稿靠右
 */
public class SmsSingleListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int fontSize;
    private List<SmsBean> mList = new ArrayList<>();
    /**
     * Month, day, hour and minute only; the year is not shown.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
    private VoiceUtil voiceUtil;

    public SmsSingleListAdapter(Context context, int fontSize, String phone, long contactId) {
        inflater = LayoutInflater.from(context);
        this.fontSize = fontSize;
        voiceUtil = new VoiceUtil(context);
    }

    public void setList(List<SmsBean> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        notifyDataSetChanged();
    }

    /**
     * 语音播报第position条短信，正在播报的再点一次则停止
     */
    public void voiceSMS(int position) {
        SmsBean bean = mList.get(position);
        // If speech already ended on its own, isVoice stays true but isSpeaking is false, so a
        // second tap reads the message again instead of stopping.
        if (bean.isVoice && voiceUtil.isSpeaking()) {
            voiceUtil.stopSpeaking();
            bean.isVoice = false;
        } else {
            // Clears every flag first, so tapping message 3 while message 1 is highlighted moves
            // the highlight to 3.
            for (SmsBean b : mList) {
                b.isVoice = false;
            }
            bean.isVoice = true;
            voiceUtil.setData(bean.getContent());
            voiceUtil.read();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.sms_single_list_item, parent, false);
        }
        SmsBean bean = mList.get(position);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvContent.setText(bean.getContent());
        tvDate.setText(sdf.format(Long.parseLong(bean.getDate())) + (bean.getType() == Telephony.Sms.MESSAGE_TYPE_DRAFT ? " 草稿" : ""));
        if (fontSize != 0) {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        }
        ((LinearLayout) view).setGravity(bean.getType() == Telephony.Sms.MESSAGE_TYPE_INBOX ? Gravity.LEFT : Gravity.RIGHT);
        tvContent.setBackgroundResource(bean.isVoice ? R.color.title_right_image_bg : R.color.graygray);
        return view;
    }
}
