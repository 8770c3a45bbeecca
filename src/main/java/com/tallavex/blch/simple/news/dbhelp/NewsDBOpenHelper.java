/*
 * Creates and versions news.db with three tables: read marks, browsing history stored as JSON, and
 * followed categories. One helper, built on the first getHelper call, is shared by the three DAO
 * singletons.
 */
package com.tallavex.blch.simple.news.dbhelp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 资讯数据库：已读记录、浏览历史、我的关心
 */
public class NewsDBOpenHelper extends SQLiteOpenHelper {
	private static NewsDBOpenHelper helper;

	private NewsDBOpenHelper(Context context) {
		super(context, "news.db", null, 1);
	}

	public static NewsDBOpenHelper getHelper(Context context) {
		synchronized (NewsDBOpenHelper.class) {
			// The application context is kept, so the shared helper never holds on to the Activity
			// that first asked for it.
			if (helper == null)
				helper = new NewsDBOpenHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE newsIsRead(_id INTEGER PRIMARY KEY AUTOINCREMENT, newsId VARCHAR(50), time NUMBER(24))");
		db.execSQL("CREATE TABLE newsHistory(_id INTEGER PRIMARY KEY AUTOINCREMENT, newsId VARCHAR(50), json TEXT, createTime NUMBER(24))");
		db.execSQL("CREATE TABLE newsCare(_id INTEGER PRIMARY KEY AUTOINCREMENT, catagoryId INTEGER, name VARCHAR(100), icon VARCHAR(1024), position INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops all three tables and recreates them empty, so read marks, history and
		// followed categories are lost.
		db.execSQL("DROP TABLE IF EXISTS newsIsRead");
		db.execSQL("DROP TABLE IF EXISTS newsHistory");
		db.execSQL("DROP TABLE IF EXISTS newsCare");
		onCreate(db);
	}
}
