/*
 * Keeps CommnumityItemBean entries in the commnumity table behind LeilaiProvider as a recency
 * list. insertOrUpdateCommnumity records an entry or re-stamps it by name, getCommnumityList reads
 * every entry newest first, and clearCommnumityData empties the table. Times are stored as seconds
 * since the epoch, so the order reflects when each name was last passed in.
 */
package com.norraria.lelailife.db;

import static com.norraria.lelailife.db.DBHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norraria.lelailife.entity.CommnumityItemBean;

import java.util.ArrayList;

public class CommnumityDB {

	/**
	 * 小区信息
	 * @param context
	 * @param mBean
	 */
	public static void insertOrUpdateCommnumity(Context context,CommnumityItemBean mBean) {
			// mBean must be non-null. Its name alone is the key: a new name stores every field
			// with the current time, while an existing name only gets c_time refreshed, so a
			// changed address or location for that name is not written.
			Cursor c = context.getContentResolver()
					.query(LeilaiProvider.COMMNUMITY_URI, 
							new String[] { COMMNUMITY_NAME },
							COMMNUMITY_NAME + "=?", new String[] { mBean.getName() },
							COMMNUMITY_TIME);
			if (null != c && c.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put(COMMNUMITY_ID, mBean.getId());
				values.put(COMMNUMITY_NAME, mBean.getName());
				values.put(COMMNUMITY_CITY_ID, mBean.getCity_id());
				values.put(COMMNUMITY_ADDRESS, mBean.getAddress());
				values.put(COMMNUMITY_LAT, mBean.getLat());
				values.put(COMMNUMITY_LNG,mBean.getLng());
				values.put(COMMNUMITY_TIME, System.currentTimeMillis() / 1000);
				context.getContentResolver().insert(LeilaiProvider.COMMNUMITY_URI, values);
			} else if (null != c && c.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put(COMMNUMITY_TIME, System.currentTimeMillis() / 1000);
				String where = COMMNUMITY_NAME + " = ?";
				context.getContentResolver().update(LeilaiProvider.COMMNUMITY_URI, values,
						where, new String[] { mBean.getName() });
			}
			if (null != c) {
				c.close();
			}
	}
	
	/**
	 * 获取小区信息
	 * @param context
	 * @return
	 */
	public static ArrayList<CommnumityItemBean> getCommnumityList(Context context) {
		ArrayList<CommnumityItemBean> list = new ArrayList<CommnumityItemBean>();
		// Sorted newest first by c_time; unlike the history and last-city queries, no row cap is
		// applied.
		Cursor c = context.getContentResolver().query(LeilaiProvider.COMMNUMITY_URI,
				new String[] { COMMNUMITY_ID, COMMNUMITY_NAME, COMMNUMITY_CITY_ID,
						COMMNUMITY_ADDRESS, COMMNUMITY_LAT, COMMNUMITY_LNG,
						COMMNUMITY_DISTANCE, COMMNUMITY_TIME }, null, null,
				COMMNUMITY_TIME + " desc");
		while (null != c && c.moveToNext()) {
			String id = c.getString(c.getColumnIndexOrThrow(COMMNUMITY_ID));
			String name = c.getString(c
					.getColumnIndexOrThrow(COMMNUMITY_NAME));
			String city_id = c.getString(c
					.getColumnIndexOrThrow(COMMNUMITY_CITY_ID));
			String address = c.getString(c
					.getColumnIndexOrThrow(COMMNUMITY_ADDRESS));
			String lat = c.getString(c
					.getColumnIndexOrThrow(COMMNUMITY_LAT));
			String lng = c.getString(c
					.getColumnIndexOrThrow(COMMNUMITY_LNG));
			// c_distance is read back although insertOrUpdateCommnumity never writes it, so it
			// stays null unless other code sets it.
			String distance = c.getString(c.getColumnIndexOrThrow(COMMNUMITY_DISTANCE));
			CommnumityItemBean bean = new CommnumityItemBean(id, name, city_id, address, lat, lng, distance);
			list.add(bean);
			
		}
		if (null != c) {
			c.close();
		}
		return list;
	}
	
	/**
	 * 删除小区信息
	 * 
	 * @param context
	 */
	public static void clearCommnumityData(Context context) {
		// A null where clause deletes every row in the table.
		context.getContentResolver().delete(LeilaiProvider.COMMNUMITY_URI, null, null);
	}
}
