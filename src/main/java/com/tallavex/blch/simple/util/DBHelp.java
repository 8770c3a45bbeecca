/*
 * Opens or creates download.db at schema version 2, holding one info table whose rows are keyed by
 * path and thid.
 */
package com.tallavex.blch.simple.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelp extends SQLiteOpenHelper{

	public DBHelp(Context context) {
		super(context, "download.db", null, 2);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建表,thid主键可以相同，但两个主键都相同时不可，主键相同则加入不成功
		db.execSQL("CREATE TABLE info(path VARCHAR(1024),name VARCHAR(1024),filelength INTEGER, thid INTEGER, done INTEGER,isloading INTEGER," +
				" PRIMARY KEY(path, thid))");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//删除表
		db.execSQL("DROP TABLE IF EXISTS info");
		onCreate(db);//重新创建表
	}

}
