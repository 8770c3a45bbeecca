package com.tallavex.blch.simple.common;

/**
 * 全局常量
 *
 */
public class Constant {

    /** 专属客服电话，VersionManager.getServiceNumber() 从服务器取到后会更新它 */
    public static String CUSTOMER_SERVICE_TEL = "4000000000";
}
