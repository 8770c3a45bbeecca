/*
 * Adapts CallLogInfo entries to detail rows that show a call-type icon, a spelled-out duration and
 * a date. In STYLE_SELECT the date is hidden and a selection image follows each entry's isSelect
 * flag; in any other style the selection image is hidden. setList copies the entries, and a new
 * style takes effect on the next getView.
 */
package com.tallavex.blch.simple.phone.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.phone.bean.CallLogInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 通话详情记录
 */
public class CallRecordAdapter extends BaseAdapter {
    public static final int STYLE_SELECT = 1;

    private Context mContext;
    private LayoutInflater inflater;
    private List<CallLogInfo> mList;
    /**
     * 0 by default; only STYLE_SELECT changes how rows look.
     */
    private int style;

    public CallRecordAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mList = new ArrayList<>();
    }

    /**
     * Copies references, so isSelect changes the caller makes on the shared objects show on the
     * next redraw; null empties the list.
     */
    public void setList(List<CallLogInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Views are recycled, so both visibility settings below are applied on every bind and
            // not just once.
            view = inflater.inflate(R.layout.adapter_call_detail_records_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CallLogInfo info = mList.get(position);

        // Other call types (rejected, voicemail, blocked) are incoming and share the incoming icon.
        switch (info.callType) {
            case CallLog.Calls.INCOMING_TYPE:
                holder.imgPhoneType.setImageResource(R.drawable.yinmei_callrec_delete2_06);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                holder.imgPhoneType.setImageResource(R.drawable.yinmei_callrec_delete2_03);
                break;
            case CallLog.Calls.MISSED_TYPE:
            default:
                holder.imgPhoneType.setImageResource(R.drawable.yinmei_callrec_delete2_06);
                break;
        }

        holder.tvDuration.setText(getDurationStr(info));
        holder.tvDate.setText(getTime(info));

        if (style == STYLE_SELECT) {
            holder.tvDate.setVisibility(View.GONE);
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgDelete.setImageResource(info.isSelect ? R.drawable.yinmei_callrec_delete1_03
                    : R.drawable.yinmei_callrec_delete1_06);
        } else {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.imgDelete.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        TextView tvDuration;
        TextView tvDate;
        ImageView imgPhoneType;
        ImageView imgDelete;

        public ViewHolder(View view) {
            tvDuration = (TextView) view.findViewById(R.id.tvDuration);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            imgPhoneType = (ImageView) view.findViewById(R.id.imgPoneType);
            imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
        }
    }

    /**
     * 获取时间
     */
    private String getTime(CallLogInfo info) {
        // Formats callDate as epoch milliseconds in the default time zone, as month-day
        // hour:minute without the year; a new formatter is built on each call.
        SimpleDateFormat sfd = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date(info.callDate);
        return sfd.format(date);
    }

    /**
     * 获取通话时长
     */
    private String getDurationStr(CallLogInfo info) {
        // Builds hours, minutes and seconds parts and leaves out the zero ones. Example: 3725
        // gives 1小时, then 2分钟 (125/60), then 5秒 (125%60), so 1小时2分钟5秒; 3600 gives just 1小时; 0
        // gives 未接通, which appears only when all three parts are zero.
        String h, m, s;
        h = "";
        m = "";
        s = "";
        if (info.callDuration / 3600 > 0) {
            h = info.callDuration / 3600 + "小时";
        }
        if (info.callDuration % 3600 / 60 > 0) {
            m = info.callDuration % 3600 / 60 + "分钟";
        }
        if (info.callDuration % 3600 % 60 > 0) {
            s = info.callDuration % 3600 % 60 + "秒";
        } else if (info.callDuration / 3600 <= 0 && info.callDuration % 3600 / 60 <= 0) {
            s = "未接通";
        }
        return h + m + s;
    }

}
