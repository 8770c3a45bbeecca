/*
 * Weather request for one city. Of cityName, districtName and cityId, only the non-null ones are
 * sent as parameters.
 */
package com.tallavex.blch.simple.network.request.weather;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 城市天气
 *
 */
public class WeatherReq extends BaseRequest {
    public String cityName;
    public String districtName;
    public String cityId;

    public WeatherReq() {
        super();
        url = HttpConstant.URL + "appweather/getWeather.do";
    }
}
