package com.tallavex.blch.simple.common;

/**
 * 定位信息
 *
 */
public class LocationInfo {
    /**  纬度*/
    public double lat;
    /**  经度*/
    public double lon;
    /**  省份*/
    public String province;
    /**  城市*/
    public String city;
}
