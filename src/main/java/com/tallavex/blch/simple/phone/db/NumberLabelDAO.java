/*
 * Caches number labels in the SQLite table numLabel and reads them back by phone number. The
 * single DAO instance opens the writable database once, through the process-wide
 * NumberLabelDBHelper. addOrUpdate checks with hasAdd and then calls update or insert, so each
 * number keeps one row as long as writes go through it. getLabel returns only the label text,
 * while getLabelInfo rebuilds a whole NumberLabel. Every method catches its own exceptions, so a
 * failed read gives false or null and a failed write does nothing.
 */
package com.tallavex.blch.simple.phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallavex.blch.simple.network.request.config.NumberLabelRes;

public class NumberLabelDAO {

    public static final String LABEL_NONE = "NONE";

    /**
     * Shared instance, created on the first getDao call.
     */
    private static NumberLabelDAO dao;

    private SQLiteDatabase db;

    private NumberLabelDAO(Context context) {
        // The first open runs the helper's onCreate, so numLabel exists before any query here.
        db = NumberLabelDBHelper.getHelper(context).getWritableDatabase();
    }

    /**
     * The class lock makes concurrent first calls build one instance. Only the first caller's
     * context is used; later contexts are ignored.
     */
    public static NumberLabelDAO getDao(Context context) {
        synchronized (NumberLabelDAO.class) {
            if (dao == null) {
                dao = new NumberLabelDAO(context);
            }
        }
        return dao;
    }

    /**
     * 添加或更新号码标注
     */
    public void addOrUpdate(String number, NumberLabelRes.NumberLabel label) {
        // A plain update would change zero rows for a new number, so existence decides which
        // statement runs.
        if (hasAdd(number)) {
            update(number, label);
        } else {
            insert(number, label);
        }
    }

    /**
     * 添加号码标注
     */
    public void insert(String number, NumberLabelRes.NumberLabel label) {
        try {
            // createTime is set only here; update leaves it as first stored.
            db.execSQL("INSERT INTO numLabel(number,label,signCount,province,city,type,createTime) VALUES(?,?,?,?,?,?,?)",
                    new Object[]{number, label.name,label.sign_count,label.province,label.city,label.tel_type, System.currentTimeMillis()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新号码标注
     */
    public void update(String number, NumberLabelRes.NumberLabel label) {
        try {
            ContentValues values = new ContentValues();
            values.put("label", label.name);
            values.put("signCount", label.sign_count);
            values.put("province", label.province);
            values.put("city", label.city);
            values.put("type", label.tel_type);
            // Changes every row whose number matches exactly, which is normally the single row
            // made by addOrUpdate.
            db.update("numLabel", values, "number=?", new String[]{number});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否存在该号码标注
     */
    public boolean hasAdd(String number) {
        boolean has = false;
        try {
            Cursor c = db.rawQuery("SELECT label FROM numLabel where number=?",
                    new String[]{number});
            if (c != null) {
                // moveToFirst is true when at least one row matches.
                has = c.moveToFirst();
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    /**
     * 获取号码标注
     */
    public String getLabel(String number) {
        String label = null;
        try {
            Cursor c = db.rawQuery("SELECT label FROM numLabel where number=?",
                    new String[]{number});
            if (c != null) {
                // Only the first matching row is read; null is returned when there is none or the
                // query throws.
                if (c.moveToFirst())
                    label = c.getString(0);
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }


    /**
     * 获取号码标注
     */
    public NumberLabelRes.NumberLabel  getLabelInfo(String number) {
        NumberLabelRes.NumberLabel   label = null;
        try {
            Cursor c = db.rawQuery("SELECT * FROM numLabel where number=?",
                    new String[]{number});
            if (c != null) {
                if (c.moveToFirst()) {
                    label = new NumberLabelRes.NumberLabel();
                    // Columns are found by name, so the column order of SELECT * does not matter.
                    label.name = c.getString(c.getColumnIndex("label"));
                    label.sign_count = c.getString(c.getColumnIndex("signCount"));
                    label.tel_type = c.getString(c.getColumnIndex("type"));
                    label.city = c.getString(c.getColumnIndex("city"));
                    label.province = c.getString(c.getColumnIndex("province"));
                    // tel has no column and is filled from the argument.
                    label.tel = number;
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

}
