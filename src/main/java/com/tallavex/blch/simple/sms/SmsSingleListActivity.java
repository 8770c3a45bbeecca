/*
 * Shows the messages of one conversation in a list and offers actions on it: calling or texting
 * the number, and voice playback, forwarding and deletion of single messages. onCreate reads the
 * contact id, name and phone from the launching intent, builds the title and adapter, starts a
 * background load of the messages, wires the click handlers and registers content observers for
 * SMS and contacts. Background threads post to the handler instead of touching views: message 0
 * hands the loaded list to the adapter, and message 1 applies a refreshed contact name to the
 * title. Deleting needs this app to hold the default SMS role, which defaultJump checks, and the
 * observers stay registered until onDestroy.
 */
package com.tallavex.blch.simple.sms;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.contact.ContactsAddActivity;
import com.tallavex.blch.simple.contact.ContactsSimpleDetailActivity;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.sms.adapter.SmsSingleListAdapter;
import com.tallavex.blch.simple.sms.listener.ContactChangeListener;
import com.tallavex.blch.simple.sms.listener.ContactObserver;
import com.tallavex.blch.simple.sms.listener.SMSChangeListener;
import com.tallavex.blch.simple.sms.listener.SMSObserver;
import com.tallavex.blch.simple.sms.smsbean.SmsBean;
import com.tallavex.blch.simple.sms.tools.SmsTools;
import com.tallavex.blch.simple.util.PhoneUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.util.voice.VoiceUtil;
import com.tallavex.blch.simple.view.ActionSheetDialog;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.SelectSimCardDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * { 用于展示单个联系人的短信内容 }
 */

