/*
 * Static helpers over the system call log provider. They read calls newest first, either one row
 * per number or all rows for chosen numbers, and turn each row into a CallLogInfo built from the
 * same six columns. They also delete calls by number or by row id, and mark new missed calls as
 * seen. Every method catches its exceptions and then returns what it has so far: an empty or
 * partial list, or false.
 */
package com.tallavex.blch.simple.phone.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.tallavex.blch.simple.phone.bean.CallLogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录工具类
 */
public class CallLogUtils {

    /**
     * 查询手机的通话记录
     */
    public static List<CallLogInfo> getCallLogs(Context context) {
        List<CallLogInfo> list = new ArrayList<>();
        try {
            ContentResolver resolver = context.getContentResolver();
            // Only these six columns are fetched; each one is copied into a field of CallLogInfo
            // below.
            String[] columns = new String[]{
                    CallLog.Calls._ID, // 编号
                    CallLog.Calls.DATE, // 最后一次通话时间
                    CallLog.Calls.CACHED_NAME, // 姓名
                    CallLog.Calls.NUMBER, // 号码
                    CallLog.Calls.DURATION,// 通话时长
                    CallLog.Calls.TYPE// 通话类型
            };


            // 获取所有通话记录的内容提供者
            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, columns, null, null,
                    "date desc");
            // A null cursor leaves the list empty.
            if (cursor != null) {
                // Rows arrive newest first, so the first row kept for a number is its latest call.
                // For example, calls from one number at 9:00 and 8:00 give only the 9:00 entry.
                List<String> phones = new ArrayList<>();
                while (cursor.moveToNext()) {
                    //封装到数据模型中
                    CallLogInfo callLogInfo = new CallLogInfo();
                    callLogInfo.id = cursor.getLong(
                            cursor.getColumnIndex(CallLog.Calls._ID));
                    callLogInfo.name = cursor.getString(
                            cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    callLogInfo.number = cursor.getString(
                            cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    callLogInfo.callDate = cursor.getLong(
                            cursor.getColumnIndex(CallLog.Calls.DATE));
                    callLogInfo.callDuration = cursor.getLong(
                            cursor.getColumnIndex(CallLog.Calls.DURATION));
                    callLogInfo.callType = cursor.getInt(
                            cursor.getColumnIndex(CallLog.Calls.TYPE));
                    //过滤重复
                    if (!phones.contains(callLogInfo.number)) {
                        list.add(callLogInfo);
                        phones.add(callLogInfo.number);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 查询手机的通话记录 ,根据号码查找
     */
    public static List<CallLogInfo> getCallLogsByPhone(Context context, List<String> phones) {
        List<CallLogInfo> list = new ArrayList<>();
        try {
            // Collects the selection arguments in the same order as the placeholders.
            List<String> strings = new ArrayList<>();
            StringBuilder selection = new StringBuilder();
            //拼接查询条件
            for (int i = 0; i < phones.size(); i++) {
                String phone = phones.get(i);
                strings.add(phone);
                strings.add("+86" + phone);
                selection.append("number=? OR number=?");
                if (i < (phones.size() - 1)) {
                    selection.append(" OR ");
                }
            }
            String[] selectionArgs = strings.toArray(new String[strings.size()]);

            ContentResolver resolver = context.getContentResolver();
            String[] columns = new String[]{
                    CallLog.Calls._ID, // 编号
                    CallLog.Calls.DATE, // 最后一次通话时间
                    CallLog.Calls.CACHED_NAME, // 姓名
                    CallLog.Calls.NUMBER, // 号码
                    CallLog.Calls.DURATION,// 通话时长
                    CallLog.Calls.TYPE// 通话类型
            };

            // 获取所有通话记录的内容提供者
            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, columns,
                    selection.toString(), selectionArgs, "date desc");
            if (cursor != null) {
                // No deduplication here: every matching call row is returned.
                while (cursor.moveToNext()) {
                    //封装到数据模型中
                    CallLogInfo callLogInfo = new CallLogInfo();
                    callLogInfo.id = cursor.getLong(
                            cursor.getColumnIndex(CallLog.Calls._ID));
                    callLogInfo.name = cursor.getString(
                            cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    callLogInfo.number = cursor.getString(
                            cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    callLogInfo.callDate = cursor.getLong(
                            cursor.getColumnIndex(CallLog.Calls.DATE));
                    callLogInfo.callDuration = cursor.getLong(
                            cursor.getColumnIndex(CallLog.Calls.DURATION));
                    callLogInfo.callType = cursor.getInt(
                            cursor.getColumnIndex(CallLog.Calls.TYPE));
                    list.add(callLogInfo);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 单个删除指定通话记录
     */
    public static boolean deleteCallLog(Context context, String number) {
        boolean isSuc = false;
        try {
            // delete returns the number of rows removed. Only exact matches of the number string
            // are deleted.
            int rows = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                    "number=?", new String[]{number});
            if (rows != -1) {
                isSuc = true;
            } else {
                isSuc = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }


    /**
     * 批量删除通话记录
     */
    public static boolean deleteCallLogs(Context context, List<CallLogInfo> list) {
        boolean isSuc = false;
        try {
            isSuc = true;

            // One delete per entry, selected by number, so every call of that number is removed,
            // not just the listed row.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (CallLogInfo callLogInfo : list) {
                ContentProviderOperation delete = ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI)
                        .withSelection("number=?", new String[]{callLogInfo.number})
                        .build();
                operations.add(delete);
            }
            // applyBatch runs the operations in list order and returns one result per operation in
            // the same order.
            ContentProviderResult[] results = context.getContentResolver().applyBatch(CallLog.AUTHORITY, operations);

            for (int i = 0; i < results.length; i++) {
                // Any operation that removed no rows makes the method return false, even though
                // earlier ones have already deleted. For example, a list holding the same number
                // twice fails on the second entry.
                if (results[i].count < 1) {
                    return false;
                }
            }
            //没有异常就表示删除成功
            isSuc = true;

        } catch (Exception e) {
            isSuc = false;
            e.printStackTrace();
        }
        return isSuc;
    }


    /**
     * 批量删除通话记录  , 根据手机id删除
     */
    public static boolean deleteCallLogById(Context context, List<CallLogInfo> list) {
        boolean isSuc = false;
        try {

            isSuc = true;

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (CallLogInfo callLogInfo : list) {
                // Selecting by _ID removes exactly the listed call row.
                ContentProviderOperation delete = ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI)
                        .withSelection(CallLog.Calls._ID + "=?", new String[]{String.valueOf(callLogInfo.id)})
                        .build();
                operations.add(delete);
            }
            ContentResolver resolver = context.getContentResolver();
            ContentProviderResult[] results = resolver.applyBatch(CallLog.AUTHORITY, operations);

            for (int i = 0; i < results.length; i++) {
                // Same rule as the number-based batch: one empty result means false.
                if (results[i].count < 1) {
                    return false;
                }
            }
            //没有异常就表示删除成功
            isSuc = true;

        } catch (Exception e) {
            isSuc = false;
            e.printStackTrace();
        }
        return isSuc;
    }


    /**
     * 将所有未读未看的通话记录更改为已看
     */
    public static void setCallLogRead(Context context) {
        try {
            // The where clause uses only constants, so no selection arguments are needed.
            StringBuilder where = new StringBuilder(CallLog.Calls.TYPE)
                    .append("=")
                    .append(CallLog.Calls.MISSED_TYPE)
                    .append(" AND ")
                    .append(CallLog.Calls.NEW)
                    .append("=1");    //必须只更新type = 3的类型
            ContentValues values = new ContentValues(1);
            // NEW set to 0 marks the selected missed calls as seen; other call types are not
            // touched.
            values.put(CallLog.Calls.NEW, "0");
            context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, where.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
