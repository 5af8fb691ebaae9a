/*
 * Defines the userinfo table and the column names the user data class relies on, at schema version
 * 2. onCreate builds the full table with balance, favorites_count and coupon_count last. onUpgrade
 * adds those three columns to an existing table rather than rebuilding it, so stored rows are
 * kept.
 */
package com.norraria.lelailife.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDBHelper extends SQLiteOpenHelper {

	public UserDBHelper(Context context) {
		super(context, UserDBName, null, VERSION);
	}

	/**
	 * Raising this makes the platform call onUpgrade; any target version other than 2 drops the
	 * table.
	 */
	private static final int VERSION = 2;
	
	public static final String UserDBName = "NorrariaUser";
	public static final String UserTableName = "userinfo";
	
	public static final String Id = "Id";
	public static final String PhoneNum = "phoneNum";
	public static final String Md5Password = "md5Password";
	public static final String UserName = "userName";
	public static final String Description = "description";
	public static final String ImgUrl = "imgUrl";
	public static final String CurrentUser = "currentUser";
	public static final String LastLoginTime = "lastLoginTime";
	public static final String Ext_1 = "Ext_1";
	public static final String Ext_2 = "Ext_2";
	public static final String Ext_3 = "Ext_3";
	public static final String Ext_4 = "Ext_4";
	public static final String Balance = "balance";
	public static final String Favorites_count = "favorites_count";
	public static final String Coupon_count = "coupon_count";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE userinfo("
				+ " _id integer primary key autoincrement, "
				+ Id + " integer, "
				+ PhoneNum + " varchar(20), "
				+ Md5Password + " varchar(20), "
				+ UserName + " varchar(20), "
				+ Description + " varchar(20), "
				+ ImgUrl + " varchar(20), "
				+ CurrentUser + " integer, "
				+ LastLoginTime + " integer, "
				+ Ext_1 + " varchar(20), " 
				+ Ext_2 + " varchar(20), " 
				+ Ext_3 + " varchar(20), " 
				+ Ext_4 + " varchar(20), " 
				+ Balance + " varchar(20), " 
				+ Favorites_count + " varchar(20), " 
				+ Coupon_count + " varchar(20)" 
                + ")");		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With VERSION at 2, an existing version-1 database takes this branch: SQLite appends the
		// three columns at the end and keeps every row, with the new columns null.
		if(newVersion == 2) {
			db.execSQL("ALTER TABLE userinfo Add " + Balance + " varchar(20)");
			db.execSQL("ALTER TABLE userinfo Add " + Favorites_count + " varchar(20)");
			db.execSQL("ALTER TABLE userinfo Add " + Coupon_count + " varchar(20)");
		} else {
			// Other target versions drop all user rows and rebuild the table through onCreate.
			db.execSQL("DROP TABLE IF EXISTS userinfo");
            onCreate(db);
		}
	}
}
