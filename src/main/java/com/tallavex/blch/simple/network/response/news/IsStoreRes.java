package com.tallavex.blch.simple.network.response.news;

import com.tallavex.blch.simple.network.response.IJsonObj;

/**
 * 是否已收藏
 *
 */
public class IsStoreRes implements IJsonObj {
    /**  1 已收藏*/
    public int status;
}
