/*
 * Converts a JsonStrResponse's data tree into an IJsonObj type with Gson. Each newInstance call
 * builds a new Gson.
 */
package com.tallavex.blch.simple.network.response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 把返回结果的 data 解析成实体
 *
 */
public class JsonObjResponse<T extends IJsonObj> {

    public T jsonObj;

    /** data 不是 T 的形状时返回 null */
    public static <T extends IJsonObj> JsonObjResponse<T> newInstance(Class<T> cls, JsonStrResponse response) {
        JsonObjResponse<T> res = new JsonObjResponse<>();
        try {
            // Null or JSON-null data makes Gson return null, so the caller gets a wrapper whose
            // jsonObj is null rather than a null wrapper.
            res.jsonObj = new Gson().fromJson(response.data, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
        return res;
    }
}
