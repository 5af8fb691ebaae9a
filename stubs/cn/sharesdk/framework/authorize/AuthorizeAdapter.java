// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): the hook for
// changing the authorization page. The stand-in never opens that page, so it never creates an
// adapter or calls onCreate, and the page's views are not there (null).
package cn.sharesdk.framework.authorize;

import android.view.View;
import android.widget.LinearLayout;

public class AuthorizeAdapter {

	/** Called when the authorization page is made. */
	public void onCreate() {
	}

	public LinearLayout getTitleLayout() {
		return null;
	}

	public View getBodyView() {
		return null;
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}
}
