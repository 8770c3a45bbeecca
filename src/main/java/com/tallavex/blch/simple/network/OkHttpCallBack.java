/*
 * Base OkHttp callback that reads each response body once as a string and parses it with Gson into
 * a JsonStrResponse. It then copies the response's Set-Cookie values into MyApplication. The
 * result handlers are left to subclasses.
 */
package com.tallavex.blch.simple.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

public abstract class OkHttpCallBack extends Callback<JsonStrResponse> {
    /**
     * Cookies are stored only after parsing succeeds, because an exception from fromJson skips
     * setCookies.
     */
    @Override
    public JsonStrResponse parseNetworkResponse(final Response response, int id) throws Exception {
        String jsonStr = null;
        JsonStrResponse jsonStrResponse = null;
        try {
            jsonStr = response.body().string();
            Gson gson = new Gson();
            jsonStrResponse = gson.fromJson(jsonStr, JsonStrResponse.class);
            Headers headers = response.headers();
            setCookies(headers);
        } catch (Exception e) {
            e.printStackTrace();
            // 交给 onError，不把 null 当作结果
            throw e;
        }
        return jsonStrResponse;
    }

    /**
     * 设置Cookie
     *
     * @param headers
     */
    private void setCookies(Headers headers) {
        //获得Cookie
        List<String> values = headers.values("Set-Cookie");
        // Example: the headers "a=1; Path=/" and "b=2" build "a=1;b=2;", and the trailing
        // semicolon is then removed, giving "a=1;b=2".
        String cookie = "";
        for (String value : values) {
            // 只保留 name=value 部分，没有属性时取整条
            int end = value.indexOf(";");
            cookie += (end < 0 ? value : value.substring(0, end)) + ";";
        }
        //调用截取字符串的方法substring(start,end)
        if (!"".equals(cookie)) {
            cookie = cookie.substring(0, cookie.length() - 1);
        }
        // With no Set-Cookie headers the string stays empty, and the stored cookie is left
        // unchanged.
        if (!"".equals(cookie)) {
            MyApplication.setCookies(cookie);
        }

    }

    /**
     * Copies a non-empty Cookie header into the application's stored cookie; null or empty values
     * are ignored.
     */
    private void getAuthToken(Headers headers) {
        String cookie = headers.get("Cookie");
        if (!TextUtils.isEmpty(cookie)) {
            MyApplication.setCookies(cookie);
        }
    }
}
