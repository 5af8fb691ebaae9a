// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): the hook for
// changing the authorization page. The stand-in never opens that page, so it never creates an
// adapter or calls onCreate, and the page's views are not there (null).
package cn.sharesdk.framework.authorize;

import android.view.View;
import android.widget.LinearLayout;

public class AuthorizeAdapter {

	private LinearLayout titleLayout;
	private View bodyView;

	/** Called when the authorization page is made. */
	public void onCreate() {
	}

	public LinearLayout getTitleLayout() {
		return titleLayout;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}
}
