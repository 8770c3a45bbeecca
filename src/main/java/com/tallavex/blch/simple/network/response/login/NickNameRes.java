/*
 * Gson fills the private nickName field from the data's nickName key. The class has no setter.
 */
package com.tallavex.blch.simple.network.response.login;

import com.tallavex.blch.simple.network.response.IJsonObj;

/**
 * 修改昵称后服务器保存的昵称
 *
 */
public class NickNameRes implements IJsonObj {
    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
