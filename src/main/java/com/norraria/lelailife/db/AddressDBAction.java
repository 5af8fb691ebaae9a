/*
 * Caches each user's addresses in local SQLite through one shared instance from
 * getAddressDBAction. insertAddressInfos replaces the current user's rows on a background thread.
 * getAllAddressInfos reads rows synchronously and, while the first-run flags in ValueStorage are
 * still true, converts coordinates with LBSUtil.baiduToGaode and writes them back. All methods
 * lock on dbh and share the field db, which close() shuts.
 */
package com.norraria.lelailife.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps2d.model.LatLng;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ValueStorage;

import java.util.ArrayList;

/** 地址DB操作函数类 */
public class AddressDBAction {

	/**
	 * Static so that every method locks the same helper; it is set only by the private
	 * constructor, which only getAddressDBAction calls.
	 */
	private static AddressDBHelper dbh;
	private Context context;
	/**
	 * Shared by all methods and threads; close() closes whichever database this field last held.
	 */
	private SQLiteDatabase db;
	/**
	 * Fourteen placeholders in the same order as the Object array in insertAddressInfos; _id is
	 * left out so SQLite assigns it.
	 */
	private static String insertAddressInfo = "INSERT INTO " + AddressDBHelper.AddressTableName + "("
			+ AddressDBHelper.Id + "," + AddressDBHelper.CityName + "," + AddressDBHelper.AreaName + ","
			+ AddressDBHelper.Street + "," + AddressDBHelper.DetailAddress + "," + AddressDBHelper.Description + ","
			+ AddressDBHelper.Latitude + "," + AddressDBHelper.Longitude + "," + AddressDBHelper.UserName + ","
			+ AddressDBHelper.PhoneNum + "," + AddressDBHelper.IsDefault + "," + AddressDBHelper.CityId + ","
			+ AddressDBHelper.AreaId + "," + AddressDBHelper.userId + ")" + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private static String selectAddressInfos = "SELECT * FROM " + AddressDBHelper.AddressTableName + " WHERE "
			+ AddressDBHelper.userId + " =?";
	private static String selectAddressInfoById = "SELECT * FROM " + AddressDBHelper.AddressTableName + " WHERE "
			+ AddressDBHelper.Id + " =?"; 
	private static AddressDBAction dba;

	private AddressDBAction(Context context) {
		this.context = context;
		dbh = new AddressDBHelper(this.context);
	}

	/**
	 * Synchronized so that concurrent first calls build one instance; the context passed in later
	 * calls is ignored.
	 */
	public static synchronized AddressDBAction getAddressDBAction(Context context) {
		if (dba == null) {
			dba = new AddressDBAction(context);
		}
		return dba;
	}

	/**
	 * Prefix of the first-run flag keys in ValueStorage; for user 42 the key is FirstGaodeDB42.
	 */
	public static String FirstGaode = "FirstGaodeDB"; 
	
	/** 批量增加地址信息 */
	public synchronized void insertAddressInfos(final ArrayList<AddressInfo> AddressInfos) {
		// Returns before touching the flag or the table, so an empty list never clears stored
		// rows.
		if (AddressInfos == null || AddressInfos.size() == 0)
			return; 
		ValueStorage.put(FirstGaode+UserFactory.currentUser.getId(), false);
		new Thread() {
			@Override
			public void run() {
				try {
					int size = AddressInfos.size();
					synchronized (dbh) {
						db = dbh.getWritableDatabase();
						// Deletes all rows of the current user first, so the list replaces stored
						// rows instead of adding to them; the id comes from UserFactory, not from
						// the entries.
						db.delete(AddressDBHelper.AddressTableName, AddressDBHelper.userId+"=?",new String[]{UserFactory.currentUser.getId()+""});
						for (int i = 0; i < size; i++) {
							AddressInfo info = AddressInfos.get(i);
							db.execSQL(
									insertAddressInfo,
									new Object[] { info.getId(), info.getCity(), info.getRegion(), info.getStreet(),
											info.getDetailAddress(), info.getDescription(), info.getLatitude(),
											info.getLongitude(), info.getPersonName(), info.getPhoneNum(),
											info.getDefaultAddress(), info.getCityId(), info.getRegionId(),
											info.getUserId() });
						}
						close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					close();
				}
			}

		}.start();

	}

	/** 得到所有的AddressInfos集合 */
	public synchronized ArrayList<AddressInfo> getAllAddressInfos(Object userId) {
		ArrayList<AddressInfo> AddressInfos = new ArrayList<AddressInfo>();
		Cursor cursor = null;
		synchronized (dbh) {
			db = dbh.getReadableDatabase();
			cursor = db.rawQuery(selectAddressInfos, new String[] { userId.toString() });
		}
		if (cursor != null && cursor.getCount() >= 1) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				AddressInfo info = new AddressInfo();
				// Column 0 of SELECT * is _id, so Id starts at index 1 and userId is at index 14;
				// the Ext columns are not read.
				info.setId(cursor.getInt(1));
				info.setCity(cursor.getString(2));
				info.setRegion(cursor.getString(3));
				info.setStreet(cursor.getString(4));
				info.setDetailAddress(cursor.getString(5));
				info.setDescription(cursor.getString(6));
				info.setLatitude(cursor.getString(7));
				info.setLongitude(cursor.getString(8));
				info.setPersonName(cursor.getString(9));
				info.setPhoneNum(cursor.getString(10));
				info.setDefaultAddress(StringUtil.str2Int(cursor.getString(11)));
				info.setCityId(cursor.getString(12));
				info.setRegionId(cursor.getString(13));
				info.setUserId(cursor.getString(14)); 
				
				// Converts coordinates only while both the global flag and the per-user flag read
				// true; each defaults to true when unset.
				if(ValueStorage.getBoolean(FirstGaode, true)&&ValueStorage.getBoolean(FirstGaode+UserFactory.currentUser.getId(), true)){
					LatLng lnt = LBSUtil.baiduToGaode(StringUtil.str2Double(info.getLatitude()), StringUtil.str2Double(info.getLongitude()));
					info.setLatitude(lnt.latitude+"");
					info.setLongitude(lnt.longitude+"");
				}
				AddressInfos.add(info);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		
		// Writes the converted list back so the next read finds converted coordinates and does not
		// convert them a second time.
		if(ValueStorage.getBoolean(FirstGaode, true)&&ValueStorage.getBoolean(FirstGaode+UserFactory.currentUser.getId(), true)){
			insertAddressInfos(AddressInfos);
		}
		// Needed because insertAddressInfos returns before clearing the flag when the list is
		// empty.
		ValueStorage.put(FirstGaode+UserFactory.currentUser.getId(), false);
		return AddressInfos;
	}

	/** 删除此地址 */
	public void deleteAddress(final Object addressId) {
		// Runs off the calling thread and matches on the Id column, not on the autoincrement _id.
		new Thread() {

			@Override
			public void run() {
				try {
					synchronized (dbh) {
						db = dbh.getWritableDatabase();
						db.delete(AddressDBHelper.AddressTableName, AddressDBHelper.Id + "=?",new String[] { addressId.toString() });
						close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					close();
				}

			}

		}.start();
	}

	/** 关闭数据库 */
	public void close() {
		synchronized (dbh) {
			if (db != null) {
				if (db.isOpen()) {
					db.close(); 
				}
			}
		}
	}
}
