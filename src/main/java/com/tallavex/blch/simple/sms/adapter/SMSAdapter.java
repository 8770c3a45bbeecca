/*
 * Feeds a ListView with one row per conversation from a list of SmsBean. Each row shows the
 * contact name, looked up by phone number and falling back to the number, plus the formatted date.
 * The adapter keeps its own copy of the list, filled by setList, and applies the typeface, font
 * size and select style in getView. In select style each row shows a checkbox image driven by the
 * bean's isSelect flag.
 */
package com.tallavex.blch.simple.sms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.sms.smsbean.SmsBean;
import com.tallavex.blch.simple.sms.tools.SmsTools;
import com.tallavex.blch.simple.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信会话列表适配器，每个会话一行：联系人姓名（没有则显示号码）和最后一条短信的时间
 */
public class SMSAdapter extends BaseAdapter {
    /**
     * 选择删除样式，行尾显示选择框
     */
    public static final int STYLE_SELECT = 1;

    private Context mContext;
    private LayoutInflater inflater;
    private Typeface tf;
    private int fontSize;
    private int style;
    /**
     * Private copy: setList clears and refills it, so later changes to the caller's list do not
     * show here.
     */
    private List<SmsBean> mList = new ArrayList<>();

    public SMSAdapter(Context context, Typeface tf, int fontSize) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.tf = tf;
        this.fontSize = fontSize;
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
     * Only stores the style; nothing is redrawn until the next notifyDataSetChanged, for example
     * from setList.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Empties the rows without notifying the list view, so a refresh must follow before the next
     * layout pass.
     */
    public void clear() {
        mList.clear();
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
        // The typeface is set only on freshly inflated rows; recycled rows keep the one they got
        // then.
        if (view == null) {
            view = inflater.inflate(R.layout.sms_list_item, parent, false);
            ((TextView) view.findViewById(R.id.tv_name)).setTypeface(tf);
            ((TextView) view.findViewById(R.id.tv_date)).setTypeface(tf);
        }
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        ImageView imgSelect = (ImageView) view.findViewById(R.id.img_select);
        SmsBean bean = mList.get(position);
        // person列多为空，姓名按号码到联系人中查
        String name = SmsTools.getContactsName(mContext, bean.getPhone());
        tvName.setText(TextUtils.isEmpty(name) ? bean.getPhone() : name);
        // date holds epoch milliseconds as a string, so it must be numeric or parseLong throws.
        tvDate.setText(DateUtil.fmtSmp(Long.parseLong(bean.getDate())));
        // Zero keeps the layout's own text size.
        if (fontSize != 0) {
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        }
        if (style == STYLE_SELECT) {
            imgSelect.setVisibility(View.VISIBLE);
            imgSelect.setImageResource(bean.isSelect ? R.drawable.ic_selected : R.drawable.ic_select);
        } else {
            imgSelect.setVisibility(View.GONE);
        }
        return view;
    }
}
