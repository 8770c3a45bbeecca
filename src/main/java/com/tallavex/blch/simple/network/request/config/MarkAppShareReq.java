/*
 * Request that reports an app share for the running version. It needs a Context because DeviceUtil
 * reads the version code through it, and string concatenation turns that code into text, so a code
 * of 12 is stored as "12".
 */
package com.tallavex.blch.simple.network.request.config;

import android.content.Context;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;
import com.tallavex.blch.simple.util.DeviceUtil;

public class MarkAppShareReq extends BaseRequest {
    public String version;

    public MarkAppShareReq(Context context) {
        this.version = "" + DeviceUtil.getVersionCode(context);
        url = HttpConstant.URL + "appversion/updateVersionShareNum.do";
    }
}
