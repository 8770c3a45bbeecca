/*
 * Asks the server to send an SMS code to mobile. mobile, type and code become parameters, and any
 * of them left null is omitted.
 */
package com.tallavex.blch.simple.network.request.smsconfirm;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 获取短信验证码
 *
 */
public class SmsConfirmCodeReq extends BaseRequest {
    public String mobile;
    public String type;  // login 或 register
    public String code;  // 由手机号算出的校验码

    public SmsConfirmCodeReq() {
        super();
        url = HttpConstant.URL + "appsms/sendCode.do";
    }
}
