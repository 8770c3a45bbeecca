/*
 * Content request by newsId. Its field and endpoint match NewsDetailReq exactly, so the two differ
 * only in type.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 新闻图片查看正文请求实体
 *
 */
public class NewsBigViewReq extends BaseRequest {

    public String newsId;

    public NewsBigViewReq() {
        super();
        url = HttpConstant.URL + "appnews/getContent.do";
    }
}
