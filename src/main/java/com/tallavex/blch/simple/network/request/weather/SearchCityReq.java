/*
 * City search by name. Renaming the field would rename the parameter the server receives.
 */
package com.tallavex.blch.simple.network.request.weather;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 按名字查城市
 *
 */
public class SearchCityReq extends BaseRequest {
    public String name;

    public SearchCityReq() {
        super();
        url = HttpConstant.URL + "appcity/searchCity.do";
    }
}
