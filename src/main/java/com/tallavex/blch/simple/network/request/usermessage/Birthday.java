/*
 * Birthday update request to HttpConstant.URL_BIRTHDAY. birthday is its only parameter and is
 * omitted when null.
 */
package com.tallavex.blch.simple.network.request.usermessage;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 修改生日
 *
 */
public class Birthday extends BaseRequest {
    public String birthday;  // yyyy-MM-dd

    public Birthday() {
        super();
        url = HttpConstant.URL_BIRTHDAY;
    }
}
