/*
 * Gson fills the private birthday field from the data's birthday key. The class has no setter.
 */
package com.tallavex.blch.simple.network.response.login;

import com.tallavex.blch.simple.network.response.IJsonObj;

/**
 * 修改生日后服务器保存的生日
 *
 */
public class BirthdayRes implements IJsonObj {
    private String birthday;

    public String getBirthday() {
        return birthday;
    }
}
