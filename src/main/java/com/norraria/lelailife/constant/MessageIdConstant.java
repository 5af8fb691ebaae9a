/*
 * Message codes 100000 to 100003, well above the 6000-range ids in HttpRequestIdConstant, so the
 * two sets never overlap.
 */
package com.norraria.lelailife.constant;

/**
 * 常用Handler返回码
 */
public interface MessageIdConstant { 

	public final static int MessageId = 100000;//Handler常用返回码
	public final static int MessageIdLoadImage = 100001;//网络加载Bitmap
	public final static int MessageIdPost = 100002;//网络上传
	public final static int MessageIdAnalysis = 100003;//数据分析
}
