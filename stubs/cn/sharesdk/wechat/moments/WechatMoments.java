// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): the WeChat moments platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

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
