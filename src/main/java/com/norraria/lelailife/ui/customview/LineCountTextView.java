package com.norraria.lelailife.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that tells its callback how many lines its text takes each time it is laid out.
 */
public class LineCountTextView extends TextView {

	private LineCountCallback mLineCountCallback;

	public LineCountTextView(Context context) {
		super(context);
	}

	public LineCountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmLineCountCallback(LineCountCallback lineCountCallback) {
		this.mLineCountCallback = lineCountCallback;
	}

	/**
	 * The count is reported after the layout pass has finished, so the callback may change the
	 * view (for example hide it).
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mLineCountCallback != null && getLayout() != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mLineCountCallback != null && getLayout() != null) {
						mLineCountCallback.hadLineCount(getLineCount());
					}
				}
			});
		}
	}

	public interface LineCountCallback {
		void hadLineCount(int lineCount);
	}
}
