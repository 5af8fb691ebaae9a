/*
 * Clips each draw to a circle centred in the view, with the picture centre-cropped so it fills the
 * circle; one Path is rebuilt on every draw.
 */
package com.norraria.lelailife.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is cut to the largest circle that fits the view.
 */
public class RoundImage extends ImageView {

	private final Path circle = new Path();

	public RoundImage(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public RoundImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		// For a 120×80 view the circle is centred at (60, 40) with radius 40.
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		// Restoring to this count afterwards lifts the clip, so it limits only the picture.
		int saveCount = canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
