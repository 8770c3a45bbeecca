/*
 * Comment list request for one news item. The caller sets commentId and pageSize as strings, and
 * the constructor only sets the endpoint.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 评论列表
 *
 */
public class CommentListReq extends BaseRequest {
    /**  新闻id*/
    public String newsId;
    /**  评论id*/
    public String commentId;
    /**  评论数量*/
    public String pageSize;

    public CommentListReq() {
        super();
        url = HttpConstant.URL + "appnewscomments/getNewsComment.do";
    }
}
