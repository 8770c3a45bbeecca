/*
 * Shows one contact's name, photo and numbers, and offers call, SMS and a third action. That
 * action saves an unknown number, deletes the contact, or removes a desktop shortcut, depending on
 * how the screen was opened. onCreate reads the intent extras and picks a lookup: by name and
 * phone for a shortcut whose contact id no longer exists, by phone when no id was given, or by id
 * through initData. Lookups run on background threads, store their result in contactInfo and pass
 * back to the UI thread, where fillResultView broadcasts the contact's state and refreshContact
 * fills the views. Every click handler reads contactInfo and contactId; a null contactInfo with a
 * non-empty mPhone marks a number that belongs to no contact.
 */
package com.tallavex.blch.simple.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.phone.CallLogDetailActivity;
import com.tallavex.blch.simple.sms.SmsSendActivity;
import com.tallavex.blch.simple.util.PhoneUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.MorePhonesDialogView;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.SelectSimCardDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactsSimpleDetailActivity extends BaseActivity implements View.OnClickListener {

    private TitleModule titleModule;

    /**
     * Intent extra keys; INTENT_CNAME and INTENT_PHONE are also what the shortcut name-and-phone
     * lookup reads.
     */
    public static final String INTENT_PHONE = "phone";
    public static final String INTENT_CNAME = "cName";

    public static final String INTENT_CID = "contactId";

    /**
     * Kept as a field so the selection listener can dismiss the picker after acting on the chosen
     * number.
     */
    private MorePhonesDialogView phonesDialogView;
    /**
     * 这里传过来的是contactId
     */
    private String contactId;

    private String mPhone;
    private String displayName;

    /**
     * -1 means the screen was not opened from a desktop shortcut; any other value turns the third
     * action into removing the shortcut.
     */
    private int screenId = -1;
    private long container = -1; //用户传递进来的container(桌面容器id)
    /**
     * The shortcut's grid cell; onCreate treats the launch as a shortcut only when both extras are
     * present and not -1.
     */
    private int cellX;
    private int cellY;

    /**
     * Used for both the edit and the save launches, so onActivityResult handles their results the
     * same way.
     */
    public static final int REQUEST_CODE = 1;

    @BindView(R.id.contact_icon)
    ImageView mContactIcon;

    @BindView(R.id.contact_name)
    TextView mContactName;

    @BindView(R.id.contact_simple_detail_sendmessage)
    TextView mSendMessageTV;

    @BindView(R.id.contact_simple_detail_call)
    TextView mCallTV;

    @BindView(R.id.contact_simple_detail_delete)
    TextView mDeleteTV;



    @BindView(R.id.phones_layout)
    LinearLayout mPhonesLayout;


    /**
     * Null until a lookup succeeds, or when none matches; background lookup threads write it and
     * the click handlers read it on the UI thread.
     */
    ContactInfo contactInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Util.setTranslucentStatus(this);
            setContentView(R.layout.activity_simple_contact_details);
            ButterKnife.bind(this);
            contactId = getIntent().getStringExtra(INTENT_CID);
            mPhone = getIntent().getStringExtra(INTENT_PHONE);
            // Extras missing from the intent fall back to -1, and container falls back to 0.
            screenId = getIntent().getIntExtra("screenId", -1);
            container = getIntent().getLongExtra("container", 0);
            cellX = getIntent().getIntExtra("cellX", -1);
            cellY = getIntent().getIntExtra("cellY", -1);
            // init runs before any lookup, so contactInfo is still null here and the edit button
            // shows only for shortcut launches until initData decides again.
            init();
            // A shortcut whose stored contact id no longer resolves is looked up again by its
            // saved name and phone instead.
            if (cellX != -1 && cellY != -1 && ! ContactUtils.isContactExists(this, contactId)) {
                initShortCutContactDetail();
            } else {
            // With no id the phone number is required; it is resolved to a contact when possible,
            // otherwise only the bare number is shown.
            if (TextUtils.isEmpty(contactId)) {
                if (TextUtils.isEmpty(mPhone)) {
                    finish();
                    return;
                }
                contactInfo = ContactUtils.getContactByPhone(this, mPhone,false);
                //如果联系人存在,则获取
                if (contactInfo != null){
                    contactId = contactInfo.contactId;
                }else {
                    fillPhoneContactView();
                }
            }
            // Covers both an id from the intent and one just found by phone, loading the full
            // contact asynchronously.
            if (! TextUtils.isEmpty(contactId)) {
                initData();
            }
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        // The label chosen here must match the branch onClick takes for the same button. It reads
        // save when no contact matches a given phone, delete otherwise, and remove for any
        // shortcut launch; for example, screenId 3 always gives the remove label.
        if (screenId == -1) {
            if (contactInfo == null && !TextUtils.isEmpty(mPhone)) {
                mDeleteTV.setText("保存联系人");
            } else {
                mDeleteTV.setText("删除联系人");
            }
        } else {
            mDeleteTV.setText("从桌面移除");
        }
        mSendMessageTV.setOnClickListener(this);
        mCallTV.setOnClickListener(this);
        mDeleteTV.setOnClickListener(this);
        mContactIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_simple_detail_sendmessage:

                phoneNumberDetails("sms",null,-1,-1);
                break;
            case R.id.contact_simple_detail_call:
               phoneNumberDetails("call",null,-1,-1);
                break;
            case R.id.contact_simple_detail_delete:
                // Same decision as the label set in onCreate and initData, so the button does what
                // its text says.
                if (screenId == -1) {
                    if (contactInfo == null && ! TextUtils.isEmpty(mPhone)) {
                        saveContact();
                    } else {
                        deleteContact();
                    }
                } else {
                    remove();
                }
                break;
            case R.id.contact_icon:
                // Opens the editor for this contact; the edited contact comes back in
                // onActivityResult under REQUEST_CODE.
                Intent i = new Intent(ContactsSimpleDetailActivity.this, ContactsAddActivity.class);
                i.putExtra("id", contactId);
                startActivityForResult(i, REQUEST_CODE);
                break;
        }
    }

    private void init() {
        titleModule = new TitleModule(ContactsSimpleDetailActivity.this, "详情");
        titleModule.setTitleAlpha(0);

        //联系人存在的时候显示"编辑"按钮
        if (screenId == -1 && contactInfo == null) {
            titleModule.setRightTextVisible(false);
        } else {
            titleModule.setRightTextVisible(true);
            titleModule.setRightText("编辑");
        }
    }

    private void initData() {
        // The id lookup runs off the UI thread, and every view update is posted back with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Overwrites contactInfo, with null if the id no longer matches a contact.
                    contactInfo = ContactUtils.getContactById(getApplicationContext(), String.valueOf(contactId));
                    ContactsSimpleDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Repeats the label and edit-button choice from onCreate and init, now
                            // that contactInfo holds the loaded contact.
                            if (screenId == -1) {
                                if (contactInfo == null && ! TextUtils.isEmpty(mPhone)) {
                                    mDeleteTV.setText("保存联系人");
                                } else {
                                    mDeleteTV.setText("删除联系人");
                                }
                            } else {
                                mDeleteTV.setText("从桌面移除");
                            }
                            //联系人存在的时候显示"编辑"
                            if (screenId == -1 && contactInfo == null) {
                                titleModule.setRightTextVisible(false);
                            } else {
                                titleModule.setRightTextVisible(true);
                                titleModule.setRightText("编辑");
                            }

                            fillResultView();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    private void fillResultView() {
        //校验联系人是否存在后，发送广播通知其状态
        if (contactInfo == null) {
            // A missing contact is announced with a list holding just this id, the same shape
            // deleteContact sends, so receivers can treat both alike.
            CustomToast.makeText(this, "联系人不存在").show();
            Intent intent = new Intent("simple.ACTION_CONTACT_DELETE");
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(String.valueOf(contactId));
            intent.putExtra("contactId", ids);
            sendBroadcast(intent);
        } else {
            // An existing contact is broadcast with its full data so other screens can refresh
            // their copy.
            Intent broadIntent = new Intent("simple.ACTION_CONTACT_EDIT");
            broadIntent.putExtra("contact", contactInfo);
            broadIntent.putExtra("contactId", contactId);
            sendBroadcast(broadIntent);
            // Adopts the loaded record's id. After a name-and-phone lookup contactId still holds
            // the shortcut's stale id, and delete and edit must target the contact actually found.
            contactId = contactInfo.contactId;
        }

        // When contactInfo is null, refreshContact throws on its first line and the empty catch
        // discards it, leaving the views unchanged. A non-numeric id failing Long.parseLong is
        // discarded the same way.
        try {
            refreshContact(contactInfo);
        } catch (Exception e) {
        }

    }

    private void refreshContact(ContactInfo contactInfo) {
        mContactName.setText(contactInfo.displayName);
        Bitmap bitmap = null;
        Log.i("zxyy", "id : " + contactInfo.contactId);
        // The photo is fetched only for a non-empty id; with no id, or no stored photo, the
        // default header picture is shown.
        if (! TextUtils.isEmpty(contactInfo.contactId)) {
            bitmap = ContactUtils.getDisplayPhoto(getActivity(), Long.parseLong(contactInfo.contactId));
        }
        if (bitmap != null) {
            mContactIcon.setImageBitmap(bitmap);
        } else {
            mContactIcon.setImageResource(R.drawable.yinmei_contact_headerpic_default);
        }

        // A null or empty phone list leaves any previously added number rows in place.
        if (contactInfo.phones != null && ! contactInfo.phones.isEmpty()) {
            fillPhones(contactInfo.phones);
        }
    }


    /**
     * 显示号码列表
     */
    private void fillPhones(final List<String> phones) {
        // Cleared first so reloading after an edit does not append a second copy of the numbers.
        mPhonesLayout.removeAllViews();
        // Tapping the numbers shows their call history.
        mPhonesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes every shown number, not just one, wrapped in an ArrayList as
                // putStringArrayListExtra requires.
                startActivity(new Intent(getActivity(), CallLogDetailActivity.class)
                        .putStringArrayListExtra(CallLogDetailActivity.INTENT_PHONES, new ArrayList<String>(phones)));
            }
        });
        // One text row per number, in list order, at 25dip in white. The rows set no listener of
        // their own, so the layout's listener handles taps.
        for (String phone : phones) {
            TextView textView = new TextView(this);
            textView.setText(phone);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            mPhonesLayout.addView(textView);
        }

    }

    //非联系人号码，只显示号码
    private void fillPhoneContactView() {
        // The Handler is created on the main thread in onCreate, so after 300 ms this runs on the
        // UI thread and shows a one-item list holding mPhone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<String> phones = new ArrayList<String>();
                phones.add(mPhone);
                fillPhones(phones);
            }
        }, 300);

    }

    private void initShortCutContactDetail() {

        // Both extras come from the shortcut; if either is missing, the contact cannot be
        // recovered.
        final String name = getIntent().getStringExtra(INTENT_CNAME);
        final String phone = getIntent().getStringExtra(INTENT_PHONE);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            // Announces the shortcut's id as deleted and returns, leaving the screen open with
            // empty views.
            CustomToast.makeText(this, "联系人不存在").show();
            Intent intent = new Intent("simple.ACTION_CONTACT_DELETE");
            ArrayList<String> ids = new ArrayList<String>();
            ids.add(String.valueOf(contactId));
            intent.putExtra("contactId", ids);
            sendBroadcast(intent);
            return;
        }

        //请求数据采用子线程
        new Thread() {
            @Override
            public void run() {
                // The result, possibly null, goes to fillResultView, which reports a null as a
                // missing contact.
                contactInfo = ContactUtils.getContactByNamePhone(getApplicationContext(), phone, name);
                ContactsSimpleDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillResultView();
                    }
                });
            }
        }.start();

    }

    /**
     * Opens the same editor as tapping the photo, with the current contactId; the edited contact
     * returns through onActivityResult.
     */
    public void clickNavTextView(View view) {
        Intent i = new Intent(ContactsSimpleDetailActivity.this, ContactsAddActivity.class);
        i.putExtra("id", contactId);
        startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * 拨打电话或发送短信
     */
    public void phoneNumberDetails(String mess, String address, double xmarks,
                                   double ymarks) {
        // The title is used only by the multi-number picker; any mess other than call or sms
        // leaves it null.
        String title = null;
        if ("call".equals(mess)) {
            title = "点击拨打电话";
        } else if ("sms".equals(mess)) {
            title = "点击发送短信";
        }

        //非联系人号码
        if (contactInfo == null && !TextUtils.isEmpty(mPhone)) {
            // The bare number stands in as both name and recipient for SMS, and the method returns
            // after this branch.
            if (mess.equals("sms")) {
                SendSms(mPhone, mPhone);
            } else {
                // With the SIM-choice preference on and more than one card, the user picks a card
                // first; otherwise the default call intent is used.
                boolean selectCard = sp.getBoolean(SharedPreferencesConfig.CARD_SET, false);
                if (selectCard) {
                    if (PhoneUtil.isMultiCards(getActivity())) {
                        //双卡情况弹出选择界面
                        SelectSimCardDialog simCardDialog = new SelectSimCardDialog(getActivity());
                        simCardDialog.setOnDialogCalback(new SelectSimCardDialog.OnDialogCalback() {
                            @Override
                            public void onSelect(SelectSimCardDialog dialog, int selectId) {
                                // Only a selection places the call; cancelling the card dialog
                                // does nothing.
                                Call(mPhone, selectId);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(SelectSimCardDialog dialog) {

                            }
                        });
                        simCardDialog.show();
                    } else {
                        Call(mPhone);
                    }
                } else {
                    Call(mPhone);
                }

            }
            return;
        }
        // Reached when contactInfo is non-null or mPhone is empty; if contactInfo is null and
        // mPhone is empty, nothing happens.
        if (contactInfo != null) {
            if (contactInfo.phones != null && !contactInfo.phones.isEmpty()) {
                // A single number is used directly, with the same SMS and SIM rules as the
                // non-contact branch.
                if (contactInfo.phones.size() == 1) {
                    final String phone = contactInfo.phones.get(0);

                    if (mess.equals("sms")) {
                        SendSms(contactInfo.displayName, phone);
                    } else {
                        boolean selectCard = sp.getBoolean(SharedPreferencesConfig.CARD_SET, false);
                        if (selectCard) {
                            if (PhoneUtil.isMultiCards(getActivity())) {
                                //双卡情况弹出选择界面
                                SelectSimCardDialog simCardDialog = new SelectSimCardDialog(getActivity());
                                simCardDialog.setOnDialogCalback(new SelectSimCardDialog.OnDialogCalback() {
                                    @Override
                                    public void onSelect(SelectSimCardDialog dialog, int selectId) {
                                        Call(phone, selectId);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel(SelectSimCardDialog dialog) {

                                    }
                                });
                                simCardDialog.show();
                            } else {
                                Call(phone);
                            }
                        } else {
                            Call(phone);
                        }
                    }

                } else {
                    // Several numbers open a picker, and the chosen number then goes through the
                    // same SMS or call path.
                    phonesDialogView = new MorePhonesDialogView(getActivity(), title, contactInfo.phones);
                    phonesDialogView.setOnSelectPhoneListener(new MorePhonesDialogView.OnSelectPhoneListener() {
                        @Override
                        public void setSelectPhone(String phone) {
                            // Under sms an empty selection drops to the call branch, where both
                            // Call methods ignore empty numbers, so nothing starts.
                            if (mess.equals("sms") && !TextUtils.isEmpty(phone)) {
                                SendSms(contactInfo.displayName, phone);
                            } else {
                                boolean selectCard = sp.getBoolean(SharedPreferencesConfig.CARD_SET, false);
                                if (selectCard) {
                                    if (PhoneUtil.isMultiCards(getActivity())) {
                                        //双卡情况弹出选择界面
                                        SelectSimCardDialog simCardDialog = new SelectSimCardDialog(getActivity());
                                        simCardDialog.setOnDialogCalback(new SelectSimCardDialog.OnDialogCalback() {
                                            @Override
                                            public void onSelect(SelectSimCardDialog dialog, int selectId) {
                                                Call(phone, selectId);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onCancel(SelectSimCardDialog dialog) {

                                            }
                                        });
                                        simCardDialog.show();
                                    } else {
                                        Call(phone);
                                    }
                                } else {
                                    Call(phone);
                                }
                            }
                            phonesDialogView.dismiss();
                        }
                    });
                    phonesDialogView.show();

                }


            } else {
                // A contact with no numbers only gets a toast.
                CustomToast.makeText(getActivity(), "您选择的联系人号码为空")
                        .show();
            }

        }
    }

    /**
     * Opens the in-app SMS composer with channel 1 and the recipient's name and number.
     */
    public void SendSms(String name, String phone) {
        Intent intent = new Intent(getActivity(), SmsSendActivity.class);
        intent.putExtra("channel", 1);
        intent.putExtra("phone", phone);
        intent.putExtra("name", name);
        startActivity(intent);
    }


    /**
     * Places the call directly with ACTION_CALL. Null or empty numbers are ignored, and any
     * exception, such as a missing call permission, is discarded.
     */
    public void Call(String phone) {

        try {
            if (phone != null && !TextUtils.isEmpty(phone)) {
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + phone));

                // 启动
                startActivity(phoneIntent);
            }

        } catch (Exception e) {
        }

    }

    /**
     * Places the call on the SIM picked in SelectSimCardDialog; failures are discarded as in the
     * single-argument version.
     */
    public void Call(String phone, int selectId) {

        try {
            if (phone != null && !TextUtils.isEmpty(phone)) {
                PhoneUtil.startActivityToCall(getActivity(), phone, selectId);
            }

        } catch (Exception e) {
        }

    }

    /**
     * 保存联系人
     */
    private void saveContact() {
        // Opens the editor prefilled with the unknown number; a saved contact returned in
        // onActivityResult turns this screen into that contact's detail view.
        Intent intent = new Intent(ContactsSimpleDetailActivity.this, ContactsAddActivity.class);
        intent.putExtra("phone", mPhone);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 从桌面移除
     *
     */
    private void remove() {
        // Asks for confirmation before handing the shortcut back for removal.
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setContentText("您确定要从桌面移除吗?");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                //移除时回传桌面位置参数
                Intent data = new Intent();
                data.putExtra("screenId", screenId);
                data.putExtra("cellX", cellX);
                data.putExtra("cellY", cellY);
                data.putExtra("container", container);
                // The lookup may not have returned a contact; the shortcut's own id stands in.
                data.putExtra("contactId", contactInfo != null ? contactInfo.contactId : contactId);
                // The desktop position extras let the caller find which shortcut to drop; the
                // result reaches only a caller that started this screen for a result.
                setResult(RESULT_OK, data);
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



    /**
     * 删除联系人
     */
    public void deleteContact() {
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setContentText("您确定要删除此联系人吗?");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                // Deletes every raw contact with this aggregate id, which removes the contact
                // itself; the returned value is the number of rows deleted.
                String where = ContactsContract.RawContacts.CONTACT_ID + " =?";
                String[] whereparams = {
                        String.valueOf(contactId)
                };
                int result = getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, where, whereparams);
                if (result != 0) {
                    //通知别的界面，某些联系人已删除
                    CustomToast.makeText(ContactsSimpleDetailActivity.this, "删除成功").show();
                    // Other screens get the deleted id in a one-item list, the same format
                    // fillResultView uses for a missing contact.
                    Intent intent = new Intent("simple.ACTION_CONTACT_DELETE");
                    ArrayList<String> ids = new ArrayList<String>();
                    ids.add(String.valueOf(contactId));
                    intent.putExtra("contactId", ids);
                    sendBroadcast(intent);
                    //手动finish详情界面
                    finish();
                } else {
                    // With zero rows deleted, the screen stays open and only shows a failure
                    // toast.
                    CustomToast.makeText(ContactsSimpleDetailActivity.this, "删除失败").show();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored entirely, including the call to
        // super.
        if (resultCode != RESULT_CANCELED && data != null) {
            if (requestCode == REQUEST_CODE) {
                // Only a ContactInfo under the data extra triggers a reload; its id replaces
                // contactId, and initData refreshes the labels, title button and views.
                ContactInfo info = (ContactInfo) data.getSerializableExtra("data");
                if (info != null) {
                    try {
                        contactId = info.contactId;
                        initData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
