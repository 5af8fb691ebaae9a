/*
 * Defines the SQLite schema for stored alarms. It is a single table named SNAPPING_ALARM, in a
 * database of the same name, with an autoincrement _id, the outer id, product ids, time, title,
 * message, url and four spare Ext columns. Changing the version number discards the table and
 * recreates it empty.
 */
package com.norraria.lelailife.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NorrariaAlarmDBHelper extends SQLiteOpenHelper {

    /**
     * Raising VERSION makes SQLiteOpenHelper call onUpgrade for databases created with a lower
     * version.
     */
    private static final int VERSION = 2;

    public static final String SNAPPING_ALARM = "SNAPPING_ALARM";
    public static final String SNAPPING_ID = "_id";
    public static final String SNAPPING_IDS = "SNAPPING_IDS";
    public static final String SNAPPING_PRODUCT_IDS = "SNAPPING_PRODUCT_IDS";
    public static final String SNAPPING_TIME = "SNAPPING_TIME";
    public static final String SNAPPING_TITLE = "SNAPPING_TITLE";
    public static final String SNAPPING_MESSAGE = "SNAPPING_MESSAGE";
    public static final String SNAPPING_URL = "SNAPPING_URL";

    public static final String Ext_1 = "Ext_1";
    public static final String Ext_2 = "Ext_2";
    public static final String Ext_3 = "Ext_3";
    public static final String Ext_4 = "Ext_4";

    public NorrariaAlarmDBHelper(Context context) {
        super(context, SNAPPING_ALARM, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SNAPPING_TIME is an integer column, so it holds the millisecond time that getAlarms
        // reads with getLong. The other columns are declared as varchar(20).
        db.execSQL("CREATE TABLE " + SNAPPING_ALARM + "( " + SNAPPING_ID + " " + "integer primary key autoincrement, "
                + SNAPPING_IDS + " " + "varchar(20), " + SNAPPING_PRODUCT_IDS + " " + "varchar(20), " + SNAPPING_TIME + " "
                + "integer, " + SNAPPING_TITLE + " " + "varchar(20), " + SNAPPING_MESSAGE + " " + "varchar(20), " + SNAPPING_URL
                + " " + "varchar(20), " + Ext_1 + " " + "varchar(20), " + Ext_2 + " " + "varchar(20), " + Ext_3 + " "
                + "varchar(20), " + Ext_4 + " " + "varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops the table, so every stored alarm is lost before the empty table is
        // recreated.
        db.execSQL("DROP TABLE IF EXISTS " + SNAPPING_ALARM);
        onCreate(db);
    }

}
