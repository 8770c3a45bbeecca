/*
 * Stores the news categories the user follows in the newsCare table, one row per category, with a
 * position that sets their order. One shared instance opens the database through NewsDBOpenHelper.
 * addCare appends rows, initNewsCare writes the three built-in categories, and queryAll reads
 * everything back sorted by position.
 */
package com.tallavex.blch.simple.news.dbhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallavex.blch.simple.news.bean.NewsCareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关心：关心的新闻栏目，按添加顺序排列，默认栏目在前
 */
public class NewsCareDao {
	/** 默认关心：栏目id、名称、图标（drawable名） */
	private static final Object[][] DEFAULT_CARES = {
			{0, "推荐", "news_care_recommend"},
			{1, "健康", "news_care_health"},
			{2, "养生", "news_care_keepfit"}
	};
	private SQLiteDatabase db;
	private static NewsCareDao dao;

	private NewsCareDao(Context context) {
		db = NewsDBOpenHelper.getHelper(context).getWritableDatabase();
	}

	public static NewsCareDao getDao(Context context) {
		synchronized (NewsCareDao.class) {
			if (dao == null) {
				dao = new NewsCareDao(context);
			}
		}
		return dao;
	}

	/**
	 * 添加一个关心，排在最后
	 */
	public synchronized void addCare(NewsCareInfo info) {
		ContentValues cValue = new ContentValues();
		cValue.put("catagoryId", info.getNEWSCATAGORY_ID());
		cValue.put("name", info.getNAME());
		cValue.put("icon", info.getICON());
		// The new position is the current row count: with three rows stored, the new category gets
		// position 3 and sorts last. synchronized keeps two addCare calls from reading the same
		// count.
		cValue.put("position", queryAll().size());
		db.insert("newsCare", null, cValue);
	}

	/**
	 * 保存并返回默认关心
	 */
	public List<NewsCareInfo> initNewsCare() {
		// Each call appends all three defaults after any rows already present; on an empty table
		// they get positions 0, 1 and 2.
		for (Object[] care : DEFAULT_CARES) {
			NewsCareInfo info = new NewsCareInfo();
			info.setNEWSCATAGORY_ID((Integer) care[0]);
			info.setNAME((String) care[1]);
			info.setICON((String) care[2]);
			addCare(info);
		}
		return queryAll();
	}

	public List<NewsCareInfo> queryAll() {
		List<NewsCareInfo> list = new ArrayList<>();
		Cursor c = db.rawQuery("SELECT catagoryId,name,icon,position FROM newsCare ORDER BY position", null);
		while (c.moveToNext()) {
			NewsCareInfo info = new NewsCareInfo();
			info.setNEWSCATAGORY_ID(c.getInt(0));
			info.setNAME(c.getString(1));
			info.setICON(c.getString(2));
			info.setPosition(c.getInt(3));
			list.add(info);
		}
		c.close();
		return list;
	}
}
