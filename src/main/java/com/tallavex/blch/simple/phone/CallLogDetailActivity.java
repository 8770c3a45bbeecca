/*
 * Shows the call records for a set of phone numbers passed in the intent and lets the user select
 * and delete them. On each resume a background thread loads the records and sends them to a
 * main-thread Handler. The handler replaces logList and shows or hides the empty text, the count
 * text, the edit entry and the delete bar. The title's right text opens an action sheet that turns
 * on selection mode. In that mode, row taps toggle isSelect on logList entries and the delete
 * button label shows how many are chosen. Deleting asks for confirmation and runs off the main
 * thread; on success it leaves selection mode and reloads.
 */
package com.tallavex.blch.simple.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.phone.adapter.CallRecordAdapter;
import com.tallavex.blch.simple.phone.bean.CallLogInfo;
import com.tallavex.blch.simple.phone.utils.CallLogUtils;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.ActionSheetDialog;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录详细界面
 */
public class CallLogDetailActivity extends BaseActivity  {

    /**
     * Extra key for the phone numbers whose records are shown; onCreate reads it as a String
     * ArrayList.
     */
    public static final String INTENT_PHONES = "phones";

    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.nodata)
    TextView nodataView;
    @BindView(R.id.tvLogNum)
    TextView logNumView;
    @BindView(R.id.delete_layout)
    View deleteLayout;
    @BindView(R.id.tvDeleteLogNum)
    TextView deleteNum;
    @BindView(R.id.llDelete)
    View deleteBtn;
    @BindView(R.id.cancel)
    View cancelBtn;

    private Context context;
    private TitleModule titleModule;
    private CallRecordAdapter adapter;
    private List<CallLogInfo> logList = new ArrayList<>();
    /**
     * True while selection mode is on. Row taps only act then, and after a reload the handler uses
     * it to choose between showing the edit entry and showing the delete bar.
     */
    private boolean isDeleteStyle;
    private LoadDataDialogView loadingDialog;
    /**
     * Numbers from the intent. This is null when the caller passed no such extra, and then
     * getCallLog loads nothing, so logList stays empty.
     */
    private ArrayList<String> listPhone;

    /**
     * Created with no Looper argument while the activity is built, so it runs on the main thread.
     * Every message is treated as a load result, whatever its what code, and msg.obj must hold the
     * list of CallLogInfo.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            logList = (List<CallLogInfo>) msg.obj;
            // Skips view updates once the activity is finishing, because the load thread can
            // finish after the user has left.
            if (!isFinishing()) {
                adapter.setList(logList);
                if (logList.isEmpty()) {
                    titleModule.setRightTextVisible(false);
                    deleteLayout.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                    logNumView.setVisibility(View.GONE);
                } else {
                    // An earlier empty load hid the edit entry and the delete bar; both follow the
                    // mode again.
                    titleModule.setRightTextVisible(!isDeleteStyle);
                    deleteLayout.setVisibility(isDeleteStyle ? View.VISIBLE : View.GONE);
                    logNumView.setVisibility(View.VISIBLE);
                    nodataView.setVisibility(View.GONE);
                    // For example, a load of 5 rows shows 共有 5 条记录.
                    logNumView.setText("共有 " + logList.size() + " 条记录");
                }
                // The reloaded rows start unselected.
                updateSelectCount();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity)mContext);
        setContentView(R.layout.activity_view_call_record);
        ButterKnife.bind(this);
        context = this;
        listPhone=getIntent().getStringArrayListExtra(INTENT_PHONES);
        initView();
        initListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Records are fetched again each time the screen comes back to the foreground, not only
        // once at creation.
        getCallLog();
    }

    public void initView() {
        titleModule = new TitleModule(this, "记录详情");
        // The edit entry starts visible; the handler hides it if a load comes back empty.
        titleModule.setRightTextVisible(true);
        titleModule.setRightText("编辑");
        adapter = new CallRecordAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet has a single item, and picking it is the only path into selection
                // mode.
                new ActionSheetDialog(CallLogDetailActivity.this).builder()
                        .addSheetItem("选择删除", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        showDeleteView();
                                    }
                                }).show();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside selection mode a tap does nothing.
                if (isDeleteStyle) {
                    // The adapter holds a copy of logList in the same order, so the row position
                    // indexes this list too.
                    CallLogInfo info = logList.get(position);
                    info.isSelect = !info.isSelect;
                    // Only the tapped row's check icon is changed, without redrawing the whole
                    // list; the first drawable marks a selected row.
                    ImageView check = (ImageView) view.findViewById(R.id.imgDelete);
                    check.setImageResource(info.isSelect ? R.drawable.yinmei_callrec_delete1_03 : R.drawable.yinmei_callrec_delete1_06);
                    updateSelectCount();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDeleteView();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private void showDeleteView() {
        titleModule.setRightTextVisible(false);
        deleteLayout.setVisibility(View.VISIBLE);
        // STYLE_SELECT shows the selection icons, and hideDeleteView sets 0 to return to the plain
        // list.
        adapter.setStyle(CallRecordAdapter.STYLE_SELECT);
        adapter.notifyDataSetChanged();
        isDeleteStyle = true;
    }

    private void hideDeleteView() {
        // Selections are cleared first, so re-entering selection mode starts with nothing chosen
        // and the button label reset.
        clearSelect();
        titleModule.setRightTextVisible(true);
        deleteLayout.setVisibility(View.GONE);
        adapter.setStyle(0);
        adapter.notifyDataSetChanged();
        isDeleteStyle = false;
    }

    private void clearSelect() {
        for (CallLogInfo info : logList) {
            info.isSelect = false;
        }
        deleteNum.setText("删除");
    }

    private void updateSelectCount() {
        // Counts by scanning logList each time, so the label is right after toggles, clears and
        // reloads alike. For example, three chosen rows give 删除（3).
        int count = getSelectList().size();
        if (count == 0) {//没有选择
            deleteNum.setText("删除");
        } else {
            deleteNum.setText("删除（" + count + ")");
        }
    }

    private List<CallLogInfo> getSelectList() {
        // Returns a new list of the same CallLogInfo objects, in list order; an empty result means
        // nothing is selected.
        List<CallLogInfo> list = new ArrayList<>();
        for (CallLogInfo info : logList) {
            if (info.isSelect) {
                list.add(info);
            }
        }
        return list;
    }

    // 获取联系人对应的通话记录
    private void getCallLog() {
        // Loading runs off the main thread. The handler replaces logList as a whole and then
        // refreshes the views.
        if(listPhone!=null&&!listPhone.isEmpty()){
                // Each call starts its own thread, and results are applied in the order their
                // messages reach the handler.
                new Thread() {
                    @Override
                    public void run() {
                        handler.obtainMessage(0, CallLogUtils.getCallLogsByPhone(getApplicationContext(),listPhone)).sendToTarget();
                    }
                }.start();
        }
    }

    //删除
    private void delete() {
        // The selection is taken once here and captured by the confirm callback, so the rows
        // deleted are the ones chosen when the button was pressed.
        final List<CallLogInfo> list = getSelectList();
        // With nothing selected, only a one-button notice is shown and no deletion starts.
        if (list.isEmpty()) {
            final NormalDialog dialog = new NormalDialog(mContext);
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
            final NormalDialog dialog = new NormalDialog(mContext);
            // For example, two selected rows give 是否删除2个记录?.
            dialog.setContentText("是否删除" + list.size() + "个记录?");
            dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                    // Deletion starts only from OK; cancel just closes the dialog and keeps the
                    // selection.
                    deleteLogs(list);
                }

                @Override
                public void onCancel(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void deleteLogs(final List<CallLogInfo> list) {
        // A new loading dialog is made on each call and kept in the field so the main-thread
        // callback can dismiss it.
        loadingDialog = new LoadDataDialogView(this, "正在删除..");
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                // The delete runs on the worker thread, and only its boolean result is passed back
                // to the main thread.
                final boolean suc = CallLogUtils.deleteCallLogById(getApplicationContext(), list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing here runs once the activity is finishing, not even the dismiss.
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                            if (suc) {
                                CustomToast.makeText(CallLogDetailActivity.this, "删除成功").show();
                                // On success delete mode ends and the list is reloaded from the
                                // call log so the removed rows disappear.
                                hideDeleteView();
                                getCallLog();//更新数据
                            } else {
                                // On failure, selection mode and the current selections stay, so
                                // the user can try again.
                                CustomToast.makeText(CallLogDetailActivity.this, "删除失败").show();
                            }
                        }
                    }
                });
            }
        }.start();
    }
}
