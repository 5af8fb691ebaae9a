package com.norraria.lelailife.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades views.
 */
public class NorrariaAlphaAnimationUtil {

	/**
	 * 淡入: makes the view VISIBLE and fades it in from fully transparent.
	 */
	public static void showFromAlpha_0(View view, int duration) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		NorrariaTranslateAnimationUtil.start(view, animation, false, null);
	}
}
