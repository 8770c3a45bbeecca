/*
 * Gson fills the public list with NewsInfo items, or leaves it null without a list key.
 */
package com.tallavex.blch.simple.network.response.news;

import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.network.response.IJsonObj;

import java.util.List;

/**
 * 收藏列表的一页
 *
 */
public class StoreListRes implements IJsonObj {
    public List<NewsInfo> list;
}
