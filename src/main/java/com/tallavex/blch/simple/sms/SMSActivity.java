/*
 * Lists SMS conversations, one row per thread showing its newest message, and lets the user open,
 * write or delete them. onCreate builds the views, then the adapter and a content observer on the
 * SMS provider, then an AsyncQueryHandler whose first query starts at once, and finally asks to
 * become the default SMS app. Query results come back through QueryHandler.onQueryComplete into
 * processResults, which rebuilds smsList and hands it to the adapter. DataChange, the
 * SMSChangeListener callback, starts the same query again. Opening or deleting a conversation
 * first checks the default SMS app status and stops if the prompt was shown.
 */
package com.tallavex.blch.simple.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.sms.adapter.SMSAdapter;
import com.tallavex.blch.simple.sms.listener.SMSChangeListener;
import com.tallavex.blch.simple.sms.listener.SMSObserver;
import com.tallavex.blch.simple.sms.smsbean.SmsBean;
import com.tallavex.blch.simple.sms.tools.SmsNotify;
import com.tallavex.blch.simple.sms.tools.SmsTools;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.web.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Short message main interface
 */
public class SMSActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, SMSChangeListener {
    /**
     * Rebuilt on every query result; ListView positions index directly into it, so it must match
     * what the adapter was last given.
     */
    private List<SmsBean> smsList = new ArrayList<SmsBean>();
    public static final String SMS = "content://sms/";
    public static final String SMS_INBOX = "content://sms/inbox";
    private static final String TYPE_FACE = "fonts/Roboto-Regular.ttf";
    private Typeface tf;
    private TitleModule titleModule;
    private LinearLayout toSmsSendButton;
    private LinearLayout toSmsDeleteButton;
    private TextView toSmsSendTV;
    private TextView toSmsDeleteTV;
    private ListView lv_sms;
    private SMSAdapter myAdapter;
    private SMSObserver observer;
    private LinearLayout tvNoSms;
    /**
     * Used as a set of the thread ids already added in processResults; key and value are the same
     * string.
     */
    private Map<String, String> map;
    private TextView noSmsForDetail;
    
