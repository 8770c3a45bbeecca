/*
 * Request carrying the app version string and targeting the news category query endpoint; the
 * caller sets version.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 新闻兴趣请求实体
 *
 */
public class NewsAddCareReq extends BaseRequest {
    /** app版本号 */
    public String version;

    public NewsAddCareReq() {
        super();
        url = HttpConstant.URL + "appnewscatagory/query.do";
    }
}
