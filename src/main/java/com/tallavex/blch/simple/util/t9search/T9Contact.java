package com.tallavex.blch.simple.util.t9search;

/**
 * 拨号盘 T9 搜索的一条联系人号码。
 */
public class T9Contact {
    public String contactId;
    public String name;
    public String number;
    /**
     * The T9 digits of each character of name, from T9SearchSupport.buildT9Key.
     */
    public String[] key;
    /**
     * Positions in name and in number that the last filter matched; null when that part did not
     * match.
     */
    public int[] nameMatchInfo;
    public int[] phoneNumberMatchInfo;

    public T9Contact(String contactId, String name, String number, String[] key) {
        this.contactId = contactId;
        this.name = name;
        this.number = number;
        this.key = key;
    }
}
