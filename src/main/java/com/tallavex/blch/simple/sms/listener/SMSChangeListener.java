/*
 * Callback that SMSObserver invokes on every change to the observed SMS data.
 */
package com.tallavex.blch.simple.sms.listener;

/**
 * 短信数据变化监听
 */
public interface SMSChangeListener {
    void DataChange();
}
