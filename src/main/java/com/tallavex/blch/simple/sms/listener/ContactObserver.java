/*
 * Forwards each content change it is registered for to a ContactChangeListener, on the handler's
 * thread when a handler is given. selfChange is ignored.
 */
package com.tallavex.blch.simple.sms.listener;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 联系人数据库监听，有变化时通知ContactChangeListener
 */
public class ContactObserver extends ContentObserver {
    private ContactChangeListener listener;

    public ContactObserver(Handler handler, ContactChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        listener.contactChange();
    }
}
