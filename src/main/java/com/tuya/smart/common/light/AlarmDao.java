/*
 * Stores alarm records in the SQLite table table_alarm and reads them back, using static methods
 * that are synchronized on the class so only one runs at a time. Each method that touches the
 * database gets it from the DatabaseManager singleton and calls close in its finally block, so
 * every open is paired with a release even when the statement throws. toContentValues and
 * fromCursor convert between AlarmBean fields and table columns for the write and read paths.
 * Exceptions are printed and not rethrown: callers get -1, null or an empty list instead.
 */
package com.tuya.smart.common.light;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tuya.smart.rnplugin.tyrctlocalalarmmanager.alarm.bean.AlarmBean;

import java.util.ArrayList;
import java.util.List;

public class AlarmDao {

    /**
     * Returns the row id that replace reports for the stored row, or -1 if replace fails or an
     * exception is caught.
     */
    public static synchronized long insert(AlarmBean entity) {
        ContentValues values = toContentValues(entity);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        long ret = -1;
        try {
            // replace works as INSERT OR REPLACE, so a row that clashes with a unique constraint
            // is deleted and the new values are inserted in its place.
            ret = db.replace("table_alarm", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
        return ret;
    }


    /**
     * Returns null when no row has this identify value or when the query fails.
     */
    public static synchronized AlarmBean getByIdentify(String identify) {
        AlarmBean alarmBean = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("table_alarm",
                    null, "identify=?", new String[]{identify}, null, null, null);
            // the last matching row wins
            while (cursor.moveToNext()) {
                alarmBean = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is still null here if db.query threw, so it is checked before closing.
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return alarmBean;
    }


    /**
     * Returns the number of rows deleted (0 if none matched). It returns -1 for a null or empty
     * bizId without opening the database, and also -1 if the delete throws.
     */
    public static synchronized long deleteByBizId(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return -1;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        long ret = -1;
        try {
            ret = db.delete("table_alarm", "bizId = ?", new String[]{bizId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
        return ret;
    }

    /**
     * Rows come back with the latest notifyTime first. The list is empty, never null, when nothing
     * matches or the query fails.
     */
    public static synchronized List<AlarmBean> listByBizId(String bizId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        List<AlarmBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("table_alarm", null,
                    "bizId=?", new String[]{bizId}, null, null,
                    "notifyTime desc");
            while (cursor.moveToNext()) {
                AlarmBean alarmBean = fromCursor(cursor);
                list.add(alarmBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return list;
    }

    /**
     * The result is the sum of the row ids returned by replace, not a count of rows: if the ids
     * are 5 and 6, it returns 11. An empty list returns 0. A null list or any exception rolls back
     * every row and returns -1.
     */
    public static synchronized long insertAll(List<AlarmBean> entity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        db.beginTransaction();
        long ret = 0;
        try {
            for (AlarmBean alarmBean : entity) {
                ContentValues values = toContentValues(alarmBean);
                ret += db.replace("table_alarm", null, values);
            }
            // Without this mark, endTransaction rolls back all the replaces made above.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        } finally {
            // The transaction is ended before the database is released, so close never runs while
            // it is still open.
            db.endTransaction();
            DatabaseManager.getInstance().close();
        }
        return ret;
    }

    /**
     * Numeric fields are always written. A null String field is left out, so in the inserted row
     * that column takes its default.
     */
    public static ContentValues toContentValues(AlarmBean entity) {
        ContentValues values = new ContentValues();
        values.put("countdown", Double.valueOf(entity.getCountdown()));
        values.put("notifyTime", Double.valueOf(entity.getNotifyTime()));
        if (entity.getName() != null) {
            values.put("name", entity.getName());
        }
        if (entity.getBizId() != null) {
            values.put("bizId", entity.getBizId());
        }
        values.put("homeId", Double.valueOf(entity.getHomeId()));
        if (entity.getId() != null) {
            values.put("id", entity.getId());
        }
        if (entity.getIdentify() != null) {
            values.put("identify", entity.getIdentify());
        }
        if (entity.getContent() != null) {
            values.put("content", entity.getContent());
        }
        values.put("pauseTime", Double.valueOf(entity.getPauseTime()));
        values.put("isPause", Integer.valueOf(entity.getIsPause()));
        values.put("isPush", Integer.valueOf(entity.getIsPush()));
        values.put("type", Integer.valueOf(entity.getType()));
        return values;
    }


    /**
     * Same rules as deleteByBizId, but rows are matched on identify.
     */
    public static synchronized long deleteByIdentify(String identify) {
        if (TextUtils.isEmpty(identify)) {
            return -1;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        long ret = -1;
        try {
            ret = db.delete("table_alarm", "identify = ?",
                    new String[]{identify});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
        return ret;
    }


    public static synchronized void deleteAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            // Removes every row in the table but keeps the table itself.
            db.execSQL("delete from table_alarm");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Reads only the row the cursor is on, so the caller must have moved it to a valid row first,
     * as the loops above do with moveToNext.
     */
    public static AlarmBean fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        AlarmBean alarmBean = new AlarmBean();
        alarmBean.setIsPush(cursor.getInt(cursor.getColumnIndex("isPush")));
        alarmBean.setIsPause(cursor.getInt(cursor.getColumnIndex("isPause")));
        alarmBean.setName(cursor.getString(cursor.getColumnIndex("name")));
        alarmBean.setIdentify(cursor.getString(cursor.getColumnIndex("identify")));
        alarmBean.setId(cursor.getString(cursor.getColumnIndex("id")));
        alarmBean.setHomeId(cursor.getDouble(cursor.getColumnIndex("homeId")));
        alarmBean.setBizId(cursor.getString(cursor.getColumnIndex("bizId")));
        alarmBean.setCountdown(cursor.getDouble(cursor.getColumnIndex("countdown")));
        alarmBean.setNotifyTime(cursor.getDouble(cursor.getColumnIndex("notifyTime")));
        alarmBean.setPauseTime(cursor.getDouble(cursor.getColumnIndex("pauseTime")));
        alarmBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
        alarmBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
        return alarmBean;
    }

}
