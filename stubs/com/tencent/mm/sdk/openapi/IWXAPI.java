// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): the app's handle
// on WeChat. WeChat is not installed here: nothing is ever sent, so there is no sign-in, no share
// and no payment.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** False: there is no WeChat to register with. */
	boolean registerApp(String appId);

	/** False: the request is not sent. */
	boolean sendReq(BaseReq req);

	/** False: no intent here comes from WeChat, so the handler is not called. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
