package com.tallavex.blch.simple.phone.bean;

import java.io.Serializable;

/**
 * 通话记录信息
 */
public class CallLogInfo implements Serializable {
    /**
     * Call log row _ID, which deleteCallLogById matches on.
     */
    public long id;
    //姓名
    public String name;
    //号码
    public String number;
    //联系人ID
    public long contactId = -1;

    public String label;

    public String labelType;

    //通话时间（时间戳）
    public long callDate;
    //通话时长
    public long callDuration;
    //通话类型：未接 已接 传出
    public int callType;

    public boolean isSelect;

}
