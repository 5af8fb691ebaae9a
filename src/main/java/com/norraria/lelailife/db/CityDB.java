/*
 * Static helpers that read and write province, city, area and recently chosen city rows through
 * the content resolver at the LeilaiProvider URIs, using column names statically imported from
 * DBHelper. insertCity flattens a caller's province-to-city-to-area tree into three bulk inserts.
 * The name lookups match with LIKE and return ids as strings, with "0" meaning no match.
 * insertLastCity and getLastCityList keep a recency list keyed by city name and ordered by a
 * timestamp in seconds. Every query cursor is closed before a normal return, and a null cursor is
 * handled the same as an empty result.
 */
package com.norraria.lelailife.db;

import static com.norraria.lelailife.db.DBHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.norraria.lelailife.entity.AreaBean;
import com.norraria.lelailife.entity.CityBean;
import com.norraria.lelailife.entity.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class CityDB {

	/**
	 * 城市数据是否已入库
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isExitCity(Context context) {

		boolean flag = false;
		Cursor c = context.getContentResolver().query(
				LeilaiProvider.CITY_URI, null, null, null, null);
		// Any row in the city table counts, so this is true as soon as one city exists.
		if (null != c && c.getCount() > 0) {
			flag = true;
		}
		if (null != c) {
			c.close();
		}
		return flag;
	}

	public static String getCityId(Context context,String cityName) {
		int num = 0;
		// The name is wrapped in % wildcards, so any city whose name contains cityName matches,
		// and a % or _ inside cityName also acts as a wildcard. No sort order is given, so when
		// several rows match, the database decides which one comes first.
		Cursor c = context.getContentResolver().query(
				LeilaiProvider.CITY_URI, new String[]{CITY_ID}, 
				CITY_NAME +" like ?", new String[]{"%"+cityName+"%"}, null);
			// A fresh cursor sits before the first row, so isAfterLast is still false here;
			// moveToFirst then selects the first match.
			if (null != c && c.getCount() >0 && !c.isAfterLast()) {
				c.moveToFirst();
				// city_id is stored as varchar but read with getInt, so SQLite converts the text:
				// "0101" becomes 101 and is returned as "101", and non-numeric text reads as 0,
				// the same as no match.
				num = c.getInt(c.getColumnIndex(CITY_ID));
			}
		if (null != c) {
			c.close();
		}
		return String.valueOf(num);
	}
	public static String getCityIdByArea(Context context,String areaName) {
		int num = 0;
		// This is the same lookup as getCityId, run against the area table. It returns the city_id
		// that insertCity copied onto the first area whose name contains areaName, or "0" when
		// nothing matches.
		Cursor c = context.getContentResolver().query(
				LeilaiProvider.AREA_URI, new String[]{CITY_ID}, 
				AREA_NAME + "  like ?", new String[]{"%"+areaName+"%"}, null);
			if (null != c && c.getCount() >0 && !c.isAfterLast()) {
				c.moveToFirst();
				num = c.getInt(c.getColumnIndex(CITY_ID));
			}
		if (null != c) {
			c.close();
		}
		return String.valueOf(num);
	}

	/**
	 * 获取所有城市
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<CityBean> getAllCity(Context context, String selection) {
		// selection is raw SQL passed without arguments, and null selects every city. Rows come
		// back sorted by CITY_ALEPH, and the list is empty when there are no rows or the cursor is
		// null.
		ArrayList<CityBean> mList = new ArrayList<CityBean>();
		Cursor c = context.getContentResolver().query(
				LeilaiProvider.CITY_URI, new String[] { PROVINCE_ID, CITY_ID,
						CITY_NAME, CITY_PINYIN, CITY_ALEPH, CITY_OPENED,
						CITY_HOT, CITY_LAT, CITY_LNG }, selection, null, CITY_ALEPH);

		while (null != c && c.moveToNext()) {
			// getColumnIndexOrThrow throws IllegalArgumentException for a column missing from the
			// projection, so the projection above and these reads must name the same columns.
			String province_id = c.getString(c.getColumnIndexOrThrow(PROVINCE_ID));
			String city_id = c.getString(c.getColumnIndexOrThrow(CITY_ID));
			String city_name = c.getString(c.getColumnIndexOrThrow(CITY_NAME));
			String city_pinyin = c.getString(c.getColumnIndexOrThrow(CITY_PINYIN));
			String city_aleph = c.getString(c.getColumnIndexOrThrow(CITY_ALEPH));
			// city_opened and city_hot are varchar columns read as ints, so non-numeric text
			// becomes 0.
			int city_opened = c.getInt(c.getColumnIndexOrThrow(CITY_OPENED));
			int city_hot = c.getInt(c.getColumnIndexOrThrow(CITY_HOT));
			String city_lat = c.getString(c.getColumnIndexOrThrow(CITY_LAT));
			String city_lng = c.getString(c.getColumnIndexOrThrow(CITY_LNG));
			CityBean bean = new CityBean(province_id, city_id, city_name,
					city_pinyin, city_aleph, city_opened, city_hot, city_lat,
					city_lng);
			mList.add(bean);
		}
		if (null != c) {
			c.close();
		}
		return mList;
	}

	/**
	 * 数据批量入库
	 * 
	 * @param context
	 */
	public static void insertCity(Context context, ArrayList<ProvinceBean> pList) {
		// Nothing is written for a null or empty list. Each province's cities list and each city's
		// areas list is dereferenced without a check, so each must be non-null, though it may be
		// empty.
		if (null != pList && pList.size() != 0) {
			ArrayList<CityBean> cList = new ArrayList<CityBean>();
			ArrayList<AreaBean> list = new ArrayList<AreaBean>();

			// There is one province row per list entry, so this array can be sized at once; city
			// and area counts are known only after the walk, so those rows are collected in lists
			// first.
			ContentValues[] arrayValues = new ContentValues[pList.size()];
			for (int i = 0; i < pList.size(); i++) {
				String province_id = pList.get(i).getProvince_id();
				String province_name = pList.get(i).getProvince_name();

				ContentValues valuse = new ContentValues();
				valuse.put(PROVINCE_ID, province_id);
				valuse.put(PROVINCE_NAME, province_name);
				arrayValues[i] = valuse;
				// Each city takes province_id from the enclosing ProvinceBean rather than from the
				// CityBean itself, and each area below takes the enclosing city's id. These copied
				// ids are what link the three tables.
				List<CityBean> cities = pList.get(i).getCities();
				for (int j = 0; j < cities.size(); j++) {
					CityBean city = cities.get(j);
					String city_id = city.getCity_id();
					String city_name = city.getCity_name();
					String city_pinyin = city.getCity_pinyin();
					String city_aleph = city.getCity_aleph();
					int city_opened = city.getCity_opened();
					int city_hot = city.getCity_hot();
					String city_lat = city.getCity_lat();
					String city_lng = city.getCity_lng();
					List<AreaBean> areas = city.getAreas();
					for (int k = 0; k < areas.size(); k++) {
						AreaBean area = areas.get(k);
						String area_id = area.getArea_id();
						String area_name = area.getArea_name();
						AreaBean bean = new AreaBean(city_id, area_id, area_name);
						list.add(bean);
					}
					CityBean cBean = new CityBean(province_id, city_id,
							city_name, city_pinyin, city_aleph, city_opened,
							city_hot, city_lat, city_lng);
					cList.add(cBean);
				}
			}
			// Example: two provinces with 3 and 2 cities, each city holding 4 areas, give arrays
			// of 2, 5 and 20 ContentValues.
			ContentValues[] arrayValues1 = new ContentValues[cList.size()];
			for (int j = 0; j < cList.size(); j++) {
				CityBean bean = cList.get(j);
				ContentValues values1 = new ContentValues();
				values1.put(PROVINCE_ID, bean.getProvince_id());
				values1.put(CITY_ID, bean.getCity_id());
				values1.put(CITY_NAME, bean.getCity_name());
				values1.put(CITY_PINYIN, bean.getCity_pinyin());
				values1.put(CITY_ALEPH, bean.getCity_aleph());
				values1.put(CITY_OPENED, bean.getCity_opened());
				values1.put(CITY_HOT, bean.getCity_hot());
				values1.put(CITY_LAT, bean.getCity_lat());
				values1.put(CITY_LNG, bean.getCity_lng());
				arrayValues1[j] = values1;
			}

			ContentValues[] arrayValues2 = new ContentValues[list.size()];
			for (int k = 0; k < list.size(); k++) {
				AreaBean bean = list.get(k);
				ContentValues values2 = new ContentValues();
				values2.put(CITY_ID, bean.getCity_id());
				values2.put(AREA_ID, bean.getArea_id());
				values2.put(AREA_NAME, bean.getArea_name());
				arrayValues2[k] = values2;
			}
			
			//数据批量入库
			context.getContentResolver().bulkInsert(LeilaiProvider.PROVINCE_URI, arrayValues);
			// The three bulk calls are independent, and nothing here checks for or removes
			// existing rows first; isExitCity reports whether the city table already has rows.
			context.getContentResolver().bulkInsert(LeilaiProvider.CITY_URI, arrayValues1);
			context.getContentResolver().bulkInsert(LeilaiProvider.AREA_URI, arrayValues2);
		}
	}
	
	/**
	 * 最近的城市入库
	 * @param context
	 * @param city_id
	 * @param cityName
	 */
	public static void insertLastCity(Context context, String city_id,String cityName) {
		// A null or empty name skips the whole method. Otherwise the table is searched for an
		// exact name match: a new name is inserted with its city_id and the current time in
		// seconds, while a known name only gets its time refreshed and keeps its stored city_id.
		if (!TextUtils.isEmpty(cityName)) {
			Cursor c = context.getContentResolver()
					.query(LeilaiProvider.LAST_CITY_URI, 
							new String[] { LAST_CITY_ID,LAST_CITY_NAME},
							LAST_CITY_NAME + "=?", new String[] { cityName },
							LAST_CITY_TIME);
			if (null != c && c.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put(LAST_CITY_ID, city_id);
				values.put(LAST_CITY_NAME, cityName);
				values.put(LAST_CITY_TIME, System.currentTimeMillis() / 1000);
				context.getContentResolver().insert(LeilaiProvider.LAST_CITY_URI, values);
			} else if (null != c && c.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put(LAST_CITY_TIME, System.currentTimeMillis() / 1000);
				String where = LAST_CITY_NAME + " = ?";
				// The where clause matches by name, so every row with that name gets the new time.
				context.getContentResolver().update(LeilaiProvider.LAST_CITY_URI, values,
						where, new String[] { cityName });
			}
			if (null != c) {
				c.close();
			}
		}
	}

	/**
	 * 获取最近的三个城市
	 * @param context
	 * @return
	 */
	public static ArrayList<CityBean> getLastCityList(Context context) {
		ArrayList<CityBean> list = new ArrayList<CityBean>();
		// The row cap is carried inside the sort-order string ("last_city_time desc limit 3"), so
		// exactly the newest three come back only if the provider passes that string to SQLite as
		// the ORDER BY text.
		Cursor c = context.getContentResolver().query(LeilaiProvider.LAST_CITY_URI,
				new String[] { LAST_CITY_ID,LAST_CITY_NAME}, null, null,
				LAST_CITY_TIME + " desc limit 3");
		while (null != c && c.moveToNext()) {
			String city_id = c.getString(c.getColumnIndexOrThrow(LAST_CITY_ID));
			String city_name = c.getString(c
					.getColumnIndexOrThrow(LAST_CITY_NAME));
			// Only id and name are read, so these beans carry nothing else from the table.
			CityBean cityBean = new CityBean(city_id, city_name);
			list.add(cityBean);
		}
		if (null != c) {
			c.close();
		}
		return list;
	}
	/**
	 * 获取开通城市
	 * @param context
	 * @return
	 */
	public static ArrayList<CityBean> getOpenCityList(Context context,String openCityIds) {
		ArrayList<CityBean> mList = new ArrayList<CityBean>();
		// openCityIds must not be null. It is split on "|", which is escaped because split takes a
		// regex where a bare | means alternation. Blank pieces are dropped, and each remaining id
		// gets one ? placeholder so it is bound as an argument.
		List<String> args = new ArrayList<String>();
		StringBuilder placeholders = new StringBuilder();
		for (String id : openCityIds.split("\\|")) {
			String value = id.trim();
			if (value.length() == 0) {
				continue;
			}
			// Example: " 101| 102||103" gives args [101, 102, 103] and placeholders "?, ?, ?", so
			// the selection reads city_id IN ( ?, ?, ? ).
			if (placeholders.length() > 0) {
				placeholders.append(", ");
			}
			placeholders.append("?");
			args.add(value);
		}
		// No sort order is given, so rows do not follow the order of openCityIds, and an id with
		// no city row is simply absent.
		Cursor c = context.getContentResolver().query(
							LeilaiProvider.CITY_URI, 
							new String[] { PROVINCE_ID, CITY_ID,
							CITY_NAME, CITY_PINYIN, CITY_ALEPH, CITY_OPENED,
							CITY_HOT, CITY_LAT, CITY_LNG }, 
							CITY_ID + " IN " + " ( " + placeholders + " ) ",
							args.toArray(new String[args.size()]),null);
		while (null != c && c.moveToNext()) {
			String province_id = c.getString(c.getColumnIndexOrThrow(PROVINCE_ID));
			String city_id = c.getString(c.getColumnIndexOrThrow(CITY_ID));
			String city_name = c.getString(c.getColumnIndexOrThrow(CITY_NAME));
			String city_pinyin = c.getString(c.getColumnIndexOrThrow(CITY_PINYIN));
			String city_aleph = c.getString(c.getColumnIndexOrThrow(CITY_ALEPH));
			int city_opened = c.getInt(c.getColumnIndexOrThrow(CITY_OPENED));
			int city_hot = c.getInt(c.getColumnIndexOrThrow(CITY_HOT));
			String city_lat = c.getString(c.getColumnIndexOrThrow(CITY_LAT));
			String city_lng = c.getString(c.getColumnIndexOrThrow(CITY_LNG));
			CityBean bean = new CityBean(province_id, city_id, city_name,
					city_pinyin, city_aleph, city_opened, city_hot, city_lat,
					city_lng);
			mList.add(bean);
		}
		if (null != c) {
			c.close();
		}
		return mList;
	}
	
	

	public static String getAreaId(Context context,String areaName) {
		// Returns the area_id of the first area whose name contains areaName, converted through
		// getInt as in getCityId, or "0" when nothing matches.
		int num = 0;
		Cursor c = context.getContentResolver().query(LeilaiProvider.AREA_URI,
						new String[] { AREA_ID }, AREA_NAME + " like ?", new String[] { "%" + areaName+"%" }, null);
				if (null != c && c.getCount() > 0 && !c.isAfterLast()) {
					c.moveToFirst();
					num = c.getInt(c.getColumnIndex(AREA_ID));
					}
		if (null != c) {
			c.close();
		}
		return String.valueOf(num);
	}

	public static String getProvinceId(Context context,String provinceName) {
		int num = 0;
		// This is the same pattern against the province table: the first province_id whose name
		// contains provinceName, or "0".
		Cursor c = context.getContentResolver().query(
				LeilaiProvider.PROVINCE_URI, new String[] { PROVINCE_ID }, 
				PROVINCE_NAME +" like ?", new String[] { "%"+provinceName+"%" }, null);
		if (null != c && c.getCount() > 0 && !c.isAfterLast()) {
			c.moveToFirst();
			num = c.getInt(c.getColumnIndex(PROVINCE_ID));
		}
		if (null != c) {
			c.close();
		}
		return String.valueOf(num);
	}
}
