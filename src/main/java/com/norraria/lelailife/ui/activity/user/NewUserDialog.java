/*
 * Shows a web page in a dialog that tapping outside or pressing back cannot close; it closes only
 * through the close image or a JavaScript bridge message. The URL travels in the fragment's
 * arguments bundle set by newInstance and is read back in onCreateDialog. On closing, the hosting
 * activity is notified through OnNewUserDialogListener, so that activity must implement it.
 */
package com.norraria.lelailife.ui.activity.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.jsbridge.BridgeHandler;
import com.norraria.lelailife.jsbridge.BridgeWebView;
import com.norraria.lelailife.jsbridge.CallBackFunction;
import com.norraria.lelailife.jsbridge.DefaultHandler;
import com.norraria.lelailife.jsbridge.WebViewLoadFinishListener;
import com.norraria.lelailife.ui.customview.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserDialog extends DialogFragment {
	
	public static NewUserDialog newInstance(String url) {
		NewUserDialog mDialog = new NewUserDialog();
		Bundle args = new Bundle();
		args.putString("url", url);
		// The URL lives in the arguments, not only a field, so it can be read again when the
		// fragment is recreated.
		mDialog.setArguments(args);
		return mDialog;
	}
	
	private String url;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 显示网页的dialog
		url = getArguments().getString("url");
		CustomDialog mDialog = new CustomDialog(getActivity(), R.layout.float_window_big, R.style.DialogStyle, true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.setOnKeyListener(onKeyListener);
		BridgeWebView mWebView = (BridgeWebView) mDialog.findViewById(R.id.float_window_webview);
		ImageView image4Close = (ImageView) mDialog.findViewById(R.id.web_view_close);
		// 0 is fully transparent, so the dialog's own background shows behind the page.
		mWebView.setBackgroundColor(0);
		mWebView.setDefaultHandler(new DefaultHandler());
		mWebView.setListener(new WebViewLoadFinishListener() {
			
			@Override
			public void onLoadFinish(WebView webView, String url) {
				
			}
		});
		mWebView.loadUrl(url);
		mWebView.registerHandler("WebViewJavascript", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					// Expects JSON such as {"cmd":"webview.close"}; other commands are ignored,
					// and invalid JSON or a missing cmd is caught and only printed.
					JSONObject mObject = new JSONObject(data);
					String cmd = mObject.getString("cmd");
					if(cmd.toString().equals("webview.close")) {// 关闭
						cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		image4Close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		return mDialog;
	}
	
	private void cancel() {
		this.dismiss();
		// The cast throws ClassCastException if the activity does not implement
		// OnNewUserDialogListener; a null activity skips the callback.
		OnNewUserDialogListener listener = (OnNewUserDialogListener)getActivity();
		if(listener != null) {
			listener.dialogdismiss();
		}
	}
	
	public interface OnNewUserDialogListener {
		public void dialogdismiss();
	}

	// 屏蔽返回键
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true consumes back key events; every other key returns false and gets
			// default handling.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				return true;
			}
			return false;
		}
	};
	
}
