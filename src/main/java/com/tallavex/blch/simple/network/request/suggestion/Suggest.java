/*
 * Feedback request whose url comes whole from HttpConstant.URL_SUGGESTION rather than
 * HttpConstant.URL plus a path.
 */
package com.tallavex.blch.simple.network.request.suggestion;

import com.tallavex.blch.simple.network.HttpConstant;
import com.tallavex.blch.simple.network.request.BaseRequest;

/**
 * 意见反馈
 *
 */
public class Suggest extends BaseRequest {
    public String contactInfo;  // 联系方式
    public String feedBackContent;

    public Suggest() {
        super();
        url = HttpConstant.URL_SUGGESTION;
    }
}
