/*
 * Maps six content URIs to tables of DBHelper's database and runs the matching SQLite call on
 * each. getTable turns a URI into a table name through MATCHER, whose codes are indexes into
 * TABLES. Writes notify observers of the URI only when something changed, and query registers its
 * cursor on that same URI so it hears them.
 */
package com.norraria.lelailife.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the tables of norraria.db (DBHelper): province, city, area, recent cities, search
 * history and communities, one URI per table. Selections take their values as ? arguments. A
 * sortOrder may end in "limit N", e.g. "h_time desc limit 6".
 */
public class LeilaiProvider extends ContentProvider {

	public static final String AUTHORITY = "com.norraria.lelailife.provider";

	public static final Uri PROVINCE_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ DBHelper.TABLE_PROVINCE);
	public static final Uri CITY_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ DBHelper.TABLE_CITY);
	public static final Uri AREA_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ DBHelper.TABLE_AREA);
	public static final Uri LAST_CITY_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ DBHelper.TABLE_LAST_CITY);
	public static final Uri HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ DBHelper.TABLER_HISTORY);
	public static final Uri COMMNUMITY_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ DBHelper.TABLE_COMMNUMITY);

	/** Table names in the order of the matcher codes. */
	private static final String[] TABLES = { DBHelper.TABLE_PROVINCE, DBHelper.TABLE_CITY,
			DBHelper.TABLE_AREA, DBHelper.TABLE_LAST_CITY, DBHelper.TABLER_HISTORY,
			DBHelper.TABLE_COMMNUMITY };

	/**
	 * Only the bare table paths are registered, so a URI with an id appended, as insert returns,
	 * does not match and getTable rejects it.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) {
			// The code is the index i, which getTable uses to read TABLES back; e.g. the fourth
			// path gets code 3 and maps to TABLE_LAST_CITY.
			MATCHER.addURI(AUTHORITY, TABLES[i], i);
		}
	}

	/** "<order> limit <n>", split so the limit goes to the query as its own part. */
	private static final Pattern ORDER_LIMIT = Pattern.compile(
			"^(.*?)\\s*\\blimit\\s+(\\d+)\\s*$", Pattern.CASE_INSENSITIVE);

	private DBHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String table = getTable(uri);
		String orderBy = sortOrder;
		String limit = null;
		if (sortOrder != null) {
			// The order is trimmed first. For "h_time desc limit 6" group 1 is "h_time desc" and
			// group 2 is "6"; for "limit 6" alone group 1 is empty and orderBy becomes null.
			// Without a match the whole sortOrder is the order and there is no limit.
			Matcher matcher = ORDER_LIMIT.matcher(sortOrder.trim());
			if (matcher.matches()) {
				orderBy = matcher.group(1).length() == 0 ? null : matcher.group(1);
				limit = matcher.group(2);
			}
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null,
				orderBy, limit);
		// Observers of this cursor then see the notifyChange calls that insert, update and delete
		// make on the same URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every table reports the directory type, with the table name appended.
		return "vnd.android.cursor.dir/vnd.norraria." + getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = getTable(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(table, null, values);
		// SQLiteDatabase.insert gives -1 on failure; then null is returned and nobody is notified.
		// Otherwise the row id is appended, e.g. row 12 gives the table URI followed by /12.
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, rowId);
	}

	/**
	 * All rows go in one transaction: either every row is stored or none.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		String table = getTable(uri);
		if (values == null || values.length == 0) {
			return 0;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				if (db.insert(table, null, value) < 0) {
					// Returning before setTransactionSuccessful makes endTransaction in finally
					// roll back the rows inserted so far, and the notifyChange below is skipped.
					return 0;
				}
				count++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = getTable(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.update(table, values, selection, selectionArgs);
		// Observers are told only when at least one row changed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * A null selection deletes every row of the table.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = getTable(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(table, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private static String getTable(Uri uri) {
		int code = MATCHER.match(uri);
		// UriMatcher.NO_MATCH is -1, so any URI outside the six table paths throws here, before
		// any database is opened.
		if (code < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLES[code];
	}
}
