package com.norraria.lelailife.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in one SharedPreferences file. init must run first
 * (NorrariaLifeApplication.onCreate calls it); before that, reads give their defaults and writes
 * are dropped.
 */
public class ValueStorage {

	private static final String PREFERENCES_NAME = "norraria_value_storage";

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void put(String key, String value) {
		if (preferences != null) {
			preferences.edit().putString(key, value).commit();
		}
	}

	public static void put(String key, boolean value) {
		if (preferences != null) {
			preferences.edit().putBoolean(key, value).commit();
		}
	}

	public static void put(String key, int value) {
		if (preferences != null) {
			preferences.edit().putInt(key, value).commit();
		}
	}

	/**
	 * "" when the key was never stored.
	 */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		if (preferences == null) {
			return defValue;
		}
		try {
			return preferences.getString(key, defValue);
		} catch (ClassCastException e) {
			// Stored under another type.
			return defValue;
		}
	}

	public static boolean getBoolean(String key, boolean defValue) {
		if (preferences == null) {
			return defValue;
		}
		try {
			return preferences.getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static int getInt(String key, int defValue) {
		if (preferences == null) {
			return defValue;
		}
		try {
			return preferences.getInt(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}
}
