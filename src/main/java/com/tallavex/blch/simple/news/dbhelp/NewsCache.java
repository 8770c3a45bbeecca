/*
 * Keeps news lists in the private "news_cache" preferences as one JSON string per request key, so
 * getCache reads back what addCache stored.
 */
package com.tallavex.blch.simple.news.dbhelp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.simple.news.bean.NewsInfo;

import java.util.List;

/**
 * 新闻列表缓存：以请求参数为key，保存列表的json
 */
public class NewsCache {
	private SharedPreferences sp;
	private Gson gson = new Gson();

	public NewsCache(Context context) {
		sp = context.getSharedPreferences("news_cache", Context.MODE_PRIVATE);
	}

	/**
	 * 没有缓存时返回null
	 */
	public List<NewsInfo> getCache(String key) {
		String cache = sp.getString(key, "");
		// A missing key yields the empty default, and Gson skips JSON it cannot parse, so both
		// cases return null.
		if (!TextUtils.isEmpty(cache)) {
			try {
				return gson.fromJson(cache, new TypeToken<java.util.ArrayList<NewsInfo>>() {}.getType());
			} catch (JsonSyntaxException ignore) {}
		}
		return null;
	}

	public void addCache(String key, List<NewsInfo> list) {
		// Writes asynchronously and replaces any list already stored under the same key.
		sp.edit().putString(key, gson.toJson(list)).apply();
	}
}
