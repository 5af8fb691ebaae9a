package com.norraria.lelailife.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView on a background of one colour with rounded corners (a tag or a rounded button).
 * The colour comes from a plain colour background in the layout, else the app's orange, and is
 * changed with setBgColor.
 */
public class CornerTextView extends TextView {

	private GradientDrawable background;

	public CornerTextView(Context context) {
		super(context);
		init();
	}

	public CornerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		int color = Color.parseColor("#E8541E");
		Drawable old = getBackground();
		if (old instanceof ColorDrawable) {
			color = ((ColorDrawable) old).getColor();
		}
		background = new GradientDrawable();
		background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
		background.setColor(color);
		setBackgroundDrawable(background);
	}

	public void setBgColor(int color) {
		background.setColor(color);
		invalidate();
	}
}
