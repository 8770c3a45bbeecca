/*
 * Share-marking request; the caller sets newsreadlog_id, and the constructor points the inherited
 * url at the news editShare endpoint.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 标记新闻已分享
 *
 */
public class MarkNewsShareReq extends BaseRequest {
    public String newsreadlog_id;

    public MarkNewsShareReq() {
        super();
        url = HttpConstant.URL + "appnews/editShare.do";
    }
}
