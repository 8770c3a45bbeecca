/*
 * Favorite-status query for one news item; the constructor receives the item's id and sets the
 * collect query endpoint.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 查询是否已收藏
 *
 */
public class IsStoreReq extends BaseRequest {
    public String newsId;

    public IsStoreReq(String newsId) {
        this.newsId = newsId;
        url = HttpConstant.URL + "appcollect/query.do";
    }
}
