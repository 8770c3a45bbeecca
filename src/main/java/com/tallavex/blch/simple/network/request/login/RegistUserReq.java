/*
 * Registration request with mobile, code, password, referral code and device fields, all left for
 * the caller. The constructor only points the inherited url at the register endpoint.
 */
package com.tallavex.blch.simple.network.request.login;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 注册用户请求实体
 *
 */
public class RegistUserReq extends BaseRequest {
    /**  电话*/
    public String mobile ;
    /**  验证码*/
    public String code ;
    /**  密码*/
    public String password ;
    /**  推荐码*/
    public String referralCode ;

    public String deviceInfo;

    /**  设备 ID*/
    public String deviceId;

    public RegistUserReq() {
        super();
        url = HttpConstant.URL + "appregister/register.do";
    }
}
