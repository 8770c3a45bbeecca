/*
 * Shows the device call log in a list and keeps it current. onResume and a ContentObserver on the
 * call log provider both lead to initData, which reads the log on a worker thread and hands the
 * result to the adapter on the UI thread. Observer events are delayed by one second through
 * mHandler, so a burst of changes gives one reload. Tapping a row opens the contact detail screen,
 * and a long press asks to delete by that row's number. Opening the activity also runs
 * CallLogUtils.setCallLogRead on a background thread.
 */
package com.tallavex.blch.simple.phone;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.contact.ContactActivity;
import com.tallavex.blch.simple.contact.ContactsSimpleDetailActivity;
import com.tallavex.blch.simple.phone.adapter.CallLogAdapter;
import com.tallavex.blch.simple.phone.bean.CallLogInfo;
import com.tallavex.blch.simple.phone.db.NumberLabelDAO;
import com.tallavex.blch.simple.phone.utils.CallLogUtils;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.ActionSheetDialog;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class CallLogActivity extends BaseActivity {
    private final String TAG = "CallLogActivity";
    private TitleModule titleModule;
    @BindView(R.id.call_log)
    ListView listView;
    @BindView(R.id.nodata)
    LinearLayout nodataView;
    @BindView(R.id.noContactForDetail)
    TextView noContactForDetail;
    @BindView(R.id.call_log_dial_text)
    TextView dialText;
    @BindView(R.id.call_log_contact_text)
    TextView contactText;
    private CallLogAdapter adapter;
    private List<CallLogInfo> logList = new ArrayList<CallLogInfo>();
    private int fontSize;
    private Typeface tf;
    private NumberLabelDAO labelDAO;
    /**
     * A main-thread handler created in initView; the observer uses it to delay reloads, so
     * initView has to run before the observer is registered in onCreate.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.call_log);
        ButterKnife.bind(this);
        initView();
        initListener();
        setCallRead();
        // Built with a handler made on the main thread, so onChange runs there.
        callLogObserver = new CallLogObserver(new Handler());
        // notifyForDescendants is true, so changes to single entries under CONTENT_URI also
        // trigger a reload.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true,
                callLogObserver);
    }

    private void initView() {
        mHandler = new Handler();
        // 初始化标题
        titleModule = new TitleModule(this, "通话记录");
        titleModule.setRightTextVisible(true);
        titleModule.setRightText("编辑");
        adapter = new CallLogAdapter(this);
        listView.setAdapter(adapter);

    }

    /**
     * 初始化一些监听事件
     */
    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 跳转到联系人详细信息页面
                CallLogInfo info = logList.get(position);
                Intent i = new Intent(CallLogActivity.this,
                        ContactsSimpleDetailActivity.class);
                // A contactId of -1 marks a number with no saved contact; the detail screen then
                // gets the raw number instead.
                if (info.contactId != -1) {
                    i.putExtra("contactId", String.valueOf(info.contactId));
                } else {
                    i.putExtra("phone", info.number);
                }
                startActivity(i);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                deleteLog(position);
                // Returning true consumes the long press, so the click handler does not also open
                // the detail page.
                return true;
            }
        });
        // 提示如何获取通话记录的权限
        noContactForDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CallLogActivity.this,
                        WebViewActivity.class);
                intent.putExtra("url",
                        "file:///android_asset/help/permission_set.html");
                startActivity(intent);
            }
        });
    }

    /**
     * Called from onResume and from the observer's delayed runnable, so every return to the screen
     * reads the whole log again.
     */
    private void initData() {
        // Only creating and starting the thread sit inside this try; an error thrown inside run()
        // happens on the worker thread and does not reach these handlers.
        try {
            // Call logs are read off the UI thread; logList and the adapter take the new list
            // together on the UI thread, so row positions always index what is shown.
            new Thread() {
                public void run() {
                    // 获取通话记录
                    final List<CallLogInfo> list = CallLogUtils
                            .getCallLogs(getApplicationContext());
                    runOnUiThread(new Runnable() {

                        public void run() {
                            // onDestroy sets adapter to null, so nothing is applied once the
                            // activity is destroyed, whether finished or recreated (rotation).
                            if (!isDestroyed()) {
                                logList = list;
                                adapter.setList(logList);
                                nodataView.setVisibility(logList.isEmpty() ? View.VISIBLE
                                        : View.GONE);
                            }
                        }
                    });
                }
            }.start();
        } catch (Exception ex) {
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the collector and finalizers are asked to run, and no reload is
            // attempted.
            System.gc();
            System.runFinalization();
        }

    }

    /**
     * 删除记录
     */
    private void deleteLog(final int pos) {
        // The row is taken now, while pos still indexes the list the user pressed.
        final CallLogInfo info = logList.get(pos);
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setContentText("您确定要删除记录吗?");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {

            @Override
            public void onOk(NormalDialog dialog) {
                // The list is not changed here; it updates when initData runs again, after the
                // observer's delay or on the next onResume.
                dialog.dismiss();
                // Only the number is passed, so the deletion is keyed by number and not by this
                // single row.
                boolean suc = CallLogUtils.deleteCallLog(getApplicationContext(),
                        info.number);
                if (suc) {
                    CustomToast.makeText(CallLogActivity.this, "删除成功")
                            .show();
                } else {
                    CustomToast.makeText(CallLogActivity.this, "删除失败")
                            .show();
                }
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 把未接来电 置为已读的状态
     */
    private void setCallRead() {
        new Thread() {
            public void run() {
                CallLogUtils.setCallLogRead(getApplicationContext());
            }
        }.start();
    }

    /**
     * 跳转到虚拟键盘
     */
    public void clickKeyboard(View view) {
        Intent intent = new Intent(this, DialActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到联系人界面
     */
    public void clickContacts(View view) {
        Intent intent = new Intent(this, ContactActivity.class);
        startActivity(intent);
    }

    public void clickNav(View view) {
        new ActionSheetDialog(this)
                .builder()
                .addSheetItem("选择删除", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // Request code 0.
                                startActivityForResult(new Intent(
                                                CallLogActivity.this,
                                                SelectDelCallLogActivity.class),
                                        0);
                            }
                        }).show();
    }

    public void clickNavTextView(View view) {
        // Opens the same action sheet as clickNav.
        clickNav(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Text sizes are read again on each resume, so a size changed while the user was away
        // takes effect on return.
        fontSize = Util.getNormalTextSize(mContext);
        adapter.setFontSize(fontSize);
        adapter.notifyDataSetChanged();
        titleModule.title_text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
                Util.getTitleTextSize(mContext));
        dialText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
                Util.getNormalTextSize(mContext));
        contactText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP,
                Util.getNormalTextSize(mContext));
        initData();
    }

    /**
     * 观察通话记录变化，更新listview
     */
    private CallLogObserver callLogObserver;
    private Runnable changeRunnable = new Runnable() {

        @Override
        public void run() {
            initData();
        }
    };

    private class CallLogObserver extends ContentObserver {

        public CallLogObserver() {
            // With a null handler, onChange is delivered on a binder thread instead of being
            // posted to a looper.
            super(null);
        }

        public CallLogObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Routes the one-argument callback into the two-argument one, so both go through the
            // same delay.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Example: changes at 0 ms, 300 ms and 800 ms each cancel the earlier post, so a
            // single reload runs at 1800 ms.
            mHandler.removeCallbacks(changeRunnable);
            mHandler.postDelayed(changeRunnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is unregistered and any pending reload removed first, so no reload is
        // scheduled after destruction.
        getContentResolver().unregisterContentObserver(callLogObserver);
        mHandler.removeCallbacks(changeRunnable);
        logList.clear();
        adapter.clear();
        adapter = null;
        listView = null;
        super.onDestroy();
    }
}
