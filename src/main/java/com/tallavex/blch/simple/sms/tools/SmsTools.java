package com.tallavex.blch.simple.sms.tools;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;

import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.sms.smsbean.SmsBean;
import com.tallavex.blch.simple.sms.smsbean.SmsContactBean;
import com.tallavex.blch.simple.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信工具：联系人查询、发送、读取和删除短信
 */
public class SmsTools {

    /**
     * 根据号码查联系人姓名，没有对应的联系人时返回null
     */
    public static String getContactsName(Context context, String phone) {
        // Empty or null numbers return null without querying contacts.
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        ContactInfo info = ContactUtils.getContactByPhone(context, phone, false);
        return info == null ? null : info.displayName;
    }

    /**
     * 按姓名或号码搜索联系人，每个号码一项
     */
    public static List<SmsContactBean> getPhoneContacts(Context context, String key) {
        List<SmsContactBean> list = new ArrayList<>();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR "
                + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?";
        // key matches anywhere in the name or number through %key%. Rows come from the phone data
        // table, so a contact with two numbers yields two beans with the same contactId.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, selection, new String[]{"%" + key + "%", "%" + key + "%"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SmsContactBean bean = new SmsContactBean();
                bean.setContactId(cursor.getLong(0));
                bean.setName(cursor.getString(1));
                bean.setPhone(cursor.getString(2));
                list.add(bean);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 发送短信并写入已发送。selectId为-1时用默认卡，0、1为卡槽
     *
     * @return 号码或内容为空、卡槽无卡时返回false
     */
    public static boolean sendSms(Context context, String phone, String content, int selectId) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(content)) {
            return false;
        }
        // Example: selectId 1 asks PhoneUtil for slot 1; with no card there it returns null and
        // nothing is sent.
        int subId = SmsManager.getDefaultSmsSubscriptionId();
        if (selectId != -1) {
            SubscriptionInfo info = PhoneUtil.getSubcriptionInfo(context, selectId);
            if (info == null) {
                return false;
            }
            subId = info.getSubscriptionId();
        }
        SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subId);
        // divideMessage splits long text into parts that are sent as one multipart SMS. No sent or
        // delivery intents are passed, so the result is not reported back.
        smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(content), null, null);
        // 作为默认短信应用时系统不再记录发出的短信，需自己写入
        store(context, "sent", phone, content, 1);
        return true;
    }

    /**
     * 收到的短信写入收件箱（未读）。作为默认短信应用时系统不再记录收到的短信
     *
     * @return 短信所在会话的thread_id
     */
    public static long saveReceivedSms(Context context, String phone, String content) {
        // Stored unread (read 0), so the message counts as unread until markRead clears it.
        Uri uri = store(context, "inbox", phone, content, 0);
        long threadId = 0;
        // The provider assigns thread_id on insert, so the new row is queried by its _id; if no
        // row comes back the result stays 0.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"thread_id"},
                "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                threadId = cursor.getLong(0);
            }
            cursor.close();
        }
        return threadId;
    }

    private static Uri store(Context context, String box, String phone, String content, int read) {
        ContentValues values = new ContentValues();
        values.put("address", phone);
        values.put("body", content);
        values.put("date", System.currentTimeMillis());
        values.put("read", read);
        return context.getContentResolver().insert(Uri.parse("content://sms/" + box), values);
    }

    /**
     * 会话threadId中收到的短信全部标为已读
     */
    public static int markRead(Context context, long threadId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Only unread received messages (type 1) change. Returns how many rows were updated, 0
        // when none.
        return context.getContentResolver().update(Uri.parse("content://sms/"), values,
                "thread_id = ? AND type = 1 AND read = 0", new String[]{String.valueOf(threadId)});
    }

    /**
     * 与某号码的全部短信，按时间从早到晚
     */
    public static List<SmsBean> getSingleSmsList(Context context, String phone) {
        List<SmsBean> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/"),
                new String[]{"_id", "address", "date", "type", "body"}, "address = ?", new String[]{phone}, "date ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SmsBean bean = new SmsBean();
                bean.setId(cursor.getInt(0));
                bean.setPhone(cursor.getString(1));
                // Milliseconds kept as a string, matching SmsBean.date.
                bean.setDate(String.valueOf(cursor.getLong(2)));
                bean.setType(cursor.getInt(3));
                bean.setContent(cursor.getString(4));
                list.add(bean);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 删除会话threadId中的一条短信
     *
     * @return 删除的条数，1为成功，0为未删除（没有短信权限）
     */
    public static int deleteSms(Context context, long threadId, int smsId) {
        // Both thread and message id must match, so a message id from another thread deletes
        // nothing.
        return context.getContentResolver().delete(Uri.parse("content://sms/"), "thread_id = ? AND _id = ?",
                new String[]{String.valueOf(threadId), String.valueOf(smsId)});
    }
}
