/*
 * Plain holder for one SMS row, filled by SmsTools.getSingleSmsList and read by the list adapters.
 * The two public flags are view state that the adapters toggle directly.
 */
package com.tallavex.blch.simple.sms.smsbean;

/**
 * 一条短信。在会话列表中id为thread_id，在单个联系人短信列表中id为短信的_id
 */
public class SmsBean {
    private int id;
    private String phone;
    private String name;
    private String content;
    /**
     * 时间，毫秒数的字符串
     */
    private String date;
    /**
     * 短信类型：1收到，2发出，3草稿
     */
    private int type;
    /**
     * 是否正在语音播报
     */
    public boolean isVoice;
    /**
     * 选择删除时是否选中
     */
    public boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    /**
     * Must hold a numeric millisecond string, because the adapters call Long.parseLong on it.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Compared against Telephony.Sms.MESSAGE_TYPE_INBOX and MESSAGE_TYPE_DRAFT in
     * SmsSingleListAdapter.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
