/*
 * Shows its picture centre-cropped and draws a one-pixel grey frame over it on each draw; both
 * constructors run init to set the scale type and the Paint.
 */
package com.norraria.lelailife.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A product thumbnail: the picture scaled to fill the view and bound by a thin grey line.
 */
public class BoundImageView extends ImageView {

	private final Paint boundPaint = new Paint();

	public BoundImageView(Context context) {
		super(context);
		init();
	}

	public BoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
		boundPaint.setColor(Color.parseColor("#E5E5E5"));
		boundPaint.setStyle(Paint.Style.STROKE);
		boundPaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after the picture so the frame covers its edges; ending at width-1 and height-1
		// keeps the right and bottom lines on the view's last pixels.
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, boundPaint);
	}
}
