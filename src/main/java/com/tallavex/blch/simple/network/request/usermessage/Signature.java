/*
 * Signature update request to HttpConstant.URL_SIGNATURE. signature is its only parameter and is
 * omitted when null.
 */
package com.tallavex.blch.simple.network.request.usermessage;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 修改签名
 *
 */
public class Signature extends BaseRequest {
    public String signature;

    public Signature() {
        super();
        url = HttpConstant.URL_SIGNATURE;
    }
}
