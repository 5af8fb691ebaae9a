/*
 * Lets callers change the share parameters for each target platform before the share is sent.
 */
package com.norraria.lelailife.sdk.share;

import cn.sharesdk.framework.Platform;

/**
 * 用于实现编辑分享内容时，不同平台的分享内容的特质化
 *
 */
public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
