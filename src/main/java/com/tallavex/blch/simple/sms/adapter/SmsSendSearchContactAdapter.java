/*
 * Shows contact search results for the recipient field, one row per SmsContactBean with name and
 * phone. It shares the row layout with the selected-recipient list, so getView hides that layout's
 * remove control here.
 */
package com.tallavex.blch.simple.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.sms.smsbean.SmsContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 写短信时输入收件人搜索到的联系人，每行姓名和号码
 */
public class SmsSendSearchContactAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SmsContactBean> mList = new ArrayList<>();

    public SmsSendSearchContactAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<SmsContactBean> list) {
        mList.clear();
        // The list must not be null, because addAll would throw. The entries are copied, so the
        // caller may reuse its list.
        mList.addAll(list);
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
            view = inflater.inflate(R.layout.sms_send_contact_item, parent, false);
        }
        SmsContactBean bean = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.tv_phone)).setText(bean.getPhone());
        // Set on every bind because rows may be recycled; it keeps the shared layout's remove
        // control hidden.
        view.findViewById(R.id.tv_remove).setVisibility(View.GONE);
        return view;
    }
}
