// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): a web page to
// share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
