/*
 * Lets the user ask WeChat for profile authorization and shows the nickname and head image that
 * come back by broadcast. onCreate registers a receiver for HAD_WX_USERINFO, builds the IWXAPI
 * handle and sets the layout. initView binds the button to a SendAuth request. When a matching
 * broadcast arrives, the receiver loads the head image URL into image4Head and writes the nickname
 * onto the button. onDestroy unregisters the receiver.
 */
package com.norraria.lelailife;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.broadcastreceiver.NorrariaBaseBroadcastReceiver;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.wxapi.WXService;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXTestActivity extends NorrariaLifeActivity {

	private Button gotoBtn;
	private ImageView image4Head;

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver writes to gotoBtn and image4Head, so those fields must already be assigned
		// by initView when a HAD_WX_USERINFO broadcast arrives.
		registerBroadcastReceiver();

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

		setContentView(R.layout.entry);

	}

	@Override
	public void initView() {
		gotoBtn = (Button) findViewById(R.id.goto_send_btn);
		image4Head = (ImageView) findViewById(R.id.wx_image);

		gotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// scope "snsapi_userinfo" asks WeChat for user-profile authorization, and state is
				// echoed back unchanged in the authorization response.
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "userinfo";
				api.sendReq(req);
			}

		});
	}

	@Override
	public void initData() {

	}

	private NorrariaBaseBroadcastReceiver mainBroadcastReceiver;

	/**
	 * Only customAction does work of its own; both network callbacks just defer to the base
	 * receiver. The filter lists only HAD_WX_USERINFO.
	 */
	private void registerBroadcastReceiver() {
		mainBroadcastReceiver = new NorrariaBaseBroadcastReceiver() {

			@Override
			public void customAction(Context context, Intent intent) {
				super.customAction(context, intent);

				String action = intent.getAction();
				// getAction is never null here in practice, because the filter admits only this
				// one action.
				if (action.equals(WXService.HAD_WX_USERINFO)) {
					String nickname = intent
							.getStringExtra(WXService.WX_NICKNAME);
					String headImgurl = intent
							.getStringExtra(WXService.WX_HEAD_IMGURL);
					BitmapUtil.setImageBitmap(image4Head, headImgurl);
					gotoBtn.setText(nickname);

				}
			}

			@Override
			public void hadNetworkAction() {
				super.hadNetworkAction();
			}

			@Override
			public void noNetworkAction() {
				super.noNetworkAction();
			}
		};

		IntentFilter filter = new IntentFilter(WXService.HAD_WX_USERINFO);
		registerReceiver(mainBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset after it make unregistering happen once, even if onDestroy
		// runs again.
		if (mainBroadcastReceiver != null) {
			unregisterReceiver(mainBroadcastReceiver);
			mainBroadcastReceiver = null;
		}
	}
}
