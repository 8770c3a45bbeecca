/*
 * Gson target for the app list. Every field is private and filled by reflection with no setters,
 * so the JSON keys must match the field names exactly.
 */
package com.tallavex.blch.simple.network.response.appstore;

import com.tallavex.blch.simple.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

/**
 * 应用商店推荐列表
 *
 */
public class AppListRes implements IJsonObj {

    /**
     * Stays null when the data has no list key, rather than becoming empty.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable so that entries can travel in an Intent along with the outer object. Only
     * parsing fills its fields, and each is a string, including appSize.
     */
    public static class ListBean implements Serializable {
        /**  图标地址*/
        private String appIcon;
        /**  名称*/
        private String name;
        /**  大小（M）*/
        private String appSize;
        /**  下载地址*/
        private String downloadUrl;
        /**  介绍*/
        private String appDetail;
        /**  包名*/
        private String appPackage;

        public String getAppIcon() {
            return appIcon;
        }

        public String getName() {
            return name;
        }

        public String getAppSize() {
            return appSize;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getAppDetail() {
            return appDetail;
        }

        public String getAppPackage() {
            return appPackage;
        }
    }
}
