/*
 * Posts and clears SMS notifications. showNotification builds one notification per conversation,
 * titled with the name or else the number. It sounds the tone chosen in preferences and opens
 * SmsSingleListActivity for that thread when tapped.
 */
package com.tallavex.blch.simple.sms.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.sms.SmsSingleListActivity;

/**
 * 短信通知栏
 */
public class SmsNotify {

    /**
     * 新短信通知：显示联系人姓名（没有时为号码）和内容，响所选的短信提示音，点击打开该会话。
     * 每个会话一条通知
     */
    public static void showNotification(Context context, long threadId, String phone, String name, String content) {
        // The preference stores a raw resource id, which is turned into an android.resource URI
        // for setSound; the default is sms_simple1.
        int tone = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(SharedPreferencesConfig.SMS_NOTIFICATION_NAME, R.raw.sms_simple1);
        Intent intent = new Intent(context, SmsSingleListActivity.class);
        intent.putExtra("cid", threadId);
        intent.putExtra("phone", phone);
        intent.putExtra("name", name);
        // The thread id serves as the PendingIntent request code, so each conversation keeps its
        // own intent. FLAG_UPDATE_CURRENT refreshes its extras when the same thread notifies
        // again.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(TextUtils.isEmpty(name) ? phone : name)
                .setContentText(content)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + tone))
                .setContentIntent(PendingIntent.getActivity(context, (int) threadId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same thread id gives the same notification id, so a second message in a thread replaces
        // the first notification.
        manager.notify((int) threadId, notification);
    }

    /**
     * 清除通知栏中的短信通知（进入短信界面时调用）
     */
    public static void cancelAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only the SMS ones.
        manager.cancelAll();
    }
}
