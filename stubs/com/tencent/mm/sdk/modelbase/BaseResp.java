// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): WeChat's answer
// to a request, with its error code (ErrCode). WeChat is not installed here, so no answer ever
// comes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
}
