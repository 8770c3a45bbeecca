/*
 * Forgot-password check request carrying a mobile number and a verification code; the constructor
 * points the inherited url at the mobile-code verification endpoint.
 */
package com.tallavex.blch.simple.network.request.login;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 忘记密码验证请求实体
 *
 */
public class ForgetPassReq extends BaseRequest {
    /**  电话*/
    public String mobile;
    /**  验证码*/
    public String code;

    public ForgetPassReq() {
        super();
        url = HttpConstant.URL + "appmember/verifyMobilecode.do";
    }
}
