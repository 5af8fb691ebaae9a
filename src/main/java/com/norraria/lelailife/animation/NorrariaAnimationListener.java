/*
 * Callback interface whose single method receives the Animation that has ended.
 */
package com.norraria.lelailife.animation;

import android.view.animation.Animation;

public interface NorrariaAnimationListener {
	public void animaitonEnd(final Animation animation);
}
