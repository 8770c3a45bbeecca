/*
 * Paged app-list request. Both pageSize and pageNo are strings, and the constructor points the
 * inherited url at the app query endpoint.
 */
package com.tallavex.blch.simple.network.request.appstore;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 获取应用列表请求实体类
 *
 */
public class AppListReq extends BaseRequest {
    /**  每页数量*/
    public String pageSize ;
    /**  第几页*/
    public String pageNo;

    public AppListReq() {
        super();
        url = HttpConstant.URL + "appappcontroller/query.do";
    }
}
