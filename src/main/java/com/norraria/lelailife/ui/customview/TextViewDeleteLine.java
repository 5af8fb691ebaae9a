/*
 * Draws a horizontal line across the text content, in the current text color, after the TextView
 * has drawn its text.
 */
package com.norraria.lelailife.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewDeleteLine extends TextView {

	private Paint linePaint = new Paint();

	public TextViewDeleteLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float startX, startY, stopX, stopY;
		// The line is one tenth of the text size thick and sits that far below the vertical middle
		// of the content area.
		float lineHeight = getTextSize() / 10f;
		
		startX = getPaddingLeft();
		// For example, with a text size of 30, a height of 60 and no padding, lineHeight is 3 and
		// the line is drawn at y 30 + 3 = 33. The halving is integer division.
		startY = getPaddingTop() + ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2) 
				+ lineHeight; 
		stopX = getMeasuredWidth() - getPaddingRight();
		stopY = getPaddingTop() + ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2) 
				+ lineHeight; 
		
		linePaint.setStrokeWidth(lineHeight);
		linePaint.setColor(getCurrentTextColor());
		canvas.drawLine(startX, startY, stopX, stopY, linePaint);
	}
	
	
}