public class SmsSingleListActivity extends BaseActivity implements
        View.OnClickListener, SMSChangeListener ,ContactChangeListener{

    /**
     * These four views are filled by SmsSingleListActivity_ViewBinding during ButterKnife.bind in
     * onCreate, and they are null before that call.
     */
    @BindView(R.id.smsSingleList)
    ListView smsSingleListView;
    @BindView(R.id.llSmsCallPhone)
    LinearLayout llSmsCallPhone;
    @BindView(R.id.llSendSms)
    LinearLayout llSendSms;
    @BindView(R.id.smsSendText)
    TextView smsSendText;

    private SmsSingleListAdapter smsSingleListAdapter;//短信内容列表适配器
    /**
     * Each background load in getSms replaces this list as a whole, while the handler, the delete
     * action and onPause read it on the main thread. It starts as an empty list, so those readers
     * work before the first load ends.
     */
    private List<SmsBean> smsSingleList;//当前联系人短信列表
    /**
     * Comes from the "cid" extra and is 0 if that extra is absent. It serves as the thread id when
     * marking messages read and when deleting the whole conversation, and it is also passed to the
     * adapter and to single-message deletes.
     */
    private long contactId;//联系人ID
    private String phone;//当期联系人电话号码
    /**
     * May be empty for a number with no saved contact. The title then shows the phone, and the
     * title menu offers saving a contact instead of showing details.
     */
    private String name;//当前联系人姓名
    private SimpleDateFormat sdf;
    private SMSObserver smsObserver;
    private ContactObserver contactObserver;
    private TitleModule titleModule;
    private VoiceUtil voiceUtil;
    /**
     * Text size in dip, chosen in onResume from the stored font level. It stays 0 until the first
     * onResume.
     */
    private int fontSize;//字体大小

    /**
     * The handler is created while the activity is constructed, so messages posted from loader
     * threads are handled on that thread. Messages that arrive once the activity is finishing are
     * ignored, so no view is touched during teardown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                switch (msg.what) {
                    case 0:
                        // Takes the list that getSms has just assigned. The delayed post then
                        // scrolls to the last row 200 ms later.
                        smsSingleListAdapter.setList(smsSingleList);
                        smsSingleListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                smsSingleListView.setSelection(smsSingleList.size() - 1);
                            }
                        }, 200);
                        break;
                    case 1:
                        // The name comes from contactChange. If it is empty or null, the phone is
                        // shown as the title instead.
                        name = (String) msg.obj;
                        if (!TextUtils.isEmpty(name)) {
                            titleModule.setTitle(name);
                        } else {
                            titleModule.setTitle(phone);
                        }
                        // The title menu reads name only when it is clicked, so after this update
                        // it offers contact details instead of saving, or the reverse.
                        initTitleRightImage();
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(mActivity);
        setContentView(R.layout.activity_sms_single_list);
        ButterKnife.bind(this);
        // init must run first, because getSms reads phone and contactId, setListener needs
        // titleModule, and the handler uses the adapter that init creates.
        init();
        getSms();
        setListener();
        // SMS and contact changes are watched only from this point on, until onDestroy unregisters
        // both observers.
        initObserver();
    }

    private void init() {
        // Each extra is read only if present, so a missing one leaves contactId at 0 and name or
        // phone at null.
        if (getIntent().hasExtra("cid")) {
            contactId = getIntent().getLongExtra("cid", 0);
        }
        if (getIntent().hasExtra("name")) {
            name = getIntent().getStringExtra("name");
        }
        if (getIntent().hasExtra("phone")) {
            phone = getIntent().getStringExtra("phone");
        }
        // The title prefers the contact name and falls back to the phone number; both may be null
        // if neither extra was sent.
        if (!TextUtils.isEmpty(name)) {
            titleModule = new TitleModule(this, name);
        } else {
            titleModule = new TitleModule(this, phone);
        }
        titleModule.setRightTextVisible(true);
        titleModule.setRightText("编辑");
        sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        smsSingleList = new ArrayList<>();
        // fontSize is still 0 at this point. onResume, which runs after onCreate, sets the real
        // size on the adapter.
        smsSingleListAdapter = new SmsSingleListAdapter(mContext,fontSize,phone,contactId);
        smsSingleListView.setAdapter(smsSingleListAdapter);
    }

    /**
     * 初始化监听
     */
    private void initObserver() {
        // 注册短信监听
        smsObserver = new SMSObserver(handler, this);
        // Passing true also reports changes to any URI under these roots, such as the row of a
        // single message.
        Uri uri = Uri.parse("content://sms/");
        getContentResolver().registerContentObserver(uri, true, smsObserver);
        // 注册联系人监听
        contactObserver = new ContactObserver(handler, this);
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
    }

    private void setListener() {
        llSmsCallPhone.setOnClickListener(this);
        llSendSms.setOnClickListener(this);
        // The title button is first wired here, and it is wired again each time a contact name
        // arrives through message 1.
        initTitleRightImage();
        smsSingleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                boolean isEdit = false;
                // The press is consumed by returning true only when position points at an adapter
                // item. A position at or past the adapter's count is left unconsumed.
                if (position >= smsSingleListAdapter.getCount()){
                    isEdit = false;
                }else {
                    // bean and position are captured at the moment of the long press. The sheet
                    // actions run later with these values, whatever the list holds by then.
                    final SmsBean bean = (SmsBean) smsSingleListAdapter.getItem(position);
                    new ActionSheetDialog(mActivity)
                            .builder()
                            .addSheetItem("语音播报", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            smsSingleListAdapter.voiceSMS(position);
                                        }
                                    })
                            .addSheetItem("转发消息", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(mActivity, SmsSendActivity.class);
                                            // Passes the number and text of this message with
                                            // channel 0 and a fixed name label, unlike the send
                                            // button, which uses channel 1.
                                            intent.putExtra("channel", 0);
                                            intent.putExtra("name","转发信息");
                                            intent.putExtra("phone", bean.getPhone());
                                            intent.putExtra("content", bean.getContent());
                                            startActivity(intent);
                                        }
                                    })
                            .addSheetItem("删除消息", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Deleting needs the default SMS role. Without it,
                                            // defaultJump opens the change screen and this press
                                            // ends there without asking.
                                            if (!defaultJump()){
                                                final NormalDialog dialog = new NormalDialog(mContext);
                                                dialog.setContentText("您确定删除短信吗?");
                                                dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                                                    @Override
                                                    public void onOk(NormalDialog dialog) {
                                                        // A deleteSms result of 1 means deleted: the row at
                                                        // the long-pressed position is removed from the
                                                        // local list and the adapter is refreshed without
                                                        // waiting for a reload. A result of 0 shows a
                                                        // permission hint, and any other value only closes
                                                        // the dialog.
                                                        int result = SmsTools.deleteSms(mContext, contactId, bean.getId());
                                                        if (result == 1){
                                                            CustomToast.makeText(mContext,"删除成功").show();
                                                            smsSingleList.remove(position);
                                                            smsSingleListAdapter.setList(smsSingleList);
                                                        } else if (result == 0){
                                                            CustomToast.makeText(mContext,"删除失败，请查看短信权限是否设置").show();
                                                        }
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onCancel(NormalDialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        }
                                    }).show();
                    isEdit = true;
                }
                return isEdit;
            }
        });
    }

    /**
     * 标题栏右侧按钮
     */
    private void initTitleRightImage() {
        // The sheet is rebuilt on each click, so it follows the name at that moment. With no name
        // it offers saving the number as a contact, with a name it offers the details screen, and
        // deleting the whole conversation is offered either way.
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mActivity).builder();
                if (TextUtils.isEmpty(name)) {
                    actionSheetDialog.addSheetItem("保存联系人",
                            ActionSheetDialog.SheetItemColor.Black,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent();
                                    // The number is taken from the launching intent, not from the
                                    // phone field. The result comes back through onActivityResult
                                    // under request code 1.
                                    intent.putExtra("phone",getIntent().getStringExtra("phone"));
                                    intent.setClass(mActivity, ContactsAddActivity.class);
                                    startActivityForResult(intent, 1);
                                }
                            });
                } else {
                    actionSheetDialog.addSheetItem("联系人详情",
                            ActionSheetDialog.SheetItemColor.Black,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent i = new Intent(mContext, ContactsSimpleDetailActivity.class);
                                    // Concatenating with "" turns a null phone into the text
                                    // "null" instead of passing null.
                                    i.putExtra("phone", "" + phone);
                                    startActivity(i);
                                }
                            });
                }
                actionSheetDialog.addSheetItem("删除短信对话", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // As for a single message, without the default SMS role the change screen
                        // opens and nothing is deleted this time.
                        if (defaultJump()) {
                            return;
                        }
                        final NormalDialog dialog = new NormalDialog(mContext);
                        dialog.setContentText("是否删除此短信?");
                        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                            @Override
                            public void onOk(NormalDialog dialog) {
                                ContentResolver contentResolver = mActivity.getContentResolver();
                                // Removes every SMS row whose thread_id equals contactId, then
                                // closes this screen.
                                contentResolver.delete(Uri.parse("content://sms/"), "thread_id = ?", new String[]{"" + contactId});
                                finish();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(NormalDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                actionSheetDialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSmsCallPhone://打电话
                // With no phone, nothing happens. A SIM chooser appears only when the CARD_SET
                // preference is on and the device has several SIM cards; the chosen selectId goes
                // into the call, and cancelling starts no call. In every other case the number is
                // called directly.
                if(!TextUtils.isEmpty(phone)){
                    boolean card_set = sp.getBoolean(SharedPreferencesConfig.CARD_SET,false);
                    if (card_set){
                        if (PhoneUtil.isMultiCards(this)){
                            SelectSimCardDialog simCardDialog = new SelectSimCardDialog(this);
                            simCardDialog.setOnDialogCalback(new SelectSimCardDialog.OnDialogCalback() {
                                @Override
                                public void onSelect(SelectSimCardDialog dialog, int selectId) {
                                    PhoneUtil.startActivityToCall(mContext, phone, selectId);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(SelectSimCardDialog dialog) {
                                }
                            });
                            simCardDialog.show();
                        }else {
                            PhoneUtil.startActivityToCall(mContext, phone);
                        }
                    }else {
                        PhoneUtil.startActivityToCall(mContext, phone);
                    }
                }
                break;
            case R.id.llSendSms://发送短信
                Intent intent = new Intent(mContext,
                        SmsSendActivity.class);
                // Sends channel 1, unlike forwarding's 0, together with this conversation's phone.
                // The name extra is added only when it is non-empty.
                intent.putExtra("channel", 1);
                intent.putExtra("phone", phone);
                if (!TextUtils.isEmpty(name)) {
                    intent.putExtra("name", name);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取短信内容列表
     */
    private void getSms() {
        // Called from onCreate and on each SMS change. Every call starts its own thread, and the
        // result reaches the views only through handler message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One loader at a time, so the last to assign the list also queried last.
                synchronized (SmsSingleListActivity.this) {
                    // Messages received in this conversation count as read once it is shown.
                    SmsTools.markRead(SmsSingleListActivity.this, contactId);
                    // Without a phone the list is not reloaded, so message 0 shows whatever list
                    // is current, which starts out empty.
                    if (!TextUtils.isEmpty(phone)) {
                        smsSingleList = SmsTools.getSingleSmsList(SmsSingleListActivity.this, phone);
                    }
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is not filtered by requestCode or resultCode: any returned intent with a
        // "data" extra retitles the screen with the contact's display name, or with its first
        // phone if the name is empty. Any exception, such as one from an empty phone list, leaves
        // the title unchanged.
        try {
            if (data != null) {
                if (data.hasExtra("data")) {
                    ContactInfo info = (ContactInfo) data.getSerializableExtra("data");
                    if (TextUtils.isEmpty(info.displayName)) {
                        titleModule.setTitle(info.phones.get(0));
                    } else {
                        titleModule.setTitle(info.displayName);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void DataChange() {
        // The SMS change callback reloads the whole list rather than patching it.
        getSms();
    }

    @Override
    public void contactChange() {
        // Looks up the name off the main thread and posts it as message 1. This local name hides
        // the field, and the handler is what assigns the field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = SmsTools.getContactsName(mContext, phone);
                Message msg = new Message();
                msg.obj = name;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored levels 1 to 5 map to 16, 20, 24, 28 and 32 dip. A missing preference reads as 3,
        // and any other value also gives 24; for example, level 4 gives 28.
        switch (sp.getInt(SharedPreferencesConfig.fontSize, 3)) {
            case 1:
                fontSize = 16;
                break;
            case 2:
                fontSize = 20;
                break;
            case 3:
                fontSize = 24;
                break;
            case 4:
                fontSize = 28;
                break;
            case 5:
                fontSize = 32;
                break;
            default:
                fontSize = 24;
                break;
        }
        // The title and the send label use shared size helpers, and only the message rows take the
        // level-based fontSize.
        titleModule.title_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTitleTextSize(mContext));
        smsSendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getNormalTextSize(mContext));
        // This runs on every resume, so a size changed on another screen takes effect when
        // returning here.
        smsSingleListAdapter.setFontSize(fontSize);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On each pause a new VoiceUtil is made to check for speech. Only if something is speaking
        // is the speech stopped and every message's isVoice flag reset to false.
        voiceUtil = new VoiceUtil(this);
        if (voiceUtil.isSpeaking()){
            voiceUtil.stopSpeaking();
            for (SmsBean bean : smsSingleList){
                bean.isVoice = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initObserver. Both observers were registered in onCreate, so they are removed
        // here and not in onPause.
        getContentResolver().unregisterContentObserver(smsObserver);
        getContentResolver().unregisterContentObserver(contactObserver);
    }

    /**
     * 判断是否设置默认短信应用，未设置时跳转到设置页面
     */
    private boolean defaultJump() {
        // Returns true only on KitKat or later when another app holds the default SMS role. In
        // that case it saves that app's package under defaultSmsApp and opens the system screen
        // asking to make this app the default. Older versions, or any exception during the check,
        // return false, so the caller goes ahead.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!Telephony.Sms.getDefaultSmsPackage(this).equals(getPackageName())) {
                    sp.edit().putString(SharedPreferencesConfig.defaultSmsApp, Telephony.Sms.getDefaultSmsPackage(this)).apply();
                    Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mContext.getPackageName());
                    startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
