/*
 * Comment posting request; the caller fills newsId and content, and the constructor points the
 * inherited url at the publish endpoint.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 评论
 *
 */
public class WriteCommentReq extends BaseRequest {
    public String newsId;

    public String content;

    public WriteCommentReq() {
        super();
        url = HttpConstant.URL + "appnewscomments/publishNewsComments.do";
    }
}
