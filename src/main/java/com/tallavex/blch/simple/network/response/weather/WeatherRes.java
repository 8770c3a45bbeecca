/*
 * Compact weather for the top bar: cityId plus today's type and temperature range. The fields are
 * private, filled by Gson, and read only through getters.
 */
package com.tallavex.blch.simple.network.response.weather;

import com.tallavex.blch.simple.network.response.IJsonObj;

/**
 * 定位城市的天气（顶栏用）
 *
 */
public class WeatherRes implements IJsonObj {
    private String cityId;
    private Today today;

    public String getCityId() {
        return cityId;
    }

    public Today getToday() {
        return today;
    }

    /**
     * Shares its name with CityWeatherRes.Today but has no currTemp or aqi, so Gson ignores those
     * keys when parsing into it.
     */
    public static class Today implements java.io.Serializable {
        /**  天气，如 多云*/
        private String type;
        private String highTemp;
        private String lowTemp;

        public String getType() {
            return type;
        }

        public String getHighTemp() {
            return highTemp;
        }

        public String getLowTemp() {
            return lowTemp;
        }
    }
}
