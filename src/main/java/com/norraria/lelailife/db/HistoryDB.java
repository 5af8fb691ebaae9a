/*
 * Records search keywords in the history table behind LeilaiProvider. insertOrUpdateHistory adds a
 * keyword or refreshes its time in seconds, getCommnumityList returns the most recent keywords
 * newest first, and clearCommnumityData deletes them all; all three go through HISTORY_URI.
 */
package com.norraria.lelailife.db;

import static com.norraria.lelailife.db.DBHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

public class HistoryDB {
	/**
	 * 搜索历史
	 * @param context
	 * @param keywords
	 */
	public static void insertOrUpdateHistory(Context context,String keywords) {
		// Null or empty keywords are ignored. A repeated keyword keeps its row and has h_time
		// moved to now, so it rises to the top of the recent list instead of appearing twice.
		if(!TextUtils.isEmpty(keywords)) {
			Cursor c = context.getContentResolver()
					.query(LeilaiProvider.HISTORY_URI, 
							new String[] { HISTORY_KEYWORD },
							HISTORY_KEYWORD + "=?", new String[] { keywords },
							HISTORY_TIME);
			if (null != c && c.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put(HISTORY_KEYWORD, keywords);
				values.put(HISTORY_TIME, System.currentTimeMillis() / 1000);
				context.getContentResolver().insert(LeilaiProvider.HISTORY_URI, values);
			} else if (null != c && c.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put(HISTORY_TIME, System.currentTimeMillis() / 1000);
				String where = HISTORY_KEYWORD + " = ?";
				context.getContentResolver().update(LeilaiProvider.HISTORY_URI, values,
						where, new String[] { keywords });
			}
			if (null != c) {
				c.close();
			}
		}
		
	}
	
	/**
	 * 获取最近的六条搜索历史
	 * @param context
	 * @return
	 */
	public static ArrayList<String> getCommnumityList(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		// As in getLastCityList, the six-row cap is carried in the sort-order string and holds
		// only if that string reaches the ORDER BY clause unchanged.
		Cursor c = context.getContentResolver().query(LeilaiProvider.HISTORY_URI,
				new String[] { HISTORY_KEYWORD}, 
				null, null,
				HISTORY_TIME + " desc limit 6");
		while (null != c && c.moveToNext()) {
			String name = c.getString(c.getColumnIndexOrThrow(HISTORY_KEYWORD));
			list.add(name);
		}
		if (null != c) {
			c.close();
		}
		return list;
	}

	
	/**
	 * 删除搜索历史
	 * 
	 * @param context
	 */
	public static void clearCommnumityData(Context context) {
		context.getContentResolver().delete(LeilaiProvider.HISTORY_URI, null, null);
	}
}
