/*
 * Comment delete request; the caller sets commentId after the constructor points the inherited url
 * at the delete endpoint.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 删除评论
 *
 */
public class CommentDelReq extends BaseRequest {
    public String commentId ;

    public CommentDelReq() {
        super();
        url = HttpConstant.URL + "appnewscomments/deleteComments.do";
    }
}
