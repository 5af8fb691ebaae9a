/*
 * Declares the table and column name constants that the db package uses through static import, and
 * creates the schema on first open. onCreate runs six CREATE TABLE IF NOT EXISTS statements, each
 * table keyed by an autoincrement _ID. Ids, names, flags and coordinates are all varchar(20),
 * while the time columns are declared timestamp and receive seconds from CityDB, CommnumityDB and
 * HistoryDB. With DB_VERSION at 1, onUpgrade is never called; it runs only once this constant
 * exceeds the version stored in the file.
 */
package com.norraria.lelailife.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens norraria.db, whose tables LeilaiProvider serves. Column names repeat across tables: city_id
 * links city and area rows, and province_id links province and city rows.
 */
public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Changing DB_NAME opens a new, empty file, and rows in the previous file are no longer
	 * reached through this helper.
	 */
	private static final String DB_NAME = "norraria.db";
	private static final int DB_VERSION = 1;
	
	//城市表
	public static final String TABLE_CITY = "city";
	public static final String CITY_ID = "city_id";
	public static final String CITY_NAME = "city_name";
	public static final String CITY_PINYIN = "city_pinyin";
	public static final String CITY_HOT = "city_hot";
	public static final String CITY_OPENED = "city_opened";
	public static final String PROVINCE_ID = "province_id";
	public static final String CITY_ALEPH= "city_aleph";
	public static final String CITY_LAT= "city_lat";
	public static final String CITY_LNG = "city_lng";
	
	//区表
	public static final String AREA_ID = "area_id";
	public static final String AREA_NAME = "area_name";
	public static final String TABLE_AREA = "area";
	
	//小区表
	public static final String COMMNUMITY_ID = "c_id";
	public static final String COMMNUMITY_NAME = "c_name";
	public static final String COMMNUMITY_CITY_ID = "c_city_id";
	public static final String COMMNUMITY_ADDRESS = "c_address";
	public static final String COMMNUMITY_LAT = "c_lat";
	public static final String COMMNUMITY_LNG = "c_lng";
	public static final String COMMNUMITY_DISTANCE = "c_distance";
	public static final String COMMNUMITY_TIME = "c_time";
	public static final String TABLE_COMMNUMITY = "commnumity";
	
	//历史搜索记录
	public static final String HISTORY_KEYWORD = "h_keyword";
	public static final String HISTORY_TIME = "h_time";
	public static final String TABLER_HISTORY = "history";
	
	//省份Id、name表
	public static final String PROVINCE_NAME = "province_name";
	public static final String TABLE_PROVINCE = "province";
	
	//最近选择城市列表
	public static final String LAST_CITY_ID = "last_city_id";
	public static final String LAST_CITY_NAME = "last_city_name";
	public static final String LAST_CITY_TIME = "last_city_time";
	public static final String TABLE_LAST_CITY = "last_city";
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createProvinceTable(db);
		createCityTable(db);
		createAreaTable(db);
		createCommnumityTable(db);
		createHistoryTable(db);
		createLastCity(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The switch looks only at newVersion. Moving to version 2 from any older version drops
		// the province, city and area tables with their rows and recreates them, while any other
		// target version changes nothing. Because the creates use IF NOT EXISTS, onCreate leaves
		// commnumity, history and last_city and their data in place.
		switch (newVersion) {
		case 2:
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROVINCE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_AREA);
			onCreate(db);
			break;

		default:
			
			break;
		}
	}
	
	/**
	 * 创建省份表
	 * @param db
	 */
	private void createProvinceTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " 
				+ TABLE_PROVINCE
				+ "( _ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PROVINCE_ID + " varchar(20), "
				+ PROVINCE_NAME  + " varchar(20)"
				+ "); ");
	}
	
	/**
	 * 创建城市表
	 * 
	 * @param db
	 */
	private void createCityTable(SQLiteDatabase db) {
		// SQLite does not enforce the varchar(20) length, so longer text is stored whole. The
		// declared type gives text affinity, which is why CityDB's getInt reads depend on
		// conversion from text.
		db.execSQL("CREATE TABLE IF NOT EXISTS  " 
				+ TABLE_CITY 
				+ "( _ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PROVINCE_ID + " varchar(20), "
				+ CITY_ID + " varchar(20), "
				+ CITY_NAME+ " varchar(20), "
				+ CITY_PINYIN + " varchar(20), "
				+ CITY_ALEPH + " varchar(20), "
				+ CITY_OPENED + " varchar(20), "
				+ CITY_HOT + " varchar(20), "
				+ CITY_LAT + " varchar(20), "
				+ CITY_LNG + " varchar(20)"
				+ ");");
	}
	
	
	/**
	 * 创建区表
	 * @param db
	 */
	private void createAreaTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS  " 
				+ TABLE_AREA
				+ "( _ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CITY_ID + " varchar(20), "
				+ AREA_ID + " varchar(20), "
				+ AREA_NAME  + " varchar(20)"
				+ "); ");
	}
	
	/**
	 * 创建小区表
	 * @param db
	 */
	private void createCommnumityTable(SQLiteDatabase db) {
		// c_time is declared timestamp, which SQLite gives numeric affinity, so the second counts
		// written by CommnumityDB are stored as integers and sort numerically.
		db.execSQL("CREATE TABLE IF NOT EXISTS  " 
				+ TABLE_COMMNUMITY
				+ "( _ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COMMNUMITY_ID + " varchar(20), "
				+ COMMNUMITY_NAME  + " varchar(20), "
				+ COMMNUMITY_CITY_ID + " varchar(20), "
				+ COMMNUMITY_ADDRESS  + " varchar(20), "
				+ COMMNUMITY_LAT + " varchar(20), "
				+ COMMNUMITY_LNG  + " varchar(20), "
				+ COMMNUMITY_DISTANCE + " varchar(20), "
				+ COMMNUMITY_TIME + " timestamp"
				+  "); ");
	}
	
	/**
	 * 创建历史记录表
	 * @param db
	 */
	private void createHistoryTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS  " 
				+ TABLER_HISTORY
				+ "( _ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ HISTORY_KEYWORD + " varchar(20), "
				+ HISTORY_TIME  + " timestamp"
				+ "); ");
	}
	
	/**
	 * 最近的选择的城市记录表
	 * @param db
	 */
	private void createLastCity(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS  " 
				+ TABLE_LAST_CITY
				+ "( _ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ LAST_CITY_ID + " varchar(20), "
				+ LAST_CITY_NAME + " varchar(20), "
				+ LAST_CITY_TIME  + " timestamp"
				+ "); ");
	}
	
}
