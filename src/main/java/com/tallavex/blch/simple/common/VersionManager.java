package com.tallavex.blch.simple.common;

import android.text.TextUtils;

import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.config.ServiceNumberReq;
import com.tallavex.blch.simple.network.request.config.ServiceNumberRes;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;

import okhttp3.Call;

/**
 * 从服务器更新应用用到的配置
 *
 */
public class VersionManager {

    /** 向服务器取客服热线，取到后更新 Constant.CUSTOMER_SERVICE_TEL，否则保留原号码 */
    public static void getServiceNumber() {
        new OkHttpUtil().doGet(new ServiceNumberReq(), new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (response != null && response.isSuccess()) {
                    JsonObjResponse<ServiceNumberRes> res = JsonObjResponse.newInstance(ServiceNumberRes.class, response);
                    if (res != null && res.jsonObj != null && !TextUtils.isEmpty(res.jsonObj.phone)) {
                        Constant.CUSTOMER_SERVICE_TEL = res.jsonObj.phone;
                    }
                }
            }
        });
    }
}
