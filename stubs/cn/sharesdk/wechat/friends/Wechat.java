// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): the WeChat chat platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	/** WeChat is not installed here. */
	@Override
	protected Throwable unavailable() {
		return new WechatClientNotExistException();
	}
}
