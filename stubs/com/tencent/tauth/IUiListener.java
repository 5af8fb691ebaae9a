// Stand-in for the QQ SDK (com.tencent.tauth, not served by Maven Central): hears how a QQ
// action ended.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
