/*
 * Device login request that carries the last known location and targets the loginExtend endpoint.
 */
package com.tallavex.blch.simple.network.request.login;

import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.common.LocationInfo;
import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 登录请求实体
 *
 */
public class LoginDeviceReq extends BaseRequest {

    /**  纬度*/
    public String lat;
    /**  经度*/
    public String lon;
    /**  省份*/
    public String province;
    /**  地址*/
    public String city;


    public LoginDeviceReq() {
        super();
        LocationInfo info = MyApplication.getInstance().getLocationInfo();
        // Without a LocationInfo, all four location fields stay null. With one, lat and lon become
        // strings via String.valueOf, and province and city are copied as they are.
        if (info != null){
            this.lat = String.valueOf(info.lat);
            this.lon = String.valueOf(info.lon);
            this.province = info.province;
            this.city = info.city;
        }

        url = HttpConstant.URL + "appuser/loginExtend.do";
    }
}
