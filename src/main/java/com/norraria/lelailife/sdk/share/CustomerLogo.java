/*
 * Carries an icon bitmap, a label and a click listener for one custom share entry.
 */
package com.norraria.lelailife.sdk.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 社交分享时的自定义图标
 *
 */

public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;

}
