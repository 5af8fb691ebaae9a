// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): the QQ platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	@Override
	public String getName() {
		return NAME;
	}

	/** QQ is not installed here. */
	@Override
	protected Throwable unavailable() {
		return new QQClientNotExistException();
	}
}
