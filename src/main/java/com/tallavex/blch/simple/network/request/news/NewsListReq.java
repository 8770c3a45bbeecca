/*
 * News page request by category, starting news id, app version and page size, all strings. It
 * targets the getNews2 endpoint shared with NewsRecommendReq.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 新闻请求实体
 *
 */
public class NewsListReq extends BaseRequest {
    /** 新闻属性 id */
    public String newsCatagoryId;
    /** 起始的新闻id*/
    public String newsId;
    /** app版本号 */
    public String version;
    public String pageSize;

    public NewsListReq() {
        super();
        url = HttpConstant.URL + "appnews/getNews2.do";
    }
}
