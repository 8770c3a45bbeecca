/*
 * Forwards each content change it is registered for to an SMSChangeListener, on the handler's
 * thread when a handler is given. selfChange is ignored.
 */
package com.tallavex.blch.simple.sms.listener;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 短信数据库监听，有变化时通知SMSChangeListener
 */
public class SMSObserver extends ContentObserver {
    private SMSChangeListener listener;

    public SMSObserver(Handler handler, SMSChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        listener.DataChange();
    }
}
