/*
 * Turns a request object into an OkHttp call through one client shared by all instances. doGet and
 * doPost collect the parameters through fields, and execute attaches the cookie header and
 * enqueues the call. Each outcome ends in either onResponse or onError on the main thread.
 * getNewsUrl is a separate static helper that only rewrites a url.
 */
package com.tallavex.blch.simple.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.network.request.BaseRequest;
import com.tallavex.blch.simple.network.response.JsonStrResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：请求实体的 public 字段（url 除外）作为参数，GET 放在地址后，POST 作为表单。
 * 带上会话 Cookie；返回结果在工作线程解析，回调在主线程执行。
 *
 */
public class OkHttpUtil {

    /**
     * Static, so every instance shares this client's connection pool and the same
     * HttpConstant.TIME_OUT, in milliseconds, for connect, read and write.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(HttpConstant.TIME_OUT, TimeUnit.MILLISECONDS)
            .readTimeout(HttpConstant.TIME_OUT, TimeUnit.MILLISECONDS)
            .writeTimeout(HttpConstant.TIME_OUT, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread created
     * this instance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OkHttpUtil() {
    }

    public void doGet(BaseRequest req, OkHttpCallBack callBack) {
        String params = getParams(req);
        String url = params.isEmpty() ? req.url : req.url + (req.url.contains("?") ? "&" : "?") + params;
        execute(new Request.Builder().url(url).get(), callBack);
    }

    public void doPost(BaseRequest req, OkHttpCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        // Uses the same sorted map as GET, but the values are added raw because FormBody encodes
        // them itself.
        for (Map.Entry<String, String> param : fields(req).entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        execute(new Request.Builder().url(req.url).post(form.build()), callBack);
    }

    /** 请求参数按名字排序的 name=value&…，同样的参数总得到同样的字符串，可作缓存的键 */
    public String getParams(BaseRequest req) {
        StringBuilder params = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : fields(req).entrySet()) {
                if (params.length() > 0) {
                    params.append('&');
                }
                // Keys and values are encoded with HttpConstant.CHARSET. For example, nickName "a
                // b" becomes "nickName=a+b".
                params.append(URLEncoder.encode(param.getKey(), HttpConstant.CHARSET)).append('=')
                        .append(URLEncoder.encode(param.getValue(), HttpConstant.CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset surfaces as an unchecked exception to the caller of doGet or
            // getParams.
            throw new IllegalStateException(e);
        }
        return params.toString();
    }

    /** 新闻页地址：已登录时带上用户 id，页面据此显示该用户的点赞和收藏 */
    public static String getNewsUrl(Context context, String url) {
        if (!MyApplication.isLogin()) {
            return url;
        }
        // Uri.Builder keeps any existing query and encodes the appended memberId value.
        return Uri.parse(url).buildUpon().appendQueryParameter("memberId", User.getInstance().getId()).build().toString();
    }

    /** 非 null 的 public 实例字段（url 除外），按名字排序 */
    private static Map<String, String> fields(BaseRequest req) {
        // TreeMap orders the entries by field name. Reflection returns fields in no fixed order,
        // and without the sort the output would not be repeatable.
        Map<String, String> params = new TreeMap<>();
        // getFields also returns inherited public fields, which is why BaseRequest's url has to be
        // skipped by name; static constants are skipped too.
        for (Field field : req.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || "url".equals(field.getName())) {
                continue;
            }
            try {
                Object value = field.get(req);
                // Null fields are left out entirely. Primitive fields always have a value, so an
                // unset int pageSize is sent as "pageSize=0".
                if (value != null) {
                    params.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private void execute(Request.Builder builder, final OkHttpCallBack callBack) {
        // Cookies are read each time execute runs, so a change to them applies to the calls made
        // after it.
        builder.header("Cookie", MyApplication.getCookies());
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callBack);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status is turned into an IOException so it reaches onError just
                    // like a network failure, with the code and url in its message.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    // Parsing runs on OkHttp's worker thread before anything is posted. Any
                    // exception it throws also goes to onError. The id argument is always 0.
                    final JsonStrResponse result = callBack.parseNetworkResponse(response, 0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callBack);
                } finally {
                    // Closing in finally releases the response on every path, including when
                    // parsing throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Posted like onResponse, so onError also runs on the UI thread, even for failures from the
     * worker thread.
     */
    private void sendError(final Call call, final Exception e, final OkHttpCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(call, e, 0);
            }
        });
    }
}
