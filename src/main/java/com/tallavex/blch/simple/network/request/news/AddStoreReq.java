/*
 * Add-favorite request: the constructor takes the news id to save and points the inherited url at
 * the collect save endpoint.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 添加收藏请求实体
 *
 */
public class AddStoreReq extends BaseRequest {

    public String  newsId;

    public AddStoreReq(String newsId) {
        this.newsId = newsId;
        url = HttpConstant.URL + "appcollect/save.do";
    }


}
