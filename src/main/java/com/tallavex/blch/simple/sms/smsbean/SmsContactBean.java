/*
 * Value holder for a recipient candidate from the contacts phone table. Equality uses contactId
 * and phone only, so two beans with the same contact and number match even if their names differ.
 */
package com.tallavex.blch.simple.sms.smsbean;

import android.text.TextUtils;

/**
 * 发短信时选择的联系人。联系人id和号码相同即为同一收件人
 */
public class SmsContactBean {
    private long contactId;
    private String name;
    private String phone;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SmsContactBean)) {
            return false;
        }
        SmsContactBean other = (SmsContactBean) o;
        return contactId == other.contactId && TextUtils.equals(phone, other.phone);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: built from the same two fields, with name excluded. The int cast
        // drops the high bits of large ids, which only causes more collisions.
        return (int) contactId * 31 + (phone == null ? 0 : phone.hashCode());
    }
}
