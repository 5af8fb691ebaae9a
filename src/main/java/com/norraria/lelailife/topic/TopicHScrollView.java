/*
 * Glides horizontally to a target offset in fixed steps driven by a Handler. scrollAction sets the
 * target and direction and takes the first step, and each step schedules the next one after
 * marginTime ms until the target is reached or the view stops moving. A touch sets the target to
 * the current offset, and detaching from the window drops any pending step.
 */
package com.norraria.lelailife.topic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class TopicHScrollView extends HorizontalScrollView{
	private int marginTime = 8;//每步滚动的间隔毫秒
	private int scrollDistance = 6;
	private int screenWidth;
	private final int messageId = -100000;
	private int step = 1;//1向右 -1向左
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (messageId == msg.what) {
				myScrollTo();
			}
		};
	};
	private int startScrollX = 0;
	private int endScrollX = 0;
	
	public TopicHScrollView(Context context) {
		super(context);
		initScreenWidth(context);
	}
	
	public TopicHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenWidth(context);
	}

	public TopicHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScreenWidth(context);

	}
	
	private void initScreenWidth(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		// Each step covers about one screen width per second: a width of 1080 px gives 1080 * 8 /
		// 1000 = 8 px every 8 ms.
		scrollDistance = screenWidth * marginTime / 1000;
	}
	
	int touchX = 0;
	int lastTouchX = 0;
	int downX = 0;
	int lastStep = 1;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Makes the current offset the target, so the next pending step finds nothing left to
		// travel unless the view has moved since.
		endScrollX = getScrollX();
		return super.onTouchEvent(ev);
	}
	
	private void myScrollTo(){
		int scrollX = getScrollX();
		if (scrollX != endScrollX) {
			// The last partial step snaps exactly onto the target instead of overshooting it.
			if (step == -1 && scrollX - scrollDistance < endScrollX) {
				scrollTo(endScrollX, 0);
			}else if (step == 1 && scrollX + scrollDistance > endScrollX) {
				scrollTo(endScrollX, 0);
			}else {
				scrollBy(step * scrollDistance, 0);
				// If scrollBy could not move the view, as at an edge, no further step is
				// scheduled.
				if (getScrollX() != scrollX) {
					handler.sendEmptyMessageDelayed(messageId, marginTime);
				}
			}
		}
	}

	public void scrollAction(int endScrollX) {
		this.endScrollX = endScrollX;
		startScrollX = getScrollX();
		if (endScrollX > startScrollX) {
			step = 1;
		}else {
			step = -1;
		}
		// Clears any chain of steps already running, so only one chain runs at a time.
		handler.removeMessages(messageId);
		myScrollTo();
	};

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(messageId);
		super.onDetachedFromWindow();
	}

}
