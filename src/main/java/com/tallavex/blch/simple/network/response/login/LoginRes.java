/*
 * User record parsed from the data of a login response. Every field is a string, id included, and
 * stays null when its key is missing, since Gson sets only the keys present. Field names double as
 * JSON keys, so their exact spelling, such as backGround and intrMobile, must match the server.
 */
package com.tallavex.blch.simple.network.response.login;

import com.tallavex.blch.simple.network.response.IJsonObj;

/**
 * 登录成功返回的用户信息
 *
 */
public class LoginRes implements IJsonObj {
    private String id;
    private String mobile;
    private String nickName;
    /**  生日 yyyy-MM-dd*/
    private String birthday;
    /**  推荐人电话*/
    private String intrMobile;
    /**  邀请码*/
    private String inviteCode;
    /**  头像地址*/
    private String portrait;
    private String signature;
    private String backGround;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIntrMobile() {
        return intrMobile;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSignature() {
        return signature;
    }

    public String getBackGround() {
        return backGround;
    }
}
