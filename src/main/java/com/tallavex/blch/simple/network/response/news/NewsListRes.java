/*
 * Public list of NewsInfo read directly. A missing list key leaves it null, which is distinct from
 * the empty list.
 */
package com.tallavex.blch.simple.network.response.news;

import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.network.response.IJsonObj;

import java.util.List;

/**
 * 新闻列表，空列表表示没有更多
 *
 */
public class NewsListRes implements IJsonObj {
    public List<NewsInfo> list;
}
