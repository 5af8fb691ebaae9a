/*
 * On each change notification, reads the newest unread received message (type 1, read 0) from the
 * SMS inbox provider. The body is checked for a fixed registration phrase, but a match triggers no
 * action. The cursor is closed whenever the query returned one.
 */
package com.norraria.lelailife.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

public class SmsObserver extends ContentObserver {

	private Context mContext;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		Uri inboxUri = Uri.parse("content://sms/inbox");
		String where = "(type = 1 and read = 0 ) ";
		ContentResolver resolver = mContext.getContentResolver();
		// "limit 1" is appended to the sort order, so at most the newest matching row comes back.
		Cursor cursor = resolver.query(inboxUri, null, where, null, "date DESC limit 1");
		if (cursor != null && cursor.moveToNext()) {
			String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
			if (body.contains("欢迎注册乐来生活服务平台")) {
				
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
