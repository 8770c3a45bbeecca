/*
 * Lists SMS conversations for deletion, one row per thread showing its newest message's address
 * and date. smsList is the shared state: initData fills it from the SMS provider, and row taps and
 * the title button toggle each bean's isSelect. After every change, updateSelectCount recomputes
 * the delete label, the select-all state and the adapter. delete confirms with a NormalDialog,
 * removes every message of each chosen thread and reloads through initData.
 */
package com.tallavex.blch.simple.sms;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.sms.adapter.SMSAdapter;
import com.tallavex.blch.simple.sms.smsbean.SmsBean;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.NormalDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择性删除短信会话
 */
public class SMSSelectDelActivity extends BaseActivity {
    private ListView listView;
    private TextView nodataView;
    private LinearLayout llDelete;
    private TextView tvDeleteNum;
    private TitleModule titleModule;
    private SMSAdapter adapter;
    /**
     * Each bean's id holds the thread_id, not a message id; delete relies on that.
     */
    private List<SmsBean> smsList = new ArrayList<>();
    /**
     * True only when the list is non-empty and every row is selected; updateSelectCount recomputes
     * it after each change.
     */
    private boolean isSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_sms_select_del);
        listView = (ListView) findViewById(R.id.list);
        nodataView = (TextView) findViewById(R.id.nodata);
        llDelete = (LinearLayout) findViewById(R.id.llDeleteSms);
        tvDeleteNum = (TextView) findViewById(R.id.tvNum);
        titleModule = new TitleModule(this, "选择删除");
        titleModule.setRightTextVisible(true);
        adapter = new SMSAdapter(this, Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"), Util.getNormalTextSize(mContext));
        adapter.setStyle(SMSAdapter.STYLE_SELECT);
        listView.setAdapter(adapter);
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag and then applying it to all rows clears a full selection and
                // completes a partial one, e.g. 3 of 5 selected becomes 5 of 5.
                isSelectAll = !isSelectAll;
                for (SmsBean bean : smsList) {
                    bean.isSelect = isSelectAll;
                }
                updateSelectCount();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes smsList directly, which matches the tapped row as long as the
                // adapter shows smsList in the same order.
                smsList.get(position).isSelect = !smsList.get(position).isSelect;
                updateSelectCount();
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
        initData();
    }

    /**
     * 读取会话，每个thread_id取最新一条
     */
    private void initData() {
        smsList.clear();
        Set<Integer> threads = new HashSet<>();
        // Rows come newest first, so the first row seen for a thread is its latest message, and
        // threads.add returns false for later rows of that thread. For thread 7 with messages
        // dated 300 and 200, only the 300 row is kept.
        Cursor cursor = getContentResolver().query(Uri.parse(SMSActivity.SMS),
                new String[]{"thread_id", "address", "date"}, null, null, "date DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows with an empty address are skipped before the thread is marked, so an older
                // row of the same thread that has an address can still stand for it.
                if (!TextUtils.isEmpty(cursor.getString(1)) && threads.add(cursor.getInt(0))) {
                    SmsBean bean = new SmsBean();
                    bean.setId(cursor.getInt(0));
                    bean.setPhone(cursor.getString(1));
                    bean.setDate(String.valueOf(cursor.getLong(2)));
                    smsList.add(bean);
                }
            }
            cursor.close();
        }
        // With no conversations, the empty view shows and both the delete bar and the select-all
        // button are hidden.
        nodataView.setVisibility(smsList.isEmpty() ? View.VISIBLE : View.GONE);
        llDelete.setVisibility(smsList.isEmpty() ? View.GONE : View.VISIBLE);
        titleModule.setRightTextVisible(!smsList.isEmpty());
        isSelectAll = false;
        updateSelectCount();
    }

    private List<SmsBean> getSelectList() {
        List<SmsBean> selectList = new ArrayList<>();
        for (SmsBean bean : smsList) {
            if (bean.isSelect) {
                selectList.add(bean);
            }
        }
        return selectList;
    }

    private void updateSelectCount() {
        int selectCount = getSelectList().size();
        // Shows 删除 with nothing selected and 删除(3) with three selected.
        tvDeleteNum.setText(selectCount == 0 ? "删除" : "删除(" + selectCount + ")");
        // An empty list is never select-all, even though 0 equals 0.
        isSelectAll = !smsList.isEmpty() && selectCount == smsList.size();
        titleModule.setRightText(isSelectAll ? "取消" : "全选");
        adapter.setList(smsList);
    }

    private void delete() {
        // The selection is taken now, so the confirm button deletes exactly these threads.
        final List<SmsBean> selectList = getSelectList();
        final NormalDialog dialog = new NormalDialog(mContext);
        if (selectList.isEmpty()) {
            dialog.setContentText("请选择要删除的选项！");
            dialog.setSingleButton(true);
            dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setContentText("是否删除" + selectList.size() + "个短信对话?");
            dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    int count = 0;
                    for (SmsBean bean : selectList) {
                        // Deleting by thread_id removes the whole conversation. count sums the
                        // rows removed over all threads, so success is reported if any thread lost
                        // a row.
                        count += getContentResolver().delete(Uri.parse(SMSActivity.SMS), "thread_id = ?", new String[]{String.valueOf(bean.getId())});
                    }
                    CustomToast.makeText(mContext, getString(count > 0 ? R.string.detele_ok : R.string.detele_error)).show();
                    dialog.dismiss();
                    // Reloading builds new beans, which clears every selection and resets
                    // select-all.
                    initData();
                }

                @Override
                public void onCancel(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
