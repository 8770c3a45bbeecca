/*
 * Request with no fields of its own; its constructor only points the inherited url at the
 * advertisement-icon endpoint.
 */
package com.tallavex.blch.simple.network.request.advertisement;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

public class AdvertisementReq extends BaseRequest {
    public AdvertisementReq() {
        super();
        url = HttpConstant.URL + "appad/getAdvertisementIcon.do";
    }
}
