package com.norraria.lelailife.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Scales views.
 */
public class NorrariaScanleAnimationUtil {

	/**
	 * A pulse about the view's centre: from (fromX, fromY) to (toX, toY) in duration ms, then back
	 * the same way, and the view is left at its normal size.
	 */
	public static void showToNormal(View view, float fromX, float toX, float fromY, float toY,
			int duration) {
		if (view == null) {
			return;
		}
		ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		NorrariaTranslateAnimationUtil.start(view, animation, false, null);
	}

	/**
	 * Scales from (fromX, fromY) to (toX, toY) about the pivot, given as fractions of the view's
	 * size (0, 0 is the top left), and keeps the end size. The listener may be null.
	 */
	public static void scale(View view, float fromX, float toX, float fromY, float toY,
			int duration, float pivotX, float pivotY, NorrariaAnimationListener listener) {
		if (view == null) {
			return;
		}
		ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		NorrariaTranslateAnimationUtil.start(view, animation, false, listener);
	}
}
