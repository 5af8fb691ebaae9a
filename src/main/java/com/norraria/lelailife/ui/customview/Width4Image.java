/*
 * Reports the canvas width and height to the ImageRect callback, if one is set, each time the
 * image has finished drawing.
 */
package com.norraria.lelailife.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that reports the canvas size to an ImageRect callback on every draw.
 */
public class Width4Image extends ImageView {
	
	private ImageRect imageRect;

	public void setImageRect(ImageRect imageRect) {
		this.imageRect = imageRect;
	}

	public Width4Image(Context context) {
		super(context);
	}

	public Width4Image(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public Width4Image(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Read after super.onDraw so the callback sees the canvas of the draw that just finished;
		// since it runs on every draw, the callback should return quickly.
		int Width = canvas.getWidth();
		int Height = canvas.getHeight();
		if(imageRect != null) {
			imageRect.getImageRect(Width, Height);
		}
	}


	public interface ImageRect{
		public void getImageRect(int W,int H);
	}

}
