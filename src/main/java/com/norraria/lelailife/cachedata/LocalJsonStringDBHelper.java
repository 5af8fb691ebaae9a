/*
 * Defines the LocalData database and its single cache table. On a version increase it drops and
 * recreates the table, discarding all cached rows.
 */
package com.norraria.lelailife.cachedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class LocalJsonStringDBHelper extends SQLiteOpenHelper {

	public static final String DbName = "LocalData";
	
	//缓存数据表
	public static final String TableName = "LocalJsonString";
	
	public static final String Params = "Params";
	public static final String JsonData = "JsonData";
	public static final String LastUpdateTime = "LastUpdateTime";
	
	
	private static final int VERSION = 2;
	
	/**
	 * Column order here fixes the indexes getLocalJsonString reads. SQLite does not enforce
	 * varchar lengths, so JSON longer than 20 characters is stored in full.
	 */
	private static final String SQL_CREATE_TABLE = " CREATE TABLE IF NOT EXISTS "+ TableName + "( "
			                    +BaseColumns._ID+" integer primary key autoincrement, "
			                    +Params+ " varchar(20), "
			          	        +JsonData+ " varchar(20), "
				                +LastUpdateTime+ " integer"+")";
	
	public LocalJsonStringDBHelper(Context context) {
		super(context, DbName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TableName);    
        onCreate(db);  
	}

}
