/*
 * Config lookup request; the caller's keyName is stored, and the inherited url is pointed at the
 * config get endpoint.
 */
package com.tallavex.blch.simple.network.request.config;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 应用配置请求实体
 *
 */
public class AppConfigReq extends BaseRequest {

    public String keyName;

    public AppConfigReq(String keyName) {
        this.keyName = keyName;
        url = HttpConstant.URL + "appconfig/get.do";
    }
}
