/*
 * Child-city list request. Parameter names are taken straight from field names, so the uppercase
 * names are sent as they stand, e.g. PARENTCODE=100000.
 */
package com.tallavex.blch.simple.network.request.weather;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 下级城市列表
 *
 */
public class GetCityReq extends BaseRequest {
    public String PARENTCODE;  // 上级城市代码，100000 为全国
    public String LEVEL;

    public GetCityReq() {
        super();
        url = HttpConstant.URL + "appcity/getCity.do";
    }
}
