/*
 * Lists the recipients already chosen, using the same row layout as the search results but with
 * its remove control active. The list object belongs to the caller. The caller removes the entry
 * in onDataChangeListener and then calls notifyDataSetChanged to redraw.
 */
package com.tallavex.blch.simple.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.sms.listener.DataChangeListener;
import com.tallavex.blch.simple.sms.smsbean.SmsContactBean;

import java.util.List;

/**
 * 已选收件人列表。列表由界面持有并修改，这里只引用；点行尾的移除交给DataChangeListener处理
 */
public class SmsSendSelectContactAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Shared reference, not a copy; getCount reads its current size.
     */
    private List<SmsContactBean> mList;
    private DataChangeListener listener;

    public SmsSendSelectContactAdapter(Context context, List<SmsContactBean> list) {
        inflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setOnDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.sms_send_contact_item, parent, false);
        }
        SmsContactBean bean = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.tv_phone)).setText(bean.getPhone());
        // A new click listener is set on each bind, so a recycled row reports the position it now
        // shows, not the one it was inflated for.
        view.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is null until setOnDataChangeListener is called, so it must be set
                // before a remove can be tapped.
                listener.onDataChangeListener(position);
            }
        });
        return view;
    }
}
