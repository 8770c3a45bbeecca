/*
 * Holds the parsed envelope, with data kept as a raw JsonElement so that each caller picks its
 * target type later. A code that matches none of the three HttpConstant codes makes all three
 * checks below return false.
 */
package com.tallavex.blch.simple.network.response;

import com.google.gson.JsonElement;
import com.tallavex.blch.simple.network.HttpConstant;

/**
 * 返回结果：{"code":…,"msg":…,"data":…}
 *
 */
public class JsonStrResponse {

    /**  返回码*/
    public int code;
    /**  提示信息*/
    public String msg;
    /**  数据*/
    public JsonElement data;

    public boolean isSuccess() {
        return code == HttpConstant.RESP_SUCESS_CODE;
    }

    public boolean isFail() {
        return code == HttpConstant.RESP_FAIL_CODE;
    }

    /** 登录超时 */
    public boolean isOutTime() {
        return code == HttpConstant.RESP_OutTime_CODE;
    }

    /** data 的 JSON 文本，没有数据时为 null */
    public String getJsonString() {
        // Both an absent data key and {"data":null} give null. Anything else gives its compact
        // JSON text, e.g. "[1,2]".
        return data == null || data.isJsonNull() ? null : data.toString();
    }
}
