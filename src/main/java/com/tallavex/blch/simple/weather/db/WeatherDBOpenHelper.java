/*
 * Provides one shared SQLite helper for "weather.db" at schema version 3, with a single
 * weatherInfo table holding city ids and names, weather JSON text and an update time.
 */
package com.tallavex.blch.simple.weather.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WeatherDBOpenHelper extends SQLiteOpenHelper {
	private static WeatherDBOpenHelper helper;

	private WeatherDBOpenHelper(Context context) {
		super(context, "weather.db", null, 3);
	}

	/**
	 * The first caller's context builds the instance; later calls return it and ignore their
	 * context argument.
	 */
	public static WeatherDBOpenHelper getHelper(Context context) {
		synchronized (WeatherDBOpenHelper.class) {
			if (helper == null)
				helper = new WeatherDBOpenHelper(context);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE weatherInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,cityId VARCHAR(50), cityName VARCHAR(100), districtName VARCHAR(100), weatherJson VARCHAR(1024), updateTime NUMBER(24))");
    }	
		

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every cached row, then onCreate rebuilds the empty table.
		db.execSQL("DROP TABLE IF EXISTS weatherInfo");
	    onCreate(db); 	
	}

}
