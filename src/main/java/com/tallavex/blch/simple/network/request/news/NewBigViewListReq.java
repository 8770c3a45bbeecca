/*
 * Requests a page of comments for a news item. pageSize is always sent (0 if unset), while newsId
 * and commentId are sent only when non-null.
 */
package com.tallavex.blch.simple.network.request.news;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 查询新闻大图请求评论列表实体
 *
 */
public class NewBigViewListReq extends BaseRequest {

    public int pageSize;
    /** 新闻id*/
    public String newsId;
    /** 评论id*/
    public String commentId;

    public NewBigViewListReq() {
        super();
        url = HttpConstant.URL + "appnewscomments/getNewsComment.do";
    }
}
