/*
 * Opens the separate HappyVideos database and defines two tables in it. The video table has one
 * column per video attribute. The city table holds province, city and area fields together in each
 * row rather than in linked tables. Column constants are public so other code can build queries
 * against them. An upgrade drops both tables and recreates them empty.
 */
package com.norraria.lelailife.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This database file is separate from norraria.db. DB_NAME is both the file name and the name of the
 * video table.
 */
public class HappyVideoDBHelper extends SQLiteOpenHelper {

	/**
	 * Raising VERSION makes SQLiteOpenHelper call onUpgrade, which discards every stored video and
	 * city row.
	 */
	private static final int VERSION = 1;
	public static final String DB_NAME = "HappyVideos";
	public static final String Id = "Id";
	public static final String CategoryId = "CategoryId";
	public static final String Title = "Title";
	public static final String Description = "Description";
	public static final String ImgUrl = "ImgUrl";
	public static final String BannerUrl = "BannerUrl";
	public static final String VideoUrl = "VideoUrl";
	public static final String HtmlUrl = "HtmlUrl";
	public static final String LastTime = "LastTime";
	public static final String PlayNum = "PlayNum";
	/**
	 * LastTime, PlayNum, ArgueNum and OrderId are integer columns, while ShareNum, RaiseNum and
	 * CommentNum are varchar with text affinity, so ordering by those three compares text, which
	 * puts "9" after "10".
	 */
	public static final String ShareNum = "ShareNum";
	public static final String RaiseNum = "RaiseNum";
	public static final String Category = "Category";
	public static final String CommentNum = "CommentNum";
	public static final String ArgueNum = "ArgueNum";
	public static final String OrderId = "OrderId";
	public static final String Ext_1 = "Ext_1";
	public static final String Ext_2 = "Ext_2";
	public static final String Ext_3 = "Ext_3";
	public static final String Ext_4 = "Ext_4";

	public static final String CITY = "city";
	public static final String P_Id = "p_id";
	public static final String P_NAME = "p_name";
	public static final String C_ID = "c_id";
	public static final String C_NAME = "c_name";
	public static final String C_PINYIN = "c_pinyin";
	public static final String C_ALEPH = "c_aleph";
	public static final String C_OPENED = "c_openel";
	public static final String C_HOT = "c_hot";
	public static final String C_LAT = "c_lat";
	public static final String C_LNG = "c_lng";
	public static final String A_ID = "a_id";
	public static final String A_NAME = "a_name";

	public HappyVideoDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A plain CREATE TABLE without IF NOT EXISTS is enough, because onCreate runs only on a
		// new database file and onUpgrade drops both tables before calling it.
		db.execSQL("CREATE TABLE " + DB_NAME
				+ "( _id integer primary key autoincrement, "
				+ Id + " varchar(20), "
				+ CategoryId + " varchar(20), " 
				+ Title	+ " varchar(20), "
				+ Description + " varchar(20), " 
				+ ImgUrl + " varchar(20), "
				+ BannerUrl	+ " varchar(20), "
				+ VideoUrl + " varchar(20), "
				+ HtmlUrl + " varchar(20), "
				+ LastTime + " integer, "
				+ PlayNum + " integer, "
				+ ShareNum + " varchar(20), " 
				+ RaiseNum + " varchar(20), "
				+ Category + " varchar(20), " 
				+ CommentNum + " varchar(20), "
				+ ArgueNum + " integer, " 
				+ OrderId + " integer, " 
				+ Ext_1 + " varchar(20), " 
				+ Ext_2 + " varchar(20), " 
				+ Ext_3	+ " varchar(20), " 
				+ Ext_4 + " varchar(20)" 
				+ ")");

		// Province, city and area columns sit in one row, so storing several areas of one city
		// repeats the province and city fields in each row.
		db.execSQL("create table " + CITY 
				+ "( _id integer primary key autoincrement, "
				+ P_Id + " varchar(20), "
				+ P_NAME + " varchar(20), " 
				+ C_ID + " varchar(20), "
				+ C_NAME + " varchar(20), " 
				+ C_PINYIN + " varchar(20), " 
				+ C_ALEPH + " varchar(20), " 
				+ C_OPENED + " varchar(20), "
				+ C_HOT + " varchar(20), " 
				+ C_LAT + " varchar(20), " 
				+ C_LNG + " varchar(20), " 
				+ A_ID + " varchar(20), " 
				+ A_NAME + " varchar(20)"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are ignored: every upgrade rebuilds both tables from scratch.
		db.execSQL("DROP TABLE IF EXISTS " + DB_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + CITY);
		onCreate(db);
	}

}
