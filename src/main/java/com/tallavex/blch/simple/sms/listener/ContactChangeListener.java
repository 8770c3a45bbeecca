/*
 * Callback that ContactObserver invokes on every change to the observed contacts data.
 */
package com.tallavex.blch.simple.sms.listener;

/**
 * 联系人数据变化监听
 */
public interface ContactChangeListener {
    void contactChange();
}
