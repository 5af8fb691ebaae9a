// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): a sign-in request
// (never sent: WeChat is not installed here).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
