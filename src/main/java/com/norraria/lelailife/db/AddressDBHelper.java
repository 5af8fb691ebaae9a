/*
 * Defines the addressinfo table of the NorrariaAddress database and the column names that
 * AddressDBAction uses to build its SQL; onCreate builds the table and onUpgrade discards it and
 * builds it again.
 */
package com.norraria.lelailife.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 地址DB */
public class AddressDBHelper extends SQLiteOpenHelper { 
	public final static String Id = "Id";
	public final static String CityName = "cityName";
	public final static String AreaName = "areaName";
	public final static String Street = "street";
	public final static String DetailAddress = "detailAddress";
	public final static String Description = "description";
	public final static String Latitude = "latitude";
	public final static String Longitude = "longitude";
	public final static String UserName = "userName";
	public final static String PhoneNum = "phoneNum";
	public final static String IsDefault = "isDefault"; 
	public final static String CityId = "cityId";
	public final static String AreaId = "AreaId";
	public final static String userId = "userId";
	

	/**
	 * Raising VERSION makes SQLiteOpenHelper call onUpgrade on existing databases, which drops
	 * every cached address.
	 */
	private static final int VERSION = 2;

	public static final String AddressTableName = "addressinfo";
	public static final String AddressDBName = "NorrariaAddress";
	
	/**
	 * The Ext columns are created, but nothing here or in AddressDBAction writes or reads them.
	 */
	public static final String Ext_1 = "Ext_1";
	public static final String Ext_2 = "Ext_2";
	public static final String Ext_3 = "Ext_3";
	public static final String Ext_4 = "Ext_4";

	public AddressDBHelper(Context context) {
		super(context, AddressDBName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters because AddressDBAction reads rows by index, with _id first. SQLite
		// does not enforce the varchar(20) length, so longer text is stored whole.
		db.execSQL("CREATE TABLE " + AddressTableName + "( " + "_id integer primary key autoincrement, " + Id
				+ " integer, " + CityName + " varchar(20), " + AreaName + " varchar(20), " + Street
				+ " varchar(20), " + DetailAddress + " varchar(20), " + Description + " varchar(20), " + Latitude
				+ " varchar(20), " + Longitude + " varchar(20), " + UserName + " varchar(20), " + PhoneNum
				+ " varchar(20), " + IsDefault + " varchar(20), " + CityId + " varchar(20), " + AreaId
				+ " varchar(20), " + userId + " varchar(20), " + Ext_1 + " varchar(20), " + Ext_2 + " varchar(20), "
				+ Ext_3 + " varchar(20), " + Ext_4 + " varchar(20)" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table instead of migrating it, so an upgrade loses all rows until
		// insertAddressInfos refills them.
		db.execSQL("DROP TABLE IF EXISTS " + AddressTableName);
		onCreate(db);
	} 

}
