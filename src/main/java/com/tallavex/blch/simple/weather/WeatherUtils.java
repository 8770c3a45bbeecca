/*
 * Keeps three weather city slots in the default SharedPreferences and fetches each slot's weather,
 * serving it from the weather database while it is under an hour old. A slot string splits on
 * commas into id, city, district and a local or select flag. The lookup, duplicate and flag
 * methods compare only the city and district parts. The located city is kept under its own key,
 * and updateWeatherCityFlagIfNecessary uses it to rewrite the flags. Weather arrives through
 * CityWeatherCallback, either from the cache at once or from the network later.
 */
package com.tallavex.blch.simple.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.weather.WeatherReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.weather.CityWeatherRes;
import com.tallavex.blch.simple.network.response.weather.WeatherRes;

import okhttp3.Call;

/**
 * 天气城市管理：三个城市槽位（0-2）各存 "id,城市,区县,local|select"，键为 SharedPreferencesConfig.weather + 槽位；
 * 定位城市另存为 "code,城市,区县"。城市天气在有效期内取自 weather.db，否则向服务器请求并更新缓存。
 */
public class WeatherUtils {
    private static final int CITY_COUNT = 3;
    private static final String LOCAL_CITY = "weather_local_city";
    private static final String LOCAL = "local";
    private static final String SELECT = "select";
    /** 缓存的天气在保存一小时后过期 */
    private static final long UPDATE_INTERVAL = 60 * 60 * 1000;

    private Context context;
    private SharedPreferences sp;

