/*
 * Singleton access layer for the alarm table defined by NorrariaAlarmDBHelper. Each public method
 * is synchronized on the instance and, around its database work, on the shared helper. Each method
 * opens the database itself and calls close() before returning, so no connection is handed to
 * callers. insertAlarm either updates the product ids of a stored row or inserts a new row, then
 * writes the generated key back into the alarm. getAlarms returns every row, and deleteAlarm
 * removes a row by its key.
 */
package com.norraria.lelailife.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class NorrariaAlarmDBAction {

    /**
     * The six placeholders must stay in the same order as the Object[] built in insertAlarm: outer
     * id, product ids, time, title, message, url.
     */
    private static String insertALARM = "INSERT INTO " + NorrariaAlarmDBHelper.SNAPPING_ALARM + "("
            + NorrariaAlarmDBHelper.SNAPPING_IDS + "," + NorrariaAlarmDBHelper.SNAPPING_PRODUCT_IDS + ","
            + NorrariaAlarmDBHelper.SNAPPING_TIME + "," + NorrariaAlarmDBHelper.SNAPPING_TITLE + ","
            + NorrariaAlarmDBHelper.SNAPPING_MESSAGE + "," + NorrariaAlarmDBHelper.SNAPPING_URL + ")" + "values(?,?,?,?,?,?)";

    /**
     * This reads back the generated _id by the alarm's outer id. If several rows share that value,
     * only the first returned row is used.
     */
    private static String selectByIdS = "SELECT " + NorrariaAlarmDBHelper.SNAPPING_ID + " FROM "
            + NorrariaAlarmDBHelper.SNAPPING_ALARM + " WHERE " + NorrariaAlarmDBHelper.SNAPPING_IDS + " =?";

    private static String selectOrderTime = "SELECT * FROM " + NorrariaAlarmDBHelper.SNAPPING_ALARM + " ORDER BY "
            + NorrariaAlarmDBHelper.SNAPPING_TIME + " ASC";

    private Context context;
    /**
     * The helper is shared and static. It also serves as the lock object in every method, so it
     * must be assigned before any of them run.
     */
    private static NorrariaAlarmDBHelper dbh;
    private SQLiteDatabase db;

    private static NorrariaAlarmDBAction dba;

    private NorrariaAlarmDBAction(Context context) {
        this.context = context;
        dbh = new NorrariaAlarmDBHelper(this.context);
    }

    /**
     * Only the first caller's Context builds the instance; the Context passed on later calls is
     * ignored.
     */
    public static synchronized NorrariaAlarmDBAction getDBAction(Context context) {
        if (dba == null) {
            dba = new NorrariaAlarmDBAction(context);
        }
        return dba;
    }

    /**
     * 插入一条alarm记录
     * 
     * @param alarm
     */
    public synchronized void insertAlarm(NorrariaAlarm alarm) {
        if (alarm != null) {
            synchronized (dbh) {
                db = dbh.getWritableDatabase();
                // A non-zero _id means the row is already stored. Only its product ids are
                // rewritten, and the other columns keep the values from the first insert.
                if (alarm.get_id() != 0) {// 若数据库已存在该alarm记录则更新
                    ContentValues values = new ContentValues();
                    values.put(NorrariaAlarmDBHelper.SNAPPING_PRODUCT_IDS, alarm.getProductIds());
                    db.update(NorrariaAlarmDBHelper.SNAPPING_ALARM, values, NorrariaAlarmDBHelper.SNAPPING_ID + "=?",
                            new String[] { alarm.get_id() + "" });
                    close();
                } else {// 若数据库不存在该记录,则插入
                    db.execSQL(insertALARM, new Object[] { alarm.getId(), alarm.getProductIds(), alarm.getTime(),
                            alarm.getTitle(), alarm.getMessage(), alarm.getUrl() });
                    // After the insert, the autoincrement key is read back so that later updates
                    // and deletes by _id reach this row. If no row matches, _id stays 0, and the
                    // next insertAlarm inserts again.
                    Cursor c = db.rawQuery(selectByIdS, new String[] { String.valueOf(alarm.getId()) });
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        alarm.set_id(c.getInt(0));
                    }
                    if (c != null) {
                        c.close();
                    }
                    close();
                }
            }
        }
    }

    /**
     * 获取提醒的集合
     * 
     * @return
     */
    public synchronized ArrayList<NorrariaAlarm> getAlarms() {
        Cursor c = null;
        ArrayList<NorrariaAlarm> list = new ArrayList<NorrariaAlarm>();
        synchronized (dbh) {
            db = dbh.getReadableDatabase();
            c = db.rawQuery(selectOrderTime, null);
        }
        // Indexes 0 to 6 follow the column order of the CREATE TABLE in NorrariaAlarmDBHelper, and
        // the Ext columns are not read. Rows come sorted by time ascending. The result is an empty
        // list, never null, when there are no rows.
        if (c != null && c.getCount() >= 1) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                NorrariaAlarm alarm = new NorrariaAlarm();
                alarm.set_id(c.getInt(0));
                alarm.setId(c.getString(1));
                alarm.setProductIds(c.getString(2));
                alarm.setTime(c.getLong(3));
                alarm.setTitle(c.getString(4));
                alarm.setMessage(c.getString(5));
                alarm.setUrl(c.getString(6));
                list.add(alarm);
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        close();
        return list;
    }

    /**
     * 删除Alarm
     * 
     * @param SNAPPING_ID
     */
    public synchronized void deleteAlarm(int SNAPPING_ID) {
        synchronized (dbh) {
            db = dbh.getWritableDatabase();
            db.delete(NorrariaAlarmDBHelper.SNAPPING_ALARM, NorrariaAlarmDBHelper.SNAPPING_ID + "=?", new String[] { SNAPPING_ID + "" });
            close();
        }
    }
    
    /**
     * Does nothing when no database has been opened yet or the last one is already closed.
     */
    public synchronized void close() {
        synchronized (dbh) {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
}
