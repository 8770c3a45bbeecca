/*
 * Latest version data from the server. The int versionCode reads as 0 when the key is missing, and
 * downloadUrl reads as null.
 */
package com.tallavex.blch.simple.network.response.updateversion;

import com.tallavex.blch.simple.network.response.IJsonObj;

/**
 * 最新版本
 *
 */
public class UpdateVersionRes implements IJsonObj {
    private int versionCode;
    /**  安装包地址*/
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
