/*
 * Nickname update request to HttpConstant.URL_NICKNAME. nickName is its only parameter and is
 * omitted when null.
 */
package com.tallavex.blch.simple.network.request.usermessage;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 修改昵称
 *
 */
public class NickName extends BaseRequest {
    public String nickName;

    public NickName() {
        super();
        url = HttpConstant.URL_NICKNAME;
    }
}
