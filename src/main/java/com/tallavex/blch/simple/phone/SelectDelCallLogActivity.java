/*
 * Lets the user pick call log entries and delete them. Each resume, initData loads the call log on
 * a background thread and, back on the UI thread, swaps logList into the CallLogAdapter in select
 * style. Row taps and the title's right button flip CallLogInfo.isSelect flags, and
 * updateSelectCount keeps the delete button's count and the select-all/cancel label in step.
 * Deleting takes a snapshot of the selected entries, confirms it in a NormalDialog, removes them
 * on a background thread and reloads the list on success. The isDestroyed checks guard the UI
 * callbacks because onDestroy clears the lists and nulls the adapter and list view.
 */
package com.tallavex.blch.simple.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.phone.adapter.CallLogAdapter;
import com.tallavex.blch.simple.phone.bean.CallLogInfo;
import com.tallavex.blch.simple.phone.utils.CallLogUtils;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  选择性删除通话记录
 */
public class SelectDelCallLogActivity extends BaseActivity {
    private static final String TAG = "CallLogActivity";
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.nodata)
    TextView nodataView;
    @BindView(R.id.llDeleteContact)
    LinearLayout llDeleteContact;
    @BindView(R.id.tvNum)
    TextView tvDeleteNum;

    private CallLogAdapter adapter;
    /**
     * Replaced as a whole by initData on the UI thread, together with the adapter. Row clicks index
     * into it by position, which matches the adapter's rows because setList copies this same list
     * in the same order.
     */
    private List<CallLogInfo> logList = new ArrayList<CallLogInfo>();
    /**
     * Mirrors whether every row is selected; updateSelectCount recomputes it after each change, so
     * the toggle in selectAllOrCancel starts from the current state.
     */
    private boolean isSelectAll;
    private TitleModule titleModule;
    /**
     * Progress dialog for the running deletion; a new one is created for each confirmed delete.
     */
    private LoadDataDialogView loadDataDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_select_del_call_log);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the foreground.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Runs before super; a load or delete callback still queued after this sees isDestroyed
        // and skips the adapter and views nulled here.
        logList.clear();
        adapter.clear();
        adapter = null;
        listView = null;
        super.onDestroy();
    }

    private void initView() {
        titleModule = new TitleModule(this, "选择删除");
        titleModule.setRightTextVisible(true);
        adapter = new CallLogAdapter(this);
        // The style has to be set before setAdapter so that the ViewHolder of each inflated row
        // starts with the select-mode image.
        adapter.setStyle(CallLogAdapter.STYLE_SELECT);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllOrCancel();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position indexes logList directly; the adapter holds the same CallLogInfo
                // objects because setList copies references, so the flag flipped here is what the
                // adapter draws when this row is rebound.
                CallLogInfo info = logList.get(position);
                info.isSelect = !info.isSelect;
                // Updates only the clicked row's image instead of refreshing the whole list.
                ImageView ivSelect = (ImageView) view.findViewById(R.id.imgCall);
                ivSelect.setImageResource(info.isSelect ? R.drawable.yinmei_callrec_delete1_03 : R.drawable.yinmei_callrec_delete1_06);
                updateSelectCount();
            }
        });

        llDeleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread. The UI update below checks isDestroyed so a closed or
                // recreated screen is not touched.
                final List<CallLogInfo> list = CallLogUtils.getCallLogs(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            logList = list;
                            adapter.setList(logList);
                            nodataView.setVisibility(logList.isEmpty() ? View.VISIBLE : View.GONE);
                            titleModule.setRightTextVisible(!logList.isEmpty());
                            llDeleteContact.setVisibility(!logList.isEmpty() ? View.VISIBLE : View.GONE);
                            // The reloaded rows start unselected.
                            updateSelectCount();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Toggles between all rows selected and none. Example: 3 rows with 1 selected and isSelectAll
     * false, so all 3 become selected, the button reads 删除(3) and the title switches to 取消;
     * setList then redraws every row's image. An empty list does nothing.
     */
    private void selectAllOrCancel() {
        if (!logList.isEmpty()) {
            isSelectAll = !isSelectAll;
            for (CallLogInfo info : logList) {
                info.isSelect = isSelectAll;
            }
            updateSelectCount();
            adapter.setList(logList);
        }
    }

    /**
     * Counts the selected rows and sets both texts from that count. The all-selected check
     * compares with logList.size(), so an empty list sets 取消 and isSelectAll true, though initData
     * hides the title button in that case.
     */
    private void updateSelectCount() {
        int selectCount = getSelectList().size();
        if (selectCount == 0) {
            tvDeleteNum.setText("删除");
        } else {
            tvDeleteNum.setText("删除(" + selectCount + ")");
        }
        if (selectCount == logList.size()) {
            titleModule.setRightText("取消");
            isSelectAll = true;
        } else {
            titleModule.setRightText("全选");
            isSelectAll = false;
        }
    }

    /**
     * 获取选择的列表
     */
    private List<CallLogInfo> getSelectList() {
        // Builds a new list in logList order on each call, so callers get a snapshot whose
        // membership later toggles don't change.
        List<CallLogInfo> selectList = new ArrayList<>();
        for (CallLogInfo info : logList) {
            if (info.isSelect) {
                selectList.add(info);
            }
        }
        return selectList;
    }

    private void delete() {
        // The confirmation count and the background deletion both use this one snapshot.
        final List<CallLogInfo> selectList = getSelectList();
        // With nothing selected, only a one-button notice is shown and nothing is deleted.
        if (selectList.isEmpty()) {
            NormalDialog dialog = new NormalDialog(mContext);
            dialog.setContentText("请选择要删除的选项！");
            dialog.setSingleButton(true);
            dialog.setOkText("确定");
            dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            NormalDialog dialog = new NormalDialog(mContext);
            dialog.setContentText("是否删除" + selectList.size() + "个记录?");
            dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                    loadDataDialogView = new LoadDataDialogView(SelectDelCallLogActivity.this, "正在删除..");
                    loadDataDialogView.show();

                    // The deletion runs off the UI thread; its result is carried back to the UI
                    // thread as suc.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean suc = CallLogUtils.deleteCallLogs(getApplicationContext(), selectList);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips dismissing and toasting if the screen was closed
                                    // or recreated during the deletion.
                                    if (!isDestroyed()) {
                                        loadDataDialogView.dismiss();
                                        if (suc) {
                                            CustomToast.makeText(SelectDelCallLogActivity.this, "删除成功").show();
                                            // On failure nothing is reset, so the current
                                            // selection stays; on success resetView reloads the
                                            // log.
                                            resetView();
                                        } else {
                                            CustomToast.makeText(SelectDelCallLogActivity.this, "删除失败").show();
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onCancel(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Resets the delete and title texts right away, then initData reloads the log, and its UI
     * callback runs updateSelectCount again on the new list.
     */
    private void resetView() {
        tvDeleteNum.setText("删除");
        titleModule.setRightText("全选");
        isSelectAll = false;
        initData();
    }

}
