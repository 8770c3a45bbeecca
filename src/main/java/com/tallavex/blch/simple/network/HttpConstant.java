/*
 * Shared constants for the network layer. They cover result codes and JSON keys for server
 * replies, request method names, charset and timeout, and endpoint URLs built by appending paths
 * to the base URL.
 */
package com.tallavex.blch.simple.network;

/**
 * 常量
 *
 */
public class HttpConstant {

    /**  返回结果： 成功*/
    public static final int RESP_SUCESS_CODE = 0;
    
    /**  返回结果： 失败*/
    public static final int RESP_FAIL_CODE = 1;

    /**
     * Third result code, distinct from the success value 0 and the failure value 1.
     */
    public static final int RESP_OutTime_CODE = 2;
    /**  返回结果： 头 返回码*/
    public static final String RESP_CODE = "code";
    
    /**  返回结果： 头 数据*/
    public static final String RESP_DATA = "data";

    /**  访问地址*/
    public static final String URL = "http://app.service.example/";

    /**  请求方式 GET*/
    public static final String HTTP_GET = "GET";

    /**  请求方式 POST*/
    public static final String HTTP_POST = "POST";

    /**  网络访问失败时提示的文字*/
    public static final String HTTP_FAIL = "请求失败，请检查网络";

    /** 网络访问字符集  */
    public static final String CHARSET = "UTF-8";
    /** 网络访问超时设置 */
    public static final int TIME_OUT = 30000;

    /**
     * Written out in full rather than built from URL, so changing URL does not change this
     * download location.
     */
    public static final String APK_DOWNLOAD_URL = "http://app.service.example/uploadfiles/blch/apk/";


   /* 上传头像*/
    public static final String URL_UPDATAHEADPICTURE = URL + "appmember/updatePortrait2.do";
    //登出
    public static final String URL_LOGOUT=URL+"appmember/logout.do";
    //修改昵称
    public static final String URL_NICKNAME=URL+"appmember/updateNickname.do";
    //签名
    public static final String URL_SIGNATURE=URL+"appmember/updateSignature.do";
    //意见反馈
    public static final String URL_SUGGESTION=URL+"appfeedback/save2.do";
    //修改生日
    public static final String URL_BIRTHDAY=URL+"appmember/updateBirthday.do";

}
