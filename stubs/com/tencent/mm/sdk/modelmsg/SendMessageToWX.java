// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): a share request to
// a chat (WXSceneSession) or the timeline (never sent: WeChat is not installed here).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
