/*
 * Singleton access to the cache table. insertLocalJsonString upserts a row by its params key, and
 * getLocalJsonString reads the first matching row into a LocalJsonString. Public methods lock on
 * the instance and then on the shared helper. Each insert and each full read closes the database
 * afterwards, so the next call reopens it through the helper.
 */
package com.norraria.lelailife.cachedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LocalJsonStringDBAction {

	private Context context;
	private static LocalJsonStringDBAction dba;

	/**
	 * Static but assigned only in the constructor, which the singleton runs once.
	 */
	private static LocalJsonStringDBHelper dbh;
	private SQLiteDatabase db;

	// 插入缓存数据
	private static String insertLocalJsonString = "INSERT INTO "
			+ LocalJsonStringDBHelper.TableName + "("
			+ LocalJsonStringDBHelper.Params + ","
			+ LocalJsonStringDBHelper.JsonData + ","
			+ LocalJsonStringDBHelper.LastUpdateTime + ")values(?,?,?)";
	
	// 按参数查询缓存数据
	private static String selectLocalJsonString = "SELECT * FROM "
			+ LocalJsonStringDBHelper.TableName + " WHERE "
			+ LocalJsonStringDBHelper.Params + "=?";
	
	/**
	 * Only the context from the first call is kept; contexts passed later are ignored.
	 */
	public static synchronized LocalJsonStringDBAction getLocalJsonStringDBAction(
			Context context) {

		if (dba == null) {
			dba = new LocalJsonStringDBAction(context);
		}

		return dba;
	}

	private LocalJsonStringDBAction(Context context) {
		super();
		this.context = context;
		dbh = new LocalJsonStringDBHelper(this.context);
	}
	
	public synchronized void insertLocalJsonString(LocalJsonString localJsonString) {
		synchronized (dbh) {
			db = dbh.getWritableDatabase();
			// Looks for an existing row first, so repeated inserts with the same params update one
			// row instead of adding duplicates.
			Cursor cursor = db.rawQuery(selectLocalJsonString,new String[] { localJsonString.getParams() });
			if (cursor == null || cursor.getCount() <= 0) {
				    db.execSQL(insertLocalJsonString,new Object[] { localJsonString.getParams(),
										                            localJsonString.getJsonData(),
										                            localJsonString.getLastUpdateTime() });
			} else {
				ContentValues cvalues = new ContentValues();
				cvalues.put(LocalJsonStringDBHelper.JsonData,
						localJsonString.getJsonData());
				cvalues.put(LocalJsonStringDBHelper.LastUpdateTime,localJsonString.getLastUpdateTime());

				db.update(LocalJsonStringDBHelper.TableName, cvalues,
						LocalJsonStringDBHelper.Params + "=?",
						new String[] { localJsonString.getParams() });
			}

			if (cursor != null)
				cursor.close();

			close();
		}
	}

	/**
	 * Leaves both the cursor and the database open; the caller must close the cursor and then call
	 * close(), as getLocalJsonString does.
	 */
	public synchronized Cursor selectLocalJsonString(String params) {

		Cursor cursor;

		synchronized (dbh) {
			db = dbh.getReadableDatabase();

			cursor = db.rawQuery(selectLocalJsonString,new String[] { params });
		}

		return cursor;
	}
	
	public synchronized LocalJsonString getLocalJsonString(String params) {
		LocalJsonString localJsonString = null;

		Cursor cursor = selectLocalJsonString(params);
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToFirst();

			// Columns are read by position: 0 is _ID, 1 Params, 2 JsonData and 3 LastUpdateTime,
			// following the CREATE TABLE order that SELECT * returns.
			localJsonString = new LocalJsonString(params, cursor.getString(2),cursor.getLong(3));

		}
		if (cursor != null)
			cursor.close();

		close();
		
		return localJsonString;
	}
	
	public synchronized void close() {

		synchronized (dbh) {
			if (db != null && db.isOpen())
				db.close();
		}

	}
}
