/*
 * Request for the tools-and-play list by type. It carries type and createTime, and points the
 * inherited url at the queryByType endpoint.
 */
package com.tallavex.blch.simple.network.request;

import com.tallavex.blch.simple.network.HttpConstant;

/**
 * 常用工具 和 玩法
 *
 */
public class ToolsAndFunReq extends BaseRequest {
    /**  类型*/
    public String type;

    /**  创建日期*/
    public String createTime;

    public ToolsAndFunReq() {
        super();
        url = HttpConstant.URL + "appappcontroller/queryByType.do";
    }
}
