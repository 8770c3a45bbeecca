/*
 * Adapts a list of CallLogInfo entries to call_log_item rows, either in the default dial style (0)
 * or in STYLE_SELECT. setList copies the caller's entries and refreshes the list. getView resolves
 * a missing contact name through fillContactInfo, which writes the result back into the shared
 * CallLogInfo, then fills name, date and call type, and either shows the row's selection image or
 * attaches a click listener that places a call. setStyle and setFontSize redraw nothing
 * themselves; style must be set before rows are inflated, and both take effect only on later
 * getView calls.
 */
package com.tallavex.blch.simple.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.phone.CallLogActivity;
import com.tallavex.blch.simple.phone.bean.CallLogInfo;
import com.tallavex.blch.simple.phone.db.NumberLabelDAO;
import com.tallavex.blch.simple.util.DateUtil;
import com.tallavex.blch.simple.util.PhoneUtil;
import com.tallavex.blch.simple.view.SelectSimCardDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  通话记录适配器
 */
public class CallLogAdapter extends BaseAdapter {
    /**
     * Value of style that turns imgCall into a selection marker with no click action.
     */
    public static final int STYLE_SELECT = 1;

    private Context mContext;
    private List<CallLogInfo> mList;
    private LayoutInflater inflater;
    private Typeface tf;
    private int fontSize;//通话记录字体大小
    private int style;//列表的显示样式，默认为0，选择删除为1
    private NumberLabelDAO labelDAO;