    private QueryHandler queryHandler;
    /**
     * The token passed to startQuery; onQueryComplete does not check it.
     */
    private static final int RESULT_MSG = 0;
    private int fontSize;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_sms);
        initView();
        init();
	    // AsyncQueryHandler runs the query on a worker thread and delivers the result on this
	    // thread's looper, so processResults runs only after onCreate has returned.
	    initStartQuery();
        defaultJump();
    }

    /**
     * init view
     */
    private void initView() {
        tf = Typeface.createFromAsset(getAssets(), TYPE_FACE);
        tvNoSms = (LinearLayout) findViewById(R.id.tvNoSms);
      
        noSmsForDetail = (TextView) findViewById(R.id.noSmsForDetail);
        lv_sms = (ListView) findViewById(R.id.lv_sms);
        toSmsSendButton = (LinearLayout) findViewById(R.id.sms_write_text_layout);
        toSmsDeleteButton = (LinearLayout) findViewById(R.id.sms_delete_text_layout);
        toSmsSendTV = (TextView) findViewById(R.id.sms_write_text);
        toSmsDeleteTV = (TextView) findViewById(R.id.sms_delete_text);
        titleModule = new TitleModule(this, getString(R.string.sms));
        titleModule.setRightTextVisible(false);
        toSmsSendButton.setOnClickListener(this);
        toSmsDeleteButton.setOnClickListener(this);
        lv_sms.setOnItemClickListener(this);
        lv_sms.setOnItemLongClickListener(this);
        noSmsForDetail.setOnClickListener(this);
    }

    /**
     * init data
     */
    private void init() {
       
        // fontSize still holds its default of 0 here, because onResume, which sets it from Util,
        // runs after onCreate; the adapter gets the real size through setFontSize there.
        myAdapter = new SMSAdapter(this, tf,fontSize);
        lv_sms.setAdapter(myAdapter);
        try {
            observer = new SMSObserver(new Handler(), this);
            Uri uri = Uri.parse(SMS);
            // notifyForDescendants is true, so changes under any sms sub-path, such as the inbox
            // or a single message, reach the observer. A failure to register is only logged.
            getContentResolver().registerContentObserver(uri, true, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

      private void initStartQuery() {
        queryHandler = new QueryHandler(getContentResolver());
        startQuery();
    }

     

    /**
     * Asks the user to make this app the default SMS app.
     *
     * @return true if the request was started
     */
    private boolean defaultJump() {
        try {
            // getDefaultSmsPackage can return null when no default is set; equals then throws, the
            // catch logs it, and the method returns false without showing the prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && !Telephony.Sms.getDefaultSmsPackage(this).equals(getPackageName())) {
                // The current default package is saved under SharedPreferencesConfig.defaultSmsApp
                // before the system prompt can change it.
                sp.edit().putString(SharedPreferencesConfig.defaultSmsApp, Telephony.Sms.getDefaultSmsPackage(this)).apply();
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mContext.getPackageName());
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
      
        return false;
    }
    
     
    private void startQuery() {
		if (!isFinishing()) {
            // Column order matters: processResults reads address at 1, date at 2, thread_id at 3,
            // person at 4 and type at 5; it never reads _id at 0.
            String[] projection = new String[]{"_id", "address", "date", "thread_id", "person", "type"};
            Uri uri = Uri.parse(SMS);
            queryHandler.startQuery(RESULT_MSG, null, uri, projection, null, null, " date DESC");
        }
	}
    
    public void processResults(Cursor cursorSample) {
		map = new HashMap<String, String>();
        smsList.clear();
        Cursor cursor = null;
        if (cursorSample != null) {
            try {
                cursor = cursorSample;
                // Rows arrive newest first, so the first row seen for a thread is its latest
                // message. Example: rows (thread 7, date 300), (thread 7, date 200) and (thread 9,
                // date 100) give two entries, thread 7 dated 300 and thread 9 dated 100. A row
                // with an empty address is skipped without marking its thread as seen, so a later
                // row of that thread can still be listed.
                while (!isFinishing() && cursor.moveToNext()) {
                    String address = cursor.getString(1);
                    // This is the thread_id column, and setId stores it; onItemClick and the
                    // delete both use it as a thread id.
                    int id = cursor.getInt(3);
                    // keep only the newest message of each thread
                    if (TextUtils.isEmpty(address) || map.get(String.valueOf(id)) != null) {
                        continue;
                    }
                    int type = cursor.getInt(5);
                    long dateTime = cursor.getLong(2);
                    SmsBean smsInfo = new SmsBean();
                    smsInfo.setPhone(address);
                    smsInfo.setDate(String.valueOf(dateTime));
                    smsInfo.setType(type);
                    smsInfo.setId(id);
                    String name = cursor.getString(4);
                    if (!TextUtils.isEmpty(name)) {
                        smsInfo.setName(name);
                    }
                    map.put(String.valueOf(id), String.valueOf(id));
                    smsList.add(smsInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (!isFinishing()) {
                    if (smsList == null || smsList.size() == 0) {
                        tvNoSms.setVisibility(View.VISIBLE);
                        lv_sms.setVisibility(View.GONE);
                    } else {
                        tvNoSms.setVisibility(View.GONE);
                        lv_sms.setVisibility(View.VISIBLE);
                    }
                    myAdapter.setList(smsList);
                }
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (!isFinishing()) {
                if (smsList == null || smsList.size() == 0) {
                    tvNoSms.setVisibility(View.VISIBLE);
                    lv_sms.setVisibility(View.GONE);
                } else {
                    tvNoSms.setVisibility(View.GONE);
                    lv_sms.setVisibility(View.VISIBLE);
                }
                myAdapter.setList(smsList);
            }
        }
	}

    public void goBack(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every return, all SmsNotify notifications are cleared and the text sizes are read
        // again, so size changes made elsewhere apply here.
        SmsNotify.cancelAllNotification(this);

        fontSize= Util.getNormalTextSize(mContext);
        titleModule.title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTitleTextSize(mContext));
        toSmsSendTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getNormalTextSize(mContext));
        toSmsDeleteTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getNormalTextSize(mContext));

        myAdapter.setFontSize(fontSize);
    }

    @Override
    protected void onDestroy() {
        if(observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }
        if(smsList != null) {
            smsList.clear();
        }
        if(map != null) {
            map.clear();
        }
        if(myAdapter != null) {
            myAdapter.clear();
            // With myAdapter null, a later processResults call would fail; the isDestroyed check
            // in QueryHandler stops a late result from reaching it.
            myAdapter = null;
        }
        lv_sms = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.noSmsForDetail:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/help/permission_set.html");
                startActivity(intent);
                break;

            // Jump to SMS sending interface
            case R.id.sms_write_text_layout:
                intent = new Intent();
                intent.setClass(this, SmsSendActivity.class);
                intent.putExtra("channel", 0);
                startActivity(intent);
                break;
            // Jump to SMS deletion interface
            case R.id.sms_delete_text_layout:
                intent = new Intent();
                intent.setClass(this, SMSSelectDelActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If this app is not the default SMS app, the system prompt is shown instead and the click
        // does nothing else.
        if(defaultJump()) {
            return;
        }
        Intent it = new Intent(this, SmsSingleListActivity.class);
        SmsBean smInfo = smsList.get(position);
        int thread_id = smInfo.getId();
        it.putExtra("cid", (long) thread_id);
        it.putExtra("phone", smInfo.getPhone());
        // The name is looked up in contacts at click time; the person column is not used here.
        it.putExtra("name", SmsTools.getContactsName(this, smInfo.getPhone()));
        startActivity(it);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(defaultJump()) {
            return true;
        }
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setContentText(getString(R.string.are_yor_sure_detele_sms));
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                ContentResolver CR = getContentResolver(); // Delete the whole conversation
                // Deletes every message of the row's thread from the provider. smsList is not
                // changed here and is refreshed only when a query runs again.
                int count = CR.delete(Uri.parse(SMS), "thread_id = ?", new String[]{smsList.get(position).getId() + ""});
                // A count of 1 or more shows the success toast and 0 shows the failure toast; the
                // dialog is dismissed in every case.
                if (count >= 1) {
                    CustomToast.makeText(mContext, getString(R.string.detele_ok)).show();
                } else if (count == 0) {
                    CustomToast.makeText(mContext, getString(R.string.detele_error)).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;

    }

    @Override
    public void DataChange() {
        // Each call starts a new full query, and processResults replaces the whole list.
        startQuery();
    }
    
    /**
     * Runs the conversation query off the main thread and delivers its cursor on the thread that
     * created the handler, which here is the main thread.
     */
    private class QueryHandler extends AsyncQueryHandler {

        /**
         * Create a new asynchronous query handler.
         *
         * @param cr The content resolver to use
         */
        public QueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // Results that arrive after the activity starts finishing, or after it is destroyed
            // without finishing (the phone is turned), are not processed, so no view is touched
            // then; their cursor is only closed.
            if (!SMSActivity.this.isFinishing() && !SMSActivity.this.isDestroyed()) {
                processResults(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }
    
}
