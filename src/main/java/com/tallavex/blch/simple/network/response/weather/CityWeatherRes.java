/*
 * Gson target for the weather page: today's conditions plus a forecast list. The nested classes
 * are Serializable so the whole object can travel in an Intent. Temperatures stay strings and are
 * never parsed as numbers here.
 */
package com.tallavex.blch.simple.network.response.weather;

import com.tallavex.blch.simple.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

/**
 * 城市天气：今天和预报（天气页用，与 WeatherRes 同一份数据）
 *
 */
public class CityWeatherRes implements IJsonObj {
    public Today today;
    /**
     * Keeps the order of the JSON array, and is null when the key is absent.
     */
    public List<DayWeather> forecast;

    public static class Today implements Serializable {
        public String type;
        public String lowTemp;
        public String highTemp;
        /**  当前温度，如 12℃*/
        public String currTemp;
        /**  空气质量指数，可能为 "" 或 "null"*/
        public String aqi;
    }

    public static class DayWeather implements Serializable {
        public String type;
        public String lowTemp;
        public String highTemp;
        /**  yyyy-MM-dd*/
        public String date;
        /**  星期X*/
        public String week;
    }
}
