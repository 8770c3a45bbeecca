/*
 * Gson fills the private signature field from the data's signature key. The class has no setter.
 */
package com.tallavex.blch.simple.network.response.login;

import com.tallavex.blch.simple.network.response.IJsonObj;

/**
 * 修改签名后服务器保存的签名
 *
 */
public class SignatureRes implements IJsonObj {
    private String signature;

    public String getSignature() {
        return signature;
    }
}