    /**
     * Loads the Roboto typeface from assets once here, so every ViewHolder reuses the same
     * instance.
     */
    public CallLogAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        //通话记录的电话字体（Roboto）
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        mList = new ArrayList<>();
        labelDAO = NumberLabelDAO.getDao(mContext);
    }

    /**
     * Copies the references into mList, so callers keep their own list while sharing the
     * CallLogInfo objects; null empties the adapter. The list view is notified either way.
     */
    public void setList(List<CallLogInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setList, this does not call notifyDataSetChanged, so an attached list view is not
     * told to redraw.
     */
    public void clear() {
        mList.clear();
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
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
        // Ids are row positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with no parent; a reused view still holds an earlier row's content, so
            // every field below is set again on each bind.
            view = inflater.inflate(R.layout.call_log_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CallLogInfo info = mList.get(position);

        // A font size of 0 leaves the layout's sizes untouched; any other value sets the name to
        // fontSize dp and the date to 20 dp.
        if (fontSize != 0) {
            holder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        }

        // Runs on the UI thread during binding. When no contact matches, contactId stays -1 and
        // the lookup repeats on every bind of this row; when one matches, the id and name are
        // cached in info and later binds skip the lookup.
        fillContactInfo(info);

        holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
        holder.tvName.setText(!TextUtils.isEmpty(info.name) ? info.name : info.number);
        // setCallType overwrites this text in every branch, appending the call direction.
        holder.tvDate.setText(DateUtil.fmtSmp(info.callDate));
        // Cleared first because setCallType fills the ring count only for missed calls; without
        // this, a recycled view from a missed call would keep its count.
        holder.tvRingCount.setText("");

        setCallType(info, holder);

        holder.tvLabel.setText("");

        if (style == STYLE_SELECT) {
            holder.imgCall.setImageResource(info.isSelect ? R.drawable.yinmei_callrec_delete1_03 : R.drawable.yinmei_callrec_delete1_06);
        } else {
            // A new listener is set on each bind, so it always dials the entry currently shown in
            // this recycled view.
            holder.imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the CARD_SET preference through the hosting CallLogActivity's sp
                    // field; when it is false, or the device has a single SIM, the number is
                    // dialed directly.
                    boolean selectCard = ((CallLogActivity)mContext).sp.getBoolean(SharedPreferencesConfig.CARD_SET, false);
                    if (selectCard) {
                        if (PhoneUtil.isMultiCards(mContext)) {
                            SelectSimCardDialog simCardDialog = new SelectSimCardDialog(mContext);
                            simCardDialog.setOnDialogCalback(new SelectSimCardDialog.OnDialogCalback() {
                                @Override
                                public void onSelect(SelectSimCardDialog dialog, int position) {
                                    PhoneUtil.startActivityToCall(mContext, info.number, position);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(SelectSimCardDialog dialog) {
                                }
                            });
                            simCardDialog.show();
                        } else {
                            // Any exception from building or starting the ACTION_CALL intent is
                            // caught and ignored, so a failed attempt shows nothing.
                            try {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.number));
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.number));
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }

                }
            });
        }
        return view;
    }

    /**
     * Picks the icon and direction suffix from the Android CallLog.Calls type; every type other
     * than outgoing and missed is shown as incoming.
     */
    private void setCallType(CallLogInfo info, ViewHolder holder) {
        switch (info.callType) {
            case CallLog.Calls.INCOMING_TYPE:
                holder.callType.setImageResource(R.drawable.yinmei_callrec_13);
                holder.tvDate.setText(DateUtil.fmtSmp(info.callDate) + " 呼入");
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                holder.callType.setImageResource(R.drawable.yinmei_callrec_10);
                holder.tvDate.setText(DateUtil.fmtSmp(info.callDate) + " 呼出");
                break;
            case CallLog.Calls.MISSED_TYPE://显示响了几声
                holder.callType.setImageResource(R.drawable.yinmei_callrec_07);
                holder.tvDate.setText(DateUtil.fmtSmp(info.callDate) + " 未接");
                // Only missed calls show the ring count derived from callDuration.
                holder.tvRingCount.setText(getDurationStr(info.callDuration));
                break;
            default:
                holder.callType.setImageResource(R.drawable.yinmei_callrec_13);
                holder.tvDate.setText(DateUtil.fmtSmp(info.callDate) + " 呼入");
                break;
        }
    }


    /**
     * 计算一共几声
     */
    private String getDurationStr(long callDuration) {
        // Integer division, then one is added. Example: 0 gives 响铃1声; 13 gives 13/6 = 2, plus 1,
        // so 响铃3声.
        long missedCallRingCount = callDuration / 6 + 1;
        return "响铃" + missedCallRingCount + "声";
    }

    /**
     * Holds a row's views; it is built once per inflated view and kept in that view's tag.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvDate;
        TextView tvRingCount;
        TextView tvLabel;
        ImageView callType;
        ImageView imgCall;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvRingCount = (TextView) view.findViewById(R.id.missed_call_ring_count);
            callType = (ImageView) view.findViewById(R.id.call_type);
            imgCall = (ImageView) view.findViewById(R.id.imgCall);
            tvLabel = (TextView) view.findViewById(R.id.tv_label);
            tvName.setTypeface(tf);
            tvDate.setTypeface(tf);
            // style is read at construction, so the initial image follows the style set when the
            // row was inflated; in select style getView then replaces it for each row.
            if (style == STYLE_SELECT) {
                imgCall.setImageResource(R.drawable.yinmei_callrec_delete1_06);
            } else {
                imgCall.setImageResource(R.drawable.yinmei_callrec_03);
            }
        }

    }

    /**
     * 根据传过来的电话号码去联系人数据库里面查
     */
    private void fillContactInfo(CallLogInfo info) {
        //没有获取到联系人id
        if (info.contactId == -1) {
            // -1 marks an entry with no resolved contact. The lookup is by number, and when
            // nothing matches, info is left unchanged.
            ContactInfo contactInfo = ContactUtils.getContactByPhone(mContext, info.number, false);
            if (contactInfo != null) {
                info.contactId = Long.valueOf(contactInfo.contactId);
                info.name = contactInfo.displayName;
            }
        }
    }

    /**
     * 根据号码标记填充标签显示
     */
    private void fillNumberLabelView(CallLogInfo info, ViewHolder holder) {
        // A labelType of "report" shows the label in red. Otherwise the label is blue and takes
        // the place of the number in tvName when there is no contact name. LABEL_NONE is shown as
        // an empty label, and info.label must be non-null because equals is called on it in every
        // branch.
        if (!TextUtils.isEmpty(info.labelType) && info.labelType.equals("report")) {
            holder.tvLabel.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tvLabel.setText(info.label.equals(NumberLabelDAO.LABEL_NONE) ? "" : info.label);
        } else {
            if (TextUtils.isEmpty(info.name) && !info.label.equals(NumberLabelDAO.LABEL_NONE)) {
                holder.tvName.setText(info.label);
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.blue));
            } else {
                holder.tvLabel.setText(info.label.equals(NumberLabelDAO.LABEL_NONE) ? "" : info.label);
                holder.tvLabel.setTextColor(mContext.getResources().getColor(R.color.blue));
            }
        }
    }


}
