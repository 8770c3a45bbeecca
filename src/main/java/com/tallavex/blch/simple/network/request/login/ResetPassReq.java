/*
 * Password reset request holding a password and its confirmation as separate strings, targeting
 * the reset endpoint.
 */
package com.tallavex.blch.simple.network.request.login;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 重置密码请求实体
 *
 */
public class ResetPassReq extends BaseRequest {
    /**  密码*/
    public String password;
    /**  再次输入密码*/
    public String confirmPassword;

    public ResetPassReq() {
        super();
        url = HttpConstant.URL + "appmember/resetPassword.do";
    }
}
