package com.tallavex.blch.simple.contact.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人信息，在界面之间以 Intent extra 传递。
 */
public class ContactInfo implements Serializable {
    /**
     * Contacts._ID as a decimal string.
     */
    public String contactId;
    public String displayName;
    /**
     * The contact's numbers in stored order; null when the contact has none.
     */
    public List<String> phones;
    /**
     * Photo bytes to store with the contact; null keeps the stored photo.
     */
    public byte[] head;
    public boolean isSelect;
    //全拼，供搜索使用
    public String pinyinName;
    //首字母，供搜索使用
    public String nameLetter;
}
