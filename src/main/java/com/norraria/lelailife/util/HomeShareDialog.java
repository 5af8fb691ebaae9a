/*
 * Builds a full-screen dialog around a bridge web view that loads url, answers the page's
 * "WebViewJavascript" calls through WebUtil.parseData, and asks the page to "refresh".
 * homeShareDialog must run first: until it does, webView is null and refreshData does nothing.
 * Each later call replaces dialog and webView but keeps the same WebUtil. dialogDismiss clears
 * IndexSupermarketFragment.shareMsg, closes the dialog and has the factory load the banner page
 * for storeId.
 */
package com.norraria.lelailife.util;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.jsbridge.BridgeHandler;
import com.norraria.lelailife.jsbridge.BridgeWebView;
import com.norraria.lelailife.jsbridge.CallBackFunction;
import com.norraria.lelailife.jsbridge.DefaultHandler;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.customview.CustomDialog;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;

import org.json.JSONException;

import java.util.Locale;

public class HomeShareDialog {

	private HomeFactory factory;
	public CustomDialog dialog;
	private Activity mAct;
	private BridgeWebView webView;
	private String storeId;
	public static final int RequestLogin = 166;
	private WebUtil webUtil;
	private String url;
	/**
	 * Callback of the latest WebViewJavascript call; each new call overwrites it.
	 */
	private CallBackFunction mFunction;
	
	
	
	public HomeShareDialog(Activity mAct,HomeFactory factory,String storeId,String url) {
		super();
		this.mAct = mAct;
		this.factory = factory;
		this.storeId = storeId;
		this.url = url;
	}
	
	/**
	 * Sends "refresh" to the page and ignores its reply; before homeShareDialog has built the view
	 * this does nothing.
	 */
	public void refreshData(){
		if(webView != null){
			webView.callHandler("refresh", "", new CallBackFunction() {
				@Override
				public void onCallBack(String data) {
				}
			});
		}
	}
	

	/**
	 * Returns null when url is empty or factory or mAct is null; otherwise builds a new dialog on
	 * every call.
	 */
	public Dialog homeShareDialog() {
		if (!TextUtils.isEmpty(url) && factory != null && mAct != null) {
			dialog = new CustomDialog(mAct, R.layout.home_share_dialog_layout,
					R.style.ShareDialog);
			if(webUtil == null){
				webUtil = new WebUtil(mAct,this);
			}
			webView = (BridgeWebView) dialog.findViewById(R.id.web_view);
			// Color 0 is fully transparent, so the dialog style shows behind the page.
			webView.setBackgroundColor(0); 
			webView.setDefaultHandler(new DefaultHandler());
			webView.setWebChromeClient(new WebChromeClient() {
				// File chooser callbacks of older WebView versions
		        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		            openFileChooser(uploadMsg);
		        }

		        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		            openFileChooser(uploadMsg);
		        }

		        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		        }
			});
			webView.loadUrl(url);
			webView.registerHandler("WebViewJavascript",
					new BridgeHandler() {
						@Override
						public void handler(String data,
								CallBackFunction function) {
							mFunction = function;
							try {
								// This checks the page currently shown in the web view, not the
								// dialog's start url. For any other host the data is dropped and
								// function is never called back.
								if(isNorrariaHost(webView.getUrl())){
									webUtil.parseData(data, function);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			
			webView.callHandler("refresh", "", new CallBackFunction() {

				@Override
				public void onCallBack(String data) {
				}
			});
			
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			// The window is sized from the static screen dimensions in NorrariaLifeActivity, so the
			// dialog covers the whole screen.
			lp.width = NorrariaLifeActivity.screenWidth;
			lp.height = NorrariaLifeActivity.screenHeight;
			dialogWindow.setAttributes(lp);
			webView.setDialog(dialog);
			return dialog;
		}
		return null;
	}
	
	/**
	 * Accepts the host itself or any subdomain. Lower-casing with Locale.US lets a mixed-case host
	 * match, and the leading dot in endsWith keeps a host that merely ends with the same letters
	 * from matching. A null link, or a link with no host such as a relative path, gives false.
	 */
	private static boolean isNorrariaHost(String link) {
		if (link == null) {
			return false;
		}
		String host = Uri.parse(link).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("shop.example") || host.endsWith(".shop.example");
	}
	
	/**
	 * factory is used without a null check, so the instance must have been built with a factory,
	 * as homeShareDialog also requires; a null dialog is skipped.
	 */
	public void dialogDismiss() {
		IndexSupermarketFragment.shareMsg ="";
		
		if (dialog != null) {
			dialog.dismiss();
		}
		factory.loadBannerPageSuccess(storeId);
	}
	
	
	

}
