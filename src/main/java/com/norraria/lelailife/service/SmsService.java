package com.norraria.lelailife.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsService extends Service {

	SmsObserver smsObserver;
	static final String[] SMS_PROJECTION = new String[] { "_id", "address", "body" };
	Context context;
	Handler handler;
	Cursor cursor;

	static String address;
	static String body;

	public SmsListener listener;
	// Binder given to clients
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Class used for the client Binder. Because we know this service always
	 * runs in the same process as its clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {
		public SmsService getService() {
			// Return this instance of LocalService so clients can call public
			// methods
			return SmsService.this;
		}
	}

	@Override
	public void onCreate() {// ContentObserver是一个监听器,用来监听发送短信的内容数据库给我们发的通知
		super.onCreate();
		smsObserver = new SmsObserver(this, new Handler());// 创建一个监听短信箱的内容观察者
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);// 注册内容观察监听短信
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(smsObserver);
	}

	public class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
			// The constructor stores the handler and context in the outer service's fields;
			// onChange reads the context from there.
			SmsService.this.handler = handler;
			SmsService.this.context = context;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			Cursor cursor = null;
			try {
				Uri inboxUri = Uri.parse("content://sms/inbox");// 准备要读取的系统短信地址的Uri
				String where = "(type = 1 and read = 0 ) ";
				ContentResolver resolver = SmsService.this.context.getContentResolver();
				// Selects only received unread messages, newest first, and the "limit 1" in the
				// sort clause keeps just one row.
				cursor = resolver.query(inboxUri, null, where, null, "date DESC limit 1");
				if (cursor != null && cursor.moveToNext()) {
					String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
					if (body.startsWith("【乐来")) {
						// Example: "【乐来】验证码 482913，5分钟内有效" yields the matches 482913 and 5; only
						// 482913, longer than three digits, is sent.
						Pattern p = Pattern.compile("\\d+");
						Matcher m = p.matcher(body);
						while (m.find()) {
							if (m.group(0).length() > 3) {
								SmsService.body = m.group(0);
								// Each qualifying match calls the listener separately, so a body
								// with two long numbers delivers both in order, and the last one
								// stays in body.
								listener.getSms(SmsService.body);
							}
						}
					}
				}

			} catch (Exception e) {
				// Any failure, including a listener that was never set, is only logged, and the
				// cursor is still closed.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
	}

	// 定义接口 SmsListener
	public interface SmsListener {
		void getSms(String bodyS);
	}

	public SmsListener getListener() {
		return listener;
	}

	public void setListener(SmsListener listener) {
		this.listener = listener;
	}

}
