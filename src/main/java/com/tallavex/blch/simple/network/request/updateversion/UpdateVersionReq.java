/*
 * Version-check request with no fields of its own, so it is sent with no parameters and the url as
 * is.
 */
package com.tallavex.blch.simple.network.request.updateversion;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 检查新版本
 *
 */
public class UpdateVersionReq extends BaseRequest {
    public UpdateVersionReq() {
        super();
        url = HttpConstant.URL + "appversion/getNewVersion.do";
    }
}
