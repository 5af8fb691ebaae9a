/*
 * Runs WeChat sign-in in the background. startWXService passes a request id and URL. A WXThread
 * fetches that URL and hands the response to the handler, with the id as message.what. Id 11 reads
 * the token and openid and chains a user-info fetch under id 12. Id 12 stores the user's fields
 * and posts them through UserFactory.weiXinBinding. The binding's result comes back through the
 * UIRequestDataCallBack methods, which broadcast either the user info or a failure.
 */
package com.norraria.lelailife.wxapi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.http.HttpUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.ValueStorage;

import org.json.JSONObject;

public class WXService extends Service implements UIRequestDataCallBack {

	public static String WX_URL = "WX_URL";

	/**
	 * ID
	 */
	public static String WX_ID = "WX_ID";

	/***
	 * 已获取微信用户信息的广播
	 */
	public static String HAD_WX_USERINFO = "HAD_WX_USERINFO";
	/***
	 * 微信用户openid
	 */
	public static String WX_OPENID = "WX_OPENID";

	/***
	 * 用户昵称
	 */
	public static String WX_NICKNAME = "WX_NICKNAME";

	/***
	 * 微信用户头像
	 */
	public static String WX_HEAD_IMGURL = "WX_HEAD_IMGURL";

	/**
	 * 开始请求微信数据的广播
	 */
	public static String WX_OAUTH_CODE = "WX_OAUTH_CODE";


	/**
	 * 获取微信 用户信息失败
	 */
	public static String WX_USERINFO_FAILED = "WX_USERINFO_FAILED";

	/**
	 * Set by handler case 12 and read again in sendWXUserInfo once the binding succeeds, so they
	 * must stay set until that answer arrives.
	 */
	private String headimgurl;
	private String nickname;
	private String openid;

	/**
	 * 11: access_token 的返回结果, 12: 微信用户信息的返回结果
	 */
	private Handler handler = new Handler() {
		// The Handler is built while the service is constructed on the main thread, so parsing and
		// broadcasts run there rather than on the WXThread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;
			// Only ids 11 and 12 are handled; any other id, including the default 0, drops the
			// response silently.
			switch (msg.what) {
			case 11:
				try {
					// A failed fetch sends a message with a null obj, so toString throws here and
					// the catch sends the failure broadcast.
					JSONObject jsonObject = new JSONObject(obj.toString());
					String acess_token = jsonObject.getString("access_token");
					// This local shadows the field; the field is only set by case 12.
					String openid = jsonObject.getString("openid");
					// Example: a response with access_token "A" and openid "B" gives
					// ...userinfo?access_token=A&openid=B, fetched as request 12.
					String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
							+ acess_token + "&openid=" + openid;
					new WXThread(12, url).start();

				} catch (Exception e) {
					e.printStackTrace();

					sendWXUserInfoFailed();
				}
				break;
			case 12:
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());

					openid = jsonObject.getString("openid");
					nickname = jsonObject.getString("nickname");
					headimgurl = jsonObject.getString("headimgurl");

					postWXInfo();

				} catch (Exception e) {
					e.printStackTrace();
					sendWXUserInfoFailed();

				}
				break;
			}
		};
	};
	private UserFactory userFactory;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		 // Passes this service as the callback that receives onHttpSuccess or onHttpFailed for the
		 // binding.
		 userFactory = new UserFactory(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing WX_ID yields 0, which no handler case matches.
			int id = intent.getIntExtra(WX_ID, 0);
			String url = intent.getStringExtra(WX_URL);
			// Sent before the fetch starts, even when the url is empty and the thread does
			// nothing.
			BroadcastUtil.sendBroadCast(WX_OAUTH_CODE);
			new WXThread(id, url).start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	class WXThread extends Thread {
		private int id;

		private String url;

		public WXThread(int id, String url) {
			this.id = id;
			this.url = url;
		}

		@Override
		public void run() {

			// An empty url sends no message. A failed request sends one without a response, which
			// ends in the failure broadcast.
			if (!StringUtil.isEmptyString(url)) {
				try {
					String str = HttpUtil.getResponse(url);

					Message message = new Message();
					message.what = id;
					message.obj = str;
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(id);
				}
			}
		}
	}

	private void sendWXUserInfo() {

		// Saves under the current user's keys, then broadcasts the same three values as extras.
		saveCurrentWXInfo(openid, nickname, headimgurl);
		Intent intent = new Intent();
		intent.setAction(HAD_WX_USERINFO);
		intent.putExtra(WX_NICKNAME, nickname);
		intent.putExtra(WX_HEAD_IMGURL, headimgurl);
		intent.putExtra(WX_OPENID, openid);
		sendBroadcast(intent);
	}

	private void postWXInfo() {
		if (userFactory == null) {
			// Recreates the factory if onCreate has not set it.
			userFactory = new UserFactory(this);
		}
		userFactory.weiXinBinding(openid, headimgurl, nickname);
	}

	private void sendWXUserInfoFailed() {
		ToastUtil.showToast(getApplicationContext(), "获取用户微信信息失败");
		BroadcastUtil.sendBroadCast(WX_USERINFO_FAILED);
	}

	public static void startWXService(Context context, int id, String url) {
		Intent intent = new Intent(context, WXService.class);
		intent.putExtra(WX_ID, id);
		intent.putExtra(WX_URL, url);
		context.startService(intent);

	}

	public static void saveCurrentWXInfo(String openid, String nickname,
			String headimgurl) {

		// Keys are the current user's id joined to the constant's name, e.g. id 7 gives
		// "7WX_OPENID". UserFactory.currentUser must be set.
		ValueStorage.put(UserFactory.currentUser.getId() + WX_OPENID, openid);
		ValueStorage.put(UserFactory.currentUser.getId() + WX_NICKNAME,
				nickname);

		ValueStorage.put(UserFactory.currentUser.getId() + WX_HEAD_IMGURL,
				headimgurl);
	}


	public static boolean hadWXInfo() {
		String open_id = ValueStorage.getString(UserFactory.currentUser
				.getId() + WX_OPENID);
		String wx_name = ValueStorage.getString(UserFactory.currentUser
				.getId() + WX_NICKNAME);
		String head_portrait = ValueStorage.getString(UserFactory.currentUser
				.getId() + WX_HEAD_IMGURL);
	
		// True only when all three stored values are non-empty.
		return !StringUtil.isEmptyString(open_id)
				&& !StringUtil.isEmptyString(wx_name)
				&& !StringUtil.isEmptyString(head_portrait);

	}

	@Override
	public void onDBSuccess(int requestCode, Object data) {
	}

	@Override
	public void onHttpSuccess(int requestCode, Object data) {
		
		// requestCode is not checked, so any HTTP success from userFactory saves and broadcasts
		// the current fields.
		sendWXUserInfo();
	}

	@Override
	public void onHttpFailed(int requestCode, int errorType, Object errorMessage) {
		sendWXUserInfoFailed();
	}

}
