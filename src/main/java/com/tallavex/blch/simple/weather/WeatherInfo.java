/*
 * Plain holder for one cached weather entry: the city and district names, the weather JSON text
 * and the time it was saved.
 */
package com.tallavex.blch.simple.weather;

/**
 * 天气缓存条目：weather.db 中 weatherInfo 表的一行（城市的天气 JSON 及其保存时间）
 */
public class WeatherInfo {
    /**
     * WeatherUtils fills this with the city id the server returned, which may differ from the id
     * that was requested.
     */
    private String cityId;
    private String cityName;
    private String districtName;
    /**
     * Raw JSON of the response data, parsed again into CityWeatherRes on each cache hit.
     */
    private String weatherJson;
    /**
     * Milliseconds since the epoch. WeatherUtils treats the entry as stale once it is more than
     * one hour older than System.currentTimeMillis().
     */
    private long updateTime;

    public WeatherInfo() {
    }

    public WeatherInfo(String cityId, String cityName, String districtName, String weatherJson, long updateTime) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.districtName = districtName;
        this.weatherJson = weatherJson;
        this.updateTime = updateTime;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getWeatherJson() {
        return weatherJson;
    }

    public void setWeatherJson(String weatherJson) {
        this.weatherJson = weatherJson;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
