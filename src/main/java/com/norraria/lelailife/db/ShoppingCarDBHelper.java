/*
 * Defines the shoppingCar table and the column name constants that the cart data class uses in its
 * SQL and ContentValues. An autoincrement _id sits ahead of the data columns, so the cart class
 * reads store_id at cursor position 1.
 */
package com.norraria.lelailife.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the NorrariaShoppingCar database at schema version 1.
 */
public class ShoppingCarDBHelper extends SQLiteOpenHelper {

	public ShoppingCarDBHelper(Context context) {
		super(context, ShoppingCarDBName, null, VERSION);
	}

	private static final int VERSION = 1;
	
	public static final String ShoppingCarDBName = "NorrariaShoppingCar";
	public static final String ShoppingCarTableName = "shoppingCar";
	
	public static final String store_id = "store_id";
	public static final String product_id = "product_id";
	public static final String name = "name";
	public static final String price = "price";
	public static final String original_price = "original_price";	
	public static final String image = "image";
	public static final String sold = "sold";
	public static final String count = "count";
	public static final String sold_out = "sold_out";
	public static final String selectedOnCar = "selectedOnCar";	
	public static final String Ext_1 = "Ext_1";
	public static final String Ext_2 = "Ext_2";
	public static final String Ext_3 = "Ext_3";
	public static final String Ext_4 = "Ext_4"; 

	/**
	 * Column order here fixes the cursor indexes used elsewhere, and adding or moving a column
	 * shifts them. SQLite does not enforce the varchar lengths.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE shoppingCar("
				+ " _id integer primary key autoincrement, "
				+ store_id+ " integer, "
				+ product_id + " integer, "
				+ name + " varchar(20), "
				+ price + " varchar(20), "
				+ original_price + " varchar(20), "
				+ image + " varchar(20), "
				+ sold + " integer, "
				+ count + " integer, "
				+ sold_out + " varchar(20), "
				+ selectedOnCar + " integer, "
				+ Ext_1 + " varchar(20), " 
				+ Ext_2 + " varchar(20), " 
				+ Ext_3 + " varchar(20), " 
				+ Ext_4 + " varchar(20)" 
				+ ")");		

	}

	/**
	 * Any version change drops the table and rebuilds it empty, so all cart rows are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS shoppingCar");
		onCreate(db);
	}
}
