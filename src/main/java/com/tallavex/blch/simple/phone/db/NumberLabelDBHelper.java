/*
 * Opens the database file "Number.db" at version 1 as a process-wide singleton and defines the
 * numLabel table that NumberLabelDAO reads and writes.
 */
package com.tallavex.blch.simple.phone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 号码标注数据库帮助类
 */
public class NumberLabelDBHelper extends SQLiteOpenHelper {

    private static NumberLabelDBHelper helper;

    private NumberLabelDBHelper(Context context) {
        super(context, "Number.db", null, 1);
    }

    public static NumberLabelDBHelper getHelper(Context context) {
        synchronized (NumberLabelDBHelper.class) {
            if (helper == null) {
                helper = new NumberLabelDBHelper(context);
            }
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All label fields are stored as text. createTime holds the millisecond timestamp written
        // by the DAO.
        db.execSQL("CREATE TABLE numLabel(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "number VARCHAR(1024),label VARCHAR(1024), signCount VARCHAR(1024)," +
                " province VARCHAR(1024),city VARCHAR(1024), type VARCHAR(1024), createTime long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every cached label and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS numLabel");
        onCreate(db);
    }

}
