/*
 * Binds call log entries to rows that show a call-type icon, a duration text and a short call
 * time. setList copies the given entries into the adapter's own list and treats null as empty.
 * getView formats each entry when it is bound, through getTime and getDurationStr.
 */
package com.tallavex.blch.simple.contact.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.phone.bean.CallLogInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

	private Context context;
	private List<CallLogInfo> list;
	public RecordAdapter(Context context) {
		this.context = context;
		list = new ArrayList<CallLogInfo>();
	}

	/**
	 * Because the list is cleared first and null is skipped, a null argument empties the list
	 * before the redraw.
	 */
	public void setList(List<CallLogInfo> list) {
		this.list.clear();
		if(list!=null){
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_record, null);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.record_time);
			viewHolder.tvType = (TextView) convertView
					.findViewById(R.id.record_typetext);
			viewHolder.ivType = (ImageView) convertView
					.findViewById(R.id.record_typeimage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CallLogInfo info = list.get(position);
		// Other types (rejected, voicemail, blocked) are incoming and take the incoming icon.
		switch (info.callType) {
		case CallLog.Calls.INCOMING_TYPE:// 来电
			viewHolder.ivType
					.setImageResource(R.drawable.yinmei_callrec_details_rec_06);
			break;
		case CallLog.Calls.OUTGOING_TYPE:// 去电
			viewHolder.ivType
					.setImageResource(R.drawable.yinmei_callrec_details_rec_03);
			break;
		case CallLog.Calls.MISSED_TYPE:
			viewHolder.ivType
					.setImageResource(R.drawable.yinmei_callrec_details_rec_08);
			break;
		default:
			viewHolder.ivType
					.setImageResource(R.drawable.yinmei_callrec_details_rec_06);
			break;
		}
		viewHolder.tvType.setText(getDurationStr(info));
		viewHolder.tvTime.setText(getTime(info));
		return convertView;
	}

	private String getTime(CallLogInfo phoneInfo) {
		// Calendar.MONTH counts from zero while the formatted MM counts from one, hence the +1 so
		// both are compared on the same scale.
		Calendar currentCld = Calendar.getInstance();
		int currentYear = currentCld.get(Calendar.YEAR);
		int currentMonth = currentCld.get(Calendar.MONTH) + 1;
		int currentDay = currentCld.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat sfd = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		// callDate is read as epoch milliseconds. Calendar and SimpleDateFormat both use the
		// device's default time zone, so the comparison matches the text shown.
		Date date = new Date(phoneInfo.callDate);

		String mtime = sfd.format(date);
		String[] dateAndTime=mtime.split(" ");
		String[] yearMonthDay=(dateAndTime[0]).split("-");   
		// A call from today returns only "HH:mm", a call from another day this year returns
		// "MM-dd", and a call from another year returns the full "yyyy-MM-dd". The today check
		// needs both month and day to match.
		if(currentYear==Integer.parseInt(yearMonthDay[0])){
			if(currentMonth==Integer.parseInt(yearMonthDay[1])&&currentDay==Integer.parseInt(yearMonthDay[2])){
				return dateAndTime[1];
			}else{
				return yearMonthDay[1]+"-"+yearMonthDay[2];
			}
		}else{
			return dateAndTime[0];
		}
	}

	private String getDurationStr(CallLogInfo info) {
		String hour = "";
		String min = "";
		String seconds = "";
		// callDuration is in seconds and is split into hours, minutes and leftover seconds, and
		// each part is added only when it is non-zero. For 3725: 3725 / 3600 = 1 hour, 3725 % 3600
		// = 125 gives 125 / 60 = 2 minutes and 125 % 60 = 5 seconds, so the result is "1小时2分钟5秒".
		if (info.callDuration / 3600 > 0) {
			hour = info.callDuration / 3600 + "小时";
		}
		if ((info.callDuration % 3600) / 60 > 0) {
			min = (info.callDuration % 3600) / 60 + "分钟";
		}
		if ((info.callDuration % 3600) % 60 > 0) {
			seconds = (info.callDuration % 3600) % 60 + "秒";
		}else{
			// Only a call with no hours or minutes either was not connected; 3600 is just "1小时".
			if(info.callDuration / 60 <= 0){
				seconds = "未接通";
			}
		}
		return hour + min + seconds;
	}

	/**
	 * Holds the row's three views between binds, stored in the row's tag.
	 */
	private class ViewHolder {
		private TextView tvTime;
		private TextView tvType;
		private ImageView ivType;
	}
}
