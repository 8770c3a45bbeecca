/*
 * Caches one weather record per city in the SQLite table weatherInfo, through a database opened
 * once and held by the singleton from getDao. addOrUpdate looks up the cityId first to choose
 * between insert and update. Both queries return the first matching row as a WeatherInfo, or null.
 * The insert, update, delete and query methods catch and print their exceptions, so a failure
 * shows only as no effect or a null result.
 */
package com.tallavex.blch.simple.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallavex.blch.simple.weather.db.WeatherDBOpenHelper;

/**
 * 天气数据存储
 */
public class WeatherInfoDao {
    private SQLiteDatabase db;
    private static WeatherInfoDao dao;
    /**
     * Opens the writable database once; the context is used only here.
     */
    private WeatherInfoDao(Context context){
        db = WeatherDBOpenHelper.getHelper(context).getWritableDatabase();
    }

    /**
     * The class lock ensures only the first caller creates the instance. Later calls get that same
     * instance and their context is ignored.
     */
    public static WeatherInfoDao getDao(Context context){
        synchronized (WeatherInfoDao.class){
            if (dao == null){
                dao = new WeatherInfoDao(context);
            }
        }
        return dao;
    }

    /**
     * 若存在, 则更新; 若不存在, 则新建
     * @param info
     */
    public void addOrUpdate(WeatherInfo info){
        // Whether a record exists is decided by cityId alone.
        WeatherInfo stored = queryByCityId(info.getCityId());
        if (stored != null)
            update(info);
        else
            insert(info);
    }

    /**
     * 添加一条数据
     * @param info
     */
    public void insert(WeatherInfo info) {
        try {
            ContentValues cValue = new ContentValues();
            cValue.put("cityId", info.getCityId());
            cValue.put("cityName", info.getCityName());
            cValue.put("districtName", info.getDistrictName());
            cValue.put("weatherJson", info.getWeatherJson());
            cValue.put("updateTime", info.getUpdateTime());
            db.insert("weatherInfo", null, cValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除一条数据
     * @param cityId
     */
    public void delete(String cityId){
        try {
            db.execSQL("DELETE FROM weatherInfo WHERE cityId=?", new String[]{cityId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新一条数据
     * @param info
     */
    public void update(WeatherInfo info){
        try {
            // Only weatherJson and updateTime change; cityName and districtName keep the values
            // stored at insert.
            db.execSQL("UPDATE weatherInfo SET weatherJson=?,updateTime=? WHERE cityId=?",
                    new Object[]{info.getWeatherJson(), info.getUpdateTime(), info.getCityId()});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据cityId查询一条数据
     * @param cityId
     * @return
     */
    public WeatherInfo queryByCityId(String cityId){
        WeatherInfo info = null;
        try {
            Cursor c = db.rawQuery("SELECT cityId,cityName,districtName,weatherJson,updateTime FROM weatherInfo WHERE cityId=?", new String[]{cityId});
            // After the count check, moveToNext lands on the first row, and any further rows are
            // ignored.
            if (c != null && c.getCount() > 0){
                if (c.moveToNext()){
                    info = new WeatherInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4));
                }
            }
            if (c != null)
                c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 根据城市名和区县名查询一条数据
     * @param cityName
     * @param districtName
     * @return
     */
    public WeatherInfo query(String cityName, String districtName){
        // Returns null up front only when both names are null; a single null is still passed on to
        // the query.
        if (cityName == null && districtName == null)
            return null;
        WeatherInfo info = null;
        try {
            Cursor c = db.rawQuery("SELECT cityId,cityName,districtName,weatherJson,updateTime FROM weatherInfo WHERE cityName=? AND districtName=?",
                    new String[]{cityName, districtName});
            if (c != null && c.getCount() > 0){
                if (c.moveToNext()){
                    info = new WeatherInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4));
                }
            }
            if (c != null)
                c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }
}