    public WeatherUtils(Context context) {
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** 槽位中的城市，空槽位为 "" */
    public String getWeatherCity(int i) {
        return sp.getString(SharedPreferencesConfig.weather + i, "");
    }

    public void setWeatherCity(int i, String city) {
        sp.edit().putString(SharedPreferencesConfig.weather + i, city).apply();
    }

    /**
     * This removes whatever preference key is given, so callers must pass the full slot key:
     * SharedPreferencesConfig.weather plus the slot number.
     */
    public void removeCity(String key) {
        sp.edit().remove(key).apply();
    }

    /** 城市名与区县名都相同的城市已在某个槽位中 */
    public boolean isExistCity(String city) {
        // The city string must have at least three comma parts. An empty slot splits to one part
        // and is skipped.
        String[] c = city.split(",");
        for (int i = 0; i < CITY_COUNT; i++) {
            String[] s = getWeatherCity(i).split(",");
            if (s.length > 2 && s[1].equals(c[1]) && s[2].equals(c[2])) {
                return true;
            }
        }
        return false;
    }

    /** 第一个空槽位，没有则为 -1 */
    public int getEmptyCityPosition() {
        for (int i = 0; i < CITY_COUNT; i++) {
            if (TextUtils.isEmpty(getWeatherCity(i))) {
                return i;
            }
        }
        return -1;
    }

    /** 第一个有城市的槽位，没有则为 -1 */
    public int getFirstCityPage() {
        for (int i = 0; i < CITY_COUNT; i++) {
            if (!TextUtils.isEmpty(getWeatherCity(i))) {
                return i;
            }
        }
        return -1;
    }

    public int getCityPageCount() {
        int count = 0;
        for (int i = 0; i < CITY_COUNT; i++) {
            if (!TextUtils.isEmpty(getWeatherCity(i))) {
                count++;
            }
        }
        return count;
    }

    public String getLocalCity() {
        return sp.getString(LOCAL_CITY, "");
    }

    public void setLocalCity(String code, String city, String district) {
        sp.edit().putString(LOCAL_CITY, code + "," + city + "," + district).apply();
    }

    /** 标为 local 的槽位，没有则为 -1 */
    private int getLocalCityPosition() {
        for (int i = 0; i < CITY_COUNT; i++) {
            if (getWeatherCity(i).endsWith("," + LOCAL)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isLocalCityExist() {
        return getLocalCityPosition() != -1;
    }

    public boolean isFirstPageLocalCity() {
        return getLocalCityPosition() == 0;
    }

    /** 定位城市写入它已有的槽位；还没有时写入第一个空槽位 */
    public void addLocalWeatherCity(String cityId, String city, String district) {
        int pos = getLocalCityPosition();
        // With no local slot and no empty slot, pos stays -1 and nothing is written.
        if (pos == -1) {
            pos = getEmptyCityPosition();
        }
        if (pos != -1) {
            setWeatherCity(pos, cityId + "," + city + "," + district + "," + LOCAL);
        }
    }

    /** 各槽位的第四段跟随定位城市：与定位城市同名的标为 local，其余标为 select */
    public void updateWeatherCityFlagIfNecessary() {
        String[] local = getLocalCity().split(",");
        for (int i = 0; i < CITY_COUNT; i++) {
            String[] c = getWeatherCity(i).split(",");
            if (c.length > 2) {
                // A located city in any shape other than three parts marks every slot as select.
                // Example: located "c,A,B" and slot "9,A,B,select" give "9,A,B,local".
                boolean isLocal = local.length == 3 && c[1].equals(local[1]) && c[2].equals(local[2]);
                String city = c[0] + "," + c[1] + "," + c[2] + "," + (isLocal ? LOCAL : SELECT);
                // Only slots whose string changed are written, so repeated calls cause no
                // preference writes.
                if (!city.equals(getWeatherCity(i))) {
                    setWeatherCity(i, city);
                }
            }
        }
    }

    public boolean isOverUpdateTime(long updateTime) {
        // Example: an entry saved 61 minutes ago is 3,660,000 ms old, which exceeds 3,600,000, so
        // it is stale. One saved exactly one hour ago still counts as fresh.
        return System.currentTimeMillis() - updateTime > UPDATE_INTERVAL;
    }

    /** 槽位城市的天气：缓存未过期时取缓存，否则请求服务器 */
    public void getPageCityWeather(int page, CityWeatherCallback callback) {
        // The page must hold a city. The cache is looked up by city and district name, not by id.
        String[] c = getWeatherCity(page).split(",");
        WeatherInfo info = WeatherInfoDao.getDao(context).query(c[1], c[2]);
        if (info != null && !isOverUpdateTime(info.getUpdateTime())) {
            // A fresh cache hit calls back synchronously, before this method returns.
            callback.onWeather(new Gson().fromJson(info.getWeatherJson(), CityWeatherRes.class), info.getUpdateTime());
        } else {
            requestCityWeather(c[0], c[1], c[2], callback);
        }
    }

    /** 向服务器请求天气，按服务器返回的 cityId 存入缓存 */
    public void requestCityWeather(String cityId, final String city, final String district, final CityWeatherCallback callback) {
        WeatherReq req = new WeatherReq();
        req.cityId = cityId;
        req.cityName = city;
        req.districtName = district;
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {
            @Override
            public void onResponse(JsonStrResponse response, int id) {
                // A failed or empty reply is reported as an error, and the cache is left
                // unchanged.
                if (response == null || !response.isSuccess()) {
                    callback.onError();
                    return;
                }
                Gson gson = new Gson();
                String json = response.data.toString();
                long now = System.currentTimeMillis();
                // The same JSON is read twice: once as WeatherRes for the server's city id to
                // store, and once as CityWeatherRes for the caller. Both use the same timestamp,
                // now.
                String serverId = gson.fromJson(json, WeatherRes.class).getCityId();
                WeatherInfoDao.getDao(context).addOrUpdate(new WeatherInfo(serverId, city, district, json, now));
                callback.onWeather(gson.fromJson(json, CityWeatherRes.class), now);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError();
            }
        });
    }

    public interface CityWeatherCallback {
        void onWeather(CityWeatherRes res, long updateTime);

        void onError();
    }
}
