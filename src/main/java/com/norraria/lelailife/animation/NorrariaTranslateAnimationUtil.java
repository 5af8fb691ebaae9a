package com.norraria.lelailife.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides views in and out. Distances are fractions of the view's own size, e.g. fromY 1.0f
 * starts one view height below its place. show makes the view VISIBLE before it moves; hide
 * leaves it GONE when done. The listener, which may be null, hears the end after that.
 */
public class NorrariaTranslateAnimationUtil {

	/** 从顶部滑入 */
	public static void showFromTop(View view, int duration) {
		showFromTop(view, duration, null);
	}

	public static void showFromTop(View view, int duration, NorrariaAnimationListener listener) {
		show(view, 0.0f, 0.0f, -1.0f, 0.0f, duration, listener);
	}

	/** 向顶部滑出 */
	public static void hideToTop(View view, int duration) {
		hideToTop(view, duration, null);
	}

	public static void hideToTop(View view, int duration, NorrariaAnimationListener listener) {
		hide(view, 0.0f, 0.0f, 0.0f, -1.0f, duration, listener);
	}

	/** 从底部滑入 */
	public static void showFromBottom(View view, int duration) {
		showFromBottom(view, duration, null);
	}

	public static void showFromBottom(View view, int duration, NorrariaAnimationListener listener) {
		showFromBottom(view, 1.0f, duration, listener);
	}

	/**
	 * Slides in from fromY view heights below, e.g. 0.3f for a short hop.
	 */
	public static void showFromBottom(View view, float fromY, int duration,
			NorrariaAnimationListener listener) {
		show(view, 0.0f, 0.0f, fromY, 0.0f, duration, listener);
	}

	/** 向底部滑出 */
	public static void hideToBottom(View view, int duration) {
		hideToBottom(view, duration, null);
	}

	public static void hideToBottom(View view, int duration, NorrariaAnimationListener listener) {
		hide(view, 0.0f, 0.0f, 0.0f, 1.0f, duration, listener);
	}

	public static void show(View view, float fromX, float toX, float fromY, float toY,
			int duration, NorrariaAnimationListener listener) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		start(view, fromX, toX, fromY, toY, duration, false, listener);
	}

	public static void hide(View view, float fromX, float toX, float fromY, float toY,
			int duration, NorrariaAnimationListener listener) {
		if (view == null) {
			return;
		}
		start(view, fromX, toX, fromY, toY, duration, true, listener);
	}

	private static void start(View view, float fromX, float toX, float fromY, float toY,
			int duration, boolean hideAtEnd, NorrariaAnimationListener listener) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(duration);
		start(view, animation, hideAtEnd, listener);
	}

	/**
	 * Plays animation on the view in place of any running one; at its end the view is left GONE
	 * when hideAtEnd, then the listener (which may be null) hears it. The other utils use it too.
	 */
	static void start(final View view, Animation animation, final boolean hideAtEnd,
			final NorrariaAnimationListener listener) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (hideAtEnd) {
					view.setVisibility(View.GONE);
				}
				if (listener != null) {
					listener.animaitonEnd(animation);
				}
			}
		});
		view.clearAnimation();
		view.startAnimation(animation);
	}
}
