/*
 * Adjusts ShareSDK's authorization screen: it hides the SDK logo and the title bar, turns off the
 * default pop-up animation, and slides the body's parent view in from the left.
 */
package com.norraria.lelailife.sdk.share;

import android.view.View;
import android.view.animation.TranslateAnimation;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {
	@Override
	public void onCreate() {
		hideShareSDKLogo();
		 getTitleLayout().setVisibility(View.GONE);
		disablePopUpAnimation();
        View bodyView = (View) getBodyView().getParent();
        // Starting X of -1.0 relative to self begins one full view width to the left and ends at
        // 0; Y stays fixed, over 1000 ms.
        TranslateAnimation ani = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
          ani.setDuration(1000);
          bodyView.setAnimation(ani);
	}
}
