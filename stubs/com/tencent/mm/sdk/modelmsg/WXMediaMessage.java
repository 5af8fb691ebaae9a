// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): the message of a
// share: title, description, thumbnail and the shared object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message shares. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
