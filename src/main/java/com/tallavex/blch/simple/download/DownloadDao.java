package com.tallavex.blch.simple.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallavex.blch.simple.util.DBHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * Download records in download.db's table info: one row per download (thid 0), keyed by its URL.
 * DownloadManager deletes a row when its download finishes, so the table holds unfinished ones.
 */
public class DownloadDao {
    private static final String COLUMNS = "SELECT path, name, filelength, done, isloading FROM info";
    private final DBHelp dbHelp;

    public DownloadDao(Context context) {
        dbHelp = new DBHelp(context);
    }

    /** The record of a URL, or null. */
    public DownloadInfo query(String url) {
        List<DownloadInfo> list = query(COLUMNS + " WHERE path = ?", new String[]{url});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every unfinished download, running or paused. */
    public List<DownloadInfo> queryDownloading() {
        return query(COLUMNS, null);
    }

    /** Writes the whole record as a download starts or resumes. */
    public void save(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("path", info.getPath());
        values.put("name", info.getName());
        values.put("filelength", info.getFileLength());
        values.put("thid", 0);
        values.put("done", info.getDone());
        values.put("isloading", info.getIsLoading());
        dbHelp.getWritableDatabase().insertWithOnConflict("info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Saves the progress; false, writing nothing, once the record is paused or deleted. */
    public boolean updateDone(String url, long done) {
        ContentValues values = new ContentValues();
        values.put("done", done);
        return dbHelp.getWritableDatabase().update("info", values, "path = ? AND isloading <> 1", new String[]{url}) > 0;
    }

    /** Saves the record's isLoading (pause). */
    public void updateStatus(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("isloading", info.getIsLoading());
        dbHelp.getWritableDatabase().update("info", values, "path = ?", new String[]{info.getPath()});
    }

    public void delete(String path) {
        dbHelp.getWritableDatabase().delete("info", "path = ?", new String[]{path});
    }

    private List<DownloadInfo> query(String sql, String[] args) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        Cursor cursor = dbHelp.getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(new DownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getInt(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
