/*
 * Reuses AppListRes.ListBean for its items, so any change to that class also changes how this list
 * parses.
 */
package com.tallavex.blch.simple.network.response;

import com.tallavex.blch.simple.network.response.appstore.AppListRes;

import java.util.List;

/**
 * 常用工具和玩法列表
 *
 */
public class ToolsAndFunRes implements IJsonObj {

    private List<AppListRes.ListBean> list;

    public List<AppListRes.ListBean> getList() {
        return list;
    }
}
