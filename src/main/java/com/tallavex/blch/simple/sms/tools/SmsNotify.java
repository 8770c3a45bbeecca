package com.tallavex.blch.simple.sms.tools;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 短信通知栏
 */
public class SmsNotify {

    /**
     * 清除通知栏中的短信通知（进入短信界面时调用）
     */
    public static void cancelAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
