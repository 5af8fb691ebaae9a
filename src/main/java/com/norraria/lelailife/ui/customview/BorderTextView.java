/*
 * Draws a one-pixel grey rectangle over the text after TextView has painted it, using one Paint
 * that both constructors set up through init.
 */
package com.norraria.lelailife.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView framed by a thin grey line along its edges.
 */
public class BorderTextView extends TextView {

	private final Paint borderPaint = new Paint();

	public BorderTextView(Context context) {
		super(context);
		init();
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		borderPaint.setColor(Color.parseColor("#E5E5E5"));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a 100×40 view the rectangle runs from 0 to 99 and from 0 to 39, so the right and
		// bottom lines fall on the view's last pixels rather than past its edge.
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
	}
}
