/*
 * Paged favorites request. Unlike the other paged requests here, page and pageSize are ints,
 * passed to the constructor along with the collect get endpoint.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 收藏 列表
 *
 */
public class StoreListReq extends BaseRequest {

    public int page;
    public int pageSize;

    public StoreListReq(int page ,int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        url = HttpConstant.URL + "appcollect/get.do";
    }
}
