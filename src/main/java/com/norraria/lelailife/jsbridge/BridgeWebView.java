package com.norraria.lelailife.jsbridge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A WebView that talks to its page through a JavaScript bridge.
 *
 * When a page has loaded, the view adds window.NorrariaJSBridge to it and fires the document
 * event "NorrariaJSBridgeReady". The page then uses:
 * <ul>
 * <li>NorrariaJSBridge.callHandler(name, data, callback): runs the handler registered here
 * under name (the default handler when none is), whose reply reaches callback as text;</li>
 * <li>NorrariaJSBridge.send(data, callback): the same with the default handler;</li>
 * <li>NorrariaJSBridge.registerHandler(name, function(data, reply)): a handler that
 * callHandler on this side reaches; it answers by calling reply(text).</li>
 * </ul>
 * Data travels as text (objects are sent as their JSON). The page reaches the app through the
 * JavascriptInterface "NorrariaBridgeNative"; handlers and callbacks run on the main thread.
 * Messages for the page sent before its bridge is ready are kept and delivered once it is.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	private static final String NATIVE_NAME = "NorrariaBridgeNative";

	/** The page side of the bridge, added after every page load. */
	private static final String BRIDGE_SCRIPT = "(function(){"
			+ "if(window.NorrariaJSBridge){return;}"
			+ "var handlers={},callbacks={},seq=0;"
			+ "function text(d){return typeof d==='string'?d:(d===undefined||d===null?'':JSON.stringify(d));}"
			+ "function post(name,data,callback){var id='';"
			+ "if(typeof callback==='function'){id='js_cb_'+(++seq);callbacks[id]=callback;}"
			+ "window." + NATIVE_NAME + ".send(name||'',text(data),id);}"
			+ "window.NorrariaJSBridge={"
			+ "registerHandler:function(name,handler){handlers[name]=handler;},"
			+ "callHandler:function(name,data,callback){post(name,data,callback);},"
			+ "send:function(data,callback){post('',data,callback);},"
			+ "init:function(handler){handlers['']=handler;},"
			+ "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
			+ "_handleMessage:function(name,data,id){var h=handlers[name];if(!h){return;}"
			+ "h(data,function(r){if(id){window." + NATIVE_NAME + ".response(id,text(r));}});}"
			+ "};"
			+ "var e=document.createEvent('Events');e.initEvent('NorrariaJSBridgeReady',false,false);"
			+ "document.dispatchEvent(e);"
			+ "})();";

	private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
	private BridgeHandler defaultHandler = new DefaultHandler();
	private Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	/** Calls into the page waiting for its bridge. */
	private ArrayList<String> startupMessages = new ArrayList<String>();
	private boolean bridgeReady;
	private long uniqueId;

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private TextView titleView;
	private View mErrorView;
	private WebViewLoadFinishListener listener;
	private Dialog dialog;
	private boolean loadError;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
		setWebViewClient(new BridgeWebViewClient());
	}

	/**
	 * Answers messages from the page that name no registered handler.
	 */
	public void setDefaultHandler(BridgeHandler handler) {
		defaultHandler = handler;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	/**
	 * Runs the page's handler handlerName with data; its reply goes to callBack. A page without
	 * that handler gives no reply.
	 */
	public void callHandler(String handlerName, String data, CallBackFunction callBack) {
		dispatchToPage(handlerName, data, callBack);
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	/**
	 * Sends data to the page's default handler, the one it gave NorrariaJSBridge.init.
	 */
	@Override
	public void send(String data, CallBackFunction responseCallback) {
		dispatchToPage("", data, responseCallback);
	}

	/**
	 * The view that shows the page's title once it has loaded.
	 */
	public void setTitle(TextView titleView) {
		this.titleView = titleView;
	}

	/**
	 * The view shown when the page fails to load, hidden again when a load succeeds.
	 */
	public void setmErrorView(View errorView) {
		this.mErrorView = errorView;
	}

	public void setListener(WebViewLoadFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * The dialog the view sits in; it is closed when the page fails to load, so an empty window
	 * is never left on screen.
	 */
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	private void dispatchToPage(String handlerName, String data, CallBackFunction callBack) {
		String callbackId = "";
		if (callBack != null) {
			callbackId = "java_cb_" + (++uniqueId);
			responseCallbacks.put(callbackId, callBack);
		}
		String script = "window.NorrariaJSBridge._handleMessage(" + quote(handlerName) + ","
				+ quote(data) + "," + quote(callbackId) + ");";
		if (bridgeReady) {
			runScript(script);
		} else {
			startupMessages.add(script);
		}
	}

	private void runScript(String script) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			evaluateJavascript(script, null);
		} else {
			loadUrl("javascript:" + script);
		}
	}

	/**
	 * A JavaScript string literal of the text; null gives "".
	 */
	private static String quote(String text) {
		return JSONObject.quote(text == null ? "" : text).replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

	/**
	 * A message from the page: handlerName (empty for send), data and the id its reply goes
	 * back under (empty when it wants none).
	 */
	private void handleMessageFromPage(String handlerName, String data, final String callbackId) {
		BridgeHandler handler = TextUtils.isEmpty(handlerName) ? null : messageHandlers.get(handlerName);
		if (handler == null) {
			handler = defaultHandler;
		}
		if (handler == null) {
			return;
		}
		CallBackFunction reply = new CallBackFunction() {
			@Override
			public void onCallBack(String replyData) {
				if (!TextUtils.isEmpty(callbackId)) {
					runScript("window.NorrariaJSBridge._handleResponse(" + quote(callbackId) + ","
							+ quote(replyData) + ");");
				}
			}
		};
		handler.handler(data, reply);
	}

	private void handleResponseFromPage(String callbackId, String data) {
		CallBackFunction callBack = responseCallbacks.remove(callbackId);
		if (callBack != null) {
			callBack.onCallBack(data);
		}
	}

	/**
	 * The methods the page calls; they arrive on a WebView thread and are moved to the main one.
	 */
	private class NativeBridge {

		@JavascriptInterface
		public void send(final String handlerName, final String data, final String callbackId) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handleMessageFromPage(handlerName, data, callbackId);
				}
			});
		}

		@JavascriptInterface
		public void response(final String callbackId, final String data) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handleResponseFromPage(callbackId, data);
				}
			});
		}
	}

	private class BridgeWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			bridgeReady = false;
			loadError = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			runScript(BRIDGE_SCRIPT);
			bridgeReady = true;
			ArrayList<String> messages = new ArrayList<String>(startupMessages);
			startupMessages.clear();
			for (String script : messages) {
				runScript(script);
			}
			if (!loadError) {
				if (mErrorView != null) {
					mErrorView.setVisibility(View.GONE);
				}
				String title = view.getTitle();
				if (titleView != null && !TextUtils.isEmpty(title) && !title.equals(url)) {
					titleView.setText(title);
				}
			}
			if (listener != null) {
				listener.onLoadFinish(view, url);
			}
		}

		/**
		 * Called for the page itself failing; on newer systems WebViewClient forwards its main
		 * frame errors here.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			onLoadError();
		}
	}

	private void onLoadError() {
		loadError = true;
		if (mErrorView != null) {
			mErrorView.setVisibility(View.VISIBLE);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
