/*
 * Runs one POST on its own thread and posts the response body to the given Handler as a Message
 * whose what is messageId. Any exception still sends a message with the same id but an empty
 * string, so the receiver must tell failure apart by the content.
 */
package com.norraria.lelailife.http;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * post请求的线程
 * 
 */
public class HttpPostThread extends Thread {

	Handler handler;
	String url;
	HashMap<String, Object> param;
	int messageId;

	public HttpPostThread(Handler handler, String url,
			HashMap<String, Object> param, int messageId) {
		this.handler = handler;
		this.url = url;
		this.param = param;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		try {
			String result = PostUtil.getPostResponse(url, param, false);
			Message message = new Message();
			message.what = messageId;
			message.obj = result;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = messageId;
			message.obj = "";
			handler.sendMessage(message);
		}
	}

}
