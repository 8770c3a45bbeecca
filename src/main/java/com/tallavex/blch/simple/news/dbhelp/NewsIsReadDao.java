/*
 * Keeps one read time per news id in newsIsRead. insertOrUpdate records a read through the shared
 * helper's database, and query tells whether a news item was read and when.
 */
package com.tallavex.blch.simple.news.dbhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallavex.blch.simple.news.bean.NewsIsReadInfo;

/**
 * 已读新闻记录
 */
public class NewsIsReadDao {
	private SQLiteDatabase db;
	private static NewsIsReadDao dao;

	private NewsIsReadDao(Context context) {
		db = NewsDBOpenHelper.getHelper(context).getWritableDatabase();
	}

	public static NewsIsReadDao getDao(Context context) {
		synchronized (NewsIsReadDao.class) {
			if (dao == null) {
				dao = new NewsIsReadDao(context);
			}
		}
		return dao;
	}

	/**
	 * 若存在则更新阅读时间，否则新建
	 */
	public synchronized void insertOrUpdate(NewsIsReadInfo info) {
		ContentValues cValue = new ContentValues();
		cValue.put("time", info.getTime());
		// update returns the number of changed rows; zero means the id is new, so newsId is added
		// to the same values and a row is inserted.
		if (db.update("newsIsRead", cValue, "newsId=?", new String[]{info.getNewsId()}) == 0) {
			cValue.put("newsId", info.getNewsId());
			db.insert("newsIsRead", null, cValue);
		}
	}

	/**
	 * 查询一条已读记录，未读返回null
	 */
	public NewsIsReadInfo query(String newsId) {
		NewsIsReadInfo info = null;
		Cursor c = db.rawQuery("SELECT newsId,time FROM newsIsRead WHERE newsId=?", new String[]{newsId});
		// Only the first matching row is read.
		if (c.moveToNext()) {
			info = new NewsIsReadInfo();
			info.setNewsId(c.getString(0));
			info.setTime(c.getLong(1));
		}
		c.close();
		return info;
	}
}
