/*
 * Stand-in for okhttputils' Callback (com.zhy:okhttputils is not served by any registry):
 * the three members that network.OkHttpCallBack and network.OkHttpUtil use. parseNetworkResponse
 * runs on the worker thread; onResponse and onError are delivered on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
