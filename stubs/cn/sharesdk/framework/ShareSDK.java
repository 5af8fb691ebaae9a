// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): the entry point.
// Nothing is set up and no network is used; getPlatform gives the stand-in platform of a name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}

	/** The platform of that name, or null for an unknown name. */
	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo();
		} else if (ShortMessage.NAME.equals(name)) {
			return new ShortMessage();
		}
		return null;
	}
}
