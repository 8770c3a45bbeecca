/*
 * Implemented by the screen that owns the selected-recipient list and removes the entry.
 */
package com.tallavex.blch.simple.sms.listener;

/**
 * 已选联系人列表中某一项被移除时回调，position为被移除项的位置
 */
public interface DataChangeListener {
    void onDataChangeListener(int position);
}
