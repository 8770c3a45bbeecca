/*
 * Like request for one news item; the caller sets newsId after construction.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 点赞
 *
 */
public class ClickLikeReq extends BaseRequest {
    public String newsId ;

    public ClickLikeReq() {
        super();
        url = HttpConstant.URL + "applikeslog/save.do";
    }
}
