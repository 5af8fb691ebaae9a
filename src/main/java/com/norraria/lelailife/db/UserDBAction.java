/*
 * Stores user records in SQLite through one shared instance and reads back either the current user
 * or the list of stored phone numbers. insertUserInfo upserts by the Id column, the getters query
 * and then map columns by position, and each data method ends by calling close() on the handle
 * kept in the db field. Locking on this instance and on the helper stops one call from closing a
 * handle another call is using. The token and invite code are kept in the Ext_1 and Ext_2 columns.
 */
package com.norraria.lelailife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norraria.lelailife.entity.UserInfo;
import com.norraria.lelailife.util.DebugUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class UserDBAction {
	/**
	 * Context from the first getUserDBAction call; later contexts are ignored.
	 */
	private Context context;
	private SQLiteDatabase db;
	/**
	 * Created once by the constructor; it is also the lock object that guards db.
	 */
	private static UserDBHelper dbh = null;
	private static UserDBAction dba = null;

	/**
	 * Thirteen placeholders in this column order: Id, phoneNum, md5Password, userName,
	 * description, imgUrl, currentUser, lastLoginTime, Ext_1, Ext_2, balance, favorites_count,
	 * coupon_count; the array in insertUserInfo must keep the same order.
	 */
	private static String insertUserInfo = "INSERT INTO userinfo" + "(" + UserDBHelper.Id + ","
			+ UserDBHelper.PhoneNum + "," + UserDBHelper.Md5Password + "," + UserDBHelper.UserName
			+ "," + UserDBHelper.Description + "," + UserDBHelper.ImgUrl + ","
			+ UserDBHelper.CurrentUser + "," + UserDBHelper.LastLoginTime + "," + UserDBHelper.Ext_1
			+ "," + UserDBHelper.Ext_2 + " , "
			 + UserDBHelper.Balance + "," + UserDBHelper.Favorites_count + "," + UserDBHelper.Coupon_count  + ")" + "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private static String selectUserInfoById = "SELECT * FROM userinfo WHERE Id =?";
	private static String selectUserInfoOrderLastTime = "SELECT * FROM userinfo ORDER BY lastLoginTime desc";
	/**
	 * Rows flagged currentUser 1, latest login first, so the first row is the most recent of them.
	 */
	private static String selectLastLoginUserInfo = "SELECT * FROM userinfo WHERE currentUser=1 ORDER BY lastLoginTime desc";
	
	private UserDBAction(Context context) {
		super();
		this.context = context;
		dbh = new UserDBHelper(this.context);
	}

	public static synchronized UserDBAction getUserDBAction(Context context) {
		if (dba == null) {
			dba = new UserDBAction(context);
		}
		return dba;
	}

	/**
	 * 将用户信息放入到数据库
	 */
	public synchronized void insertUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			synchronized (dbh) {
				db = dbh.getWritableDatabase();
				// The upsert is keyed by the Id column, not by the _id primary key.
				Cursor cursor = db.rawQuery(selectUserInfoById, new String[] { String.valueOf(userInfo.getId()) });

				if (cursor != null && cursor.getCount() > 0) {
					ContentValues cv = new ContentValues();
					// Text fields overwrite only when non-empty, so a partial record keeps its
					// stored values; currentUser and lastLoginTime are always written, even when
					// zero.
					if (!StringUtil.isEmptyString(userInfo.getPhoneNum()))
						cv.put(UserDBHelper.PhoneNum, userInfo.getPhoneNum());
					if (!StringUtil.isEmptyString(userInfo.getInvite_code()))
						cv.put(UserDBHelper.Ext_2, userInfo.getInvite_code());
					if (!StringUtil.isEmptyString(userInfo.getToken()))
						cv.put(UserDBHelper.Ext_1, userInfo.getToken());
					if (!StringUtil.isEmptyString(userInfo.getTitle()))
						cv.put(UserDBHelper.UserName, userInfo.getTitle());
					if (!StringUtil.isEmptyString(userInfo.getDescription()))
						cv.put(UserDBHelper.Description, userInfo.getDescription());
					if (!StringUtil.isEmptyString(userInfo.getImageUrl()))
						cv.put(UserDBHelper.ImgUrl, userInfo.getImageUrl());
					if (!StringUtil.isEmptyString(userInfo.getMd5Password()))
						cv.put(UserDBHelper.Md5Password, userInfo.getMd5Password());
					if (!StringUtil.isEmptyString(userInfo.getBalance()))
						cv.put(UserDBHelper.Balance, userInfo.getBalance());
					if (!StringUtil.isEmptyString(userInfo.getFavorites_count()))
						cv.put(UserDBHelper.Favorites_count, userInfo.getFavorites_count());
					if (!StringUtil.isEmptyString(userInfo.getCoupon_count()))
						cv.put(UserDBHelper.Coupon_count, userInfo.getCoupon_count());
					
					cv.put(UserDBHelper.CurrentUser, userInfo.getCurrentUser());
					cv.put(UserDBHelper.LastLoginTime, userInfo.getLastLoginTime());

					db.update(UserDBHelper.UserTableName, cv, UserDBHelper.Id + "=?", new String[] { String.valueOf(userInfo.getId()) });
				} else {
					// Insert writes the token to Ext_1 and the invite code to Ext_2, matching the
					// column list above.
					db.execSQL(insertUserInfo,
							new Object[] { userInfo.getId(), userInfo.getPhoneNum(), userInfo.getMd5Password(), 
							userInfo.getTitle(), userInfo.getDescription(), userInfo.getImageUrl(),
							userInfo.getCurrentUser(), userInfo.getLastLoginTime(), userInfo.getToken(), userInfo.getInvite_code(),
							userInfo.getBalance(),userInfo.getFavorites_count(),userInfo.getCoupon_count()});
				}

				if (cursor != null) {
					cursor.close();
				}

				close();
			}
		}
	}
	
	/**
	 * 获取用户信息
	 */
	public synchronized UserInfo getCurrentUser() {
		// Synchronized on this like the other methods, so no other call closes the database while
		// the cursor is read. Returns null when no row has currentUser 1.
		UserInfo userInfo = null;
		Cursor cursor = null;

		synchronized (dbh) {
			db = dbh.getReadableDatabase();
			cursor = db.rawQuery(selectLastLoginUserInfo, null);
			DebugUtil.log("select", selectLastLoginUserInfo);
		}

		if (cursor != null && cursor.getCount()>=1) {
			DebugUtil.log("select", "1");
			cursor.moveToFirst();
			userInfo = new UserInfo();
			// Indexes assume the onCreate order: 0 is _id, 9 and 10 hold the token and invite
			// code, 11 and 12 are not read, and 13 to 15 hold balance, favorites and coupon
			// counts.
			userInfo.setId(cursor.getInt(1));
			userInfo.setPhoneNum(cursor.getString(2));
			userInfo.setMd5Password(cursor.getString(3));
			userInfo.setTitle(cursor.getString(4));
			userInfo.setDescription(cursor.getString(5));
			userInfo.setImageUrl(cursor.getString(6));
			userInfo.setCurrentUser(cursor.getInt(7));
			userInfo.setLastLoginTime(cursor.getLong(8));
			userInfo.setToken(cursor.getString(9));
			userInfo.setInvite_code(cursor.getString(10));
			userInfo.setBalance(cursor.getString(13));
			userInfo.setFavorites_count(cursor.getString(14));
			userInfo.setCoupon_count(cursor.getString(15));
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return userInfo;
	}	
	
	/**
	 * 获取所有用户信息
	 */
	public synchronized ArrayList<UserInfo> getAllUserInfos() {
		// Always returns a list, empty when there are no rows; each entry carries only the phone
		// number, latest login first.
		ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
		Cursor cursor = null;
		synchronized (dbh) {
			db = dbh.getReadableDatabase();
			cursor = db.rawQuery(selectUserInfoOrderLastTime, null);
		}
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				UserInfo userInfo = new UserInfo();
				userInfo.setPhoneNum(cursor.getString(2));
				userInfos.add(userInfo);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		close();
		return userInfos;
	}
	
	/**
	 * A second call does nothing, because isOpen is then false.
	 */
	public synchronized void close() {
		synchronized (dbh) {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
