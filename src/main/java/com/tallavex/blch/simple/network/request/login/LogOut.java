/*
 * Field-less logout request that reuses the shared URL_LOGOUT constant as its url.
 */
package com.tallavex.blch.simple.network.request.login;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 登出请求
 *
 */
public class LogOut extends BaseRequest {

    public LogOut() {
        super();
        url = HttpConstant.URL_LOGOUT;
    }
}
