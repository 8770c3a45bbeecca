/*
 * Field-less request whose constructor only points the inherited url at the customer-service
 * contact endpoint.
 */
package com.tallavex.blch.simple.network.request.config;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 客服热线的号码
 *
 */
public class ServiceNumberReq extends BaseRequest {

    public ServiceNumberReq() {
        url = HttpConstant.URL + "appCusSer/getContactPhone.do";
    }
}
