/*
 * Records browsed news in newsHistory, each row holding the news as Gson JSON, and pages through
 * it newest first. addOrUpdateHistory keeps a single row per newsId, queryHistory turns rows back
 * into NewsInfo, and the two delete methods clear all rows or chosen ones.
 */
package com.tallavex.blch.simple.news.dbhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.tallavex.blch.simple.news.bean.NewsHistoryInfo;
import com.tallavex.blch.simple.news.bean.NewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史：每条新闻一条记录，保存新闻的json，再次浏览时更新时间排到最前
 */
public class NewsHistoryDao {
	private SQLiteDatabase db;
	private static NewsHistoryDao dao;
	private Gson gson = new Gson();

	private NewsHistoryDao(Context context) {
		db = NewsDBOpenHelper.getHelper(context).getWritableDatabase();
	}

	public static NewsHistoryDao getDao(Context context) {
		synchronized (NewsHistoryDao.class) {
			if (dao == null) {
				dao = new NewsHistoryDao(context);
			}
		}
		return dao;
	}

	/**
	 * 若存在则删除旧记录，再新建一条，使其排在最前
	 */
	public synchronized void addOrUpdateHistory(NewsInfo news) {
		// Deleting before inserting leaves one row per newsId and gives the re-read news a larger
		// AUTOINCREMENT _id, which is what queryHistory sorts on.
		db.delete("newsHistory", "newsId=?", new String[]{news.newsId});
		ContentValues cValue = new ContentValues();
		cValue.put("newsId", news.newsId);
		cValue.put("json", gson.toJson(news));
		cValue.put("createTime", System.currentTimeMillis());
		db.insert("newsHistory", null, cValue);
	}

	/**
	 * 分页查询，page从0开始，最近浏览的在前
	 */
	public List<NewsHistoryInfo> queryHistory(int page, int size) {
		List<NewsHistoryInfo> list = new ArrayList<>();
		// The offset is page times size: page 2 with size 10 skips 20 rows and returns rows 21 to
		// 30.
		Cursor c = db.rawQuery("SELECT _id,newsId,json,createTime FROM newsHistory ORDER BY _id DESC LIMIT ? OFFSET ?",
				new String[]{String.valueOf(size), String.valueOf(page * size)});
		while (c.moveToNext()) {
			NewsHistoryInfo info = new NewsHistoryInfo();
			info.id = c.getInt(0);
			info.newsId = c.getString(1);
			info.json = c.getString(2);
			info.createTime = c.getLong(3);
			info.news = gson.fromJson(info.json, NewsInfo.class);
			list.add(info);
		}
		c.close();
		return list;
	}

	public void deleteAllHistory() {
		db.delete("newsHistory", null, null);
	}

	public void deleteBatch(List<NewsHistoryInfo> list) {
		// The deletes commit together; if one throws, endTransaction runs without
		// setTransactionSuccessful and none of them is kept.
		db.beginTransaction();
		try {
			for (NewsHistoryInfo info : list) {
				db.delete("newsHistory", "_id=?", new String[]{String.valueOf(info.id)});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
