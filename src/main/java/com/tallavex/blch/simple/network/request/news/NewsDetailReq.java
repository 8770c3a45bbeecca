/*
 * News body request by newsId, pointing the inherited url at the getContent endpoint also used by
 * NewsBigViewReq.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 新闻详情正文请求实体
 *
 */
public class NewsDetailReq extends BaseRequest {

    public String newsId;

    public NewsDetailReq() {
        super();
        url = HttpConstant.URL + "appnews/getContent.do";
    }
}
