/*
 * Flies a 32dp round copy of an image in an arc from the start view to the end view. The image is
 * laid out at the overlay's origin, so each path point is an absolute window position applied as a
 * translation. When the image arrives, the overlay is removed and the end view pulses.
 */
package com.norraria.lelailife.animation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.customview.RoundImage;
import com.norraria.lelailife.util.DisplayUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

public class PathAnimation {

	private Activity mAct;
	private ViewGroup anim_mask_layout;// 动画层
	private String url;
	private RoundImage imgView;
	private AnimatorProxy mImageProxy;
	
	private View startView;
	private View endView;
	
	private int[] start_location;
	private int[] end_location;
	
	private float distance ;
	
	public PathAnimation(Activity act, String url, View startView, View endView){
		this.mAct = act;
		this.url = url;
		this.startView = startView;
		this.endView = endView;
		start_location = new int[2];
		startView.getLocationInWindow(start_location);// 获取开始动画View的位置
		// distance is 32dp in pixels, the size of the flying image.
		distance = DisplayUtil.dip2px(mAct, 32);
		// Moves the start point 8dp right and 8dp down (a quarter of 32dp).
		start_location[0] = (int) (start_location[0] + distance/4);
		start_location[1] = (int) (start_location[1] + distance/4);
		end_location = new int[2];
		endView.getLocationInWindow(end_location);
		// An end y under 100px is replaced by 48dp above the bottom of the screen.
		if (end_location[1] < 100) {
			end_location[1] = NorrariaLifeActivity.screenHeight - DisplayUtil.dip2px(mAct, 48);
		}
	}
	
	public void startAnimation() {
		if (anim_mask_layout == null) {
			anim_mask_layout = createAnimLayout(mAct);
		}
		imgView = new RoundImage(mAct);
		BitmapUtil.setImageBitmap(imgView, url);
		imgView.setVisibility(View.INVISIBLE);
		// More runs before one ends share this overlay, and each adds its own image.
		anim_mask_layout.addView(imgView);
		addViewToAnimLayout(anim_mask_layout, imgView, start_location);
		mImageProxy = AnimatorProxy.wrap(imgView);
		AnimatorPath path = new AnimatorPath();
		path.moveTo(start_location[0], start_location[1]);
		// The control y is 2*startY - endY, which sends the arc above the start before it falls.
		// For example, startY 800 and endY 1800 give a control y of -200. The final x adds 16dp,
		// half the image width.
		path.curveTo(start_location[0], start_location[1], (start_location[0] + end_location[0])/2, start_location[1]*2 - end_location[1],
				end_location[0] + distance/2, end_location[1]);  
	    ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc", new PathEvaluator(), path.getPoints().toArray());
	    // 400ms; on arrival the end view gets a short pulse.
	    anim.setDuration(400);
	    anim.addListener(new AnimatorListenerAdapter() {
	        @Override
	        public void onAnimationStart(Animator animation) {  
	            imgView.setVisibility(View.VISIBLE);
	        }  
	        @Override
	        public void onAnimationEnd(Animator animation) {
	        	showToNormal(endView);
	        	// The first run to finish removes the shared overlay and nulls the field. Any
	        	// later overlapping run then finds null and skips the removal.
	        	if (anim_mask_layout != null) {
	        		anim_mask_layout.removeAllViews();
	        		anim_mask_layout.setVisibility(View.GONE);
	        		((ViewGroup) anim_mask_layout.getParent()).removeView(anim_mask_layout);
	        		anim_mask_layout = null;
	        	}
	        }  
	    });
	    anim.start();  
	}
	
	/**
	 * Called by ObjectAnimator through reflection on the "buttonLoc" property, and mImageProxy
	 * must already be wrapped. Translation here equals window position because the image's margins
	 * are zero.
	 */
	public void setButtonLoc(PathPoint newLoc) {
		mImageProxy.setTranslationX(newLoc.mX);
        mImageProxy.setTranslationY(newLoc.mY);
    }  
	
	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout(Activity act) {
		ViewGroup rootView = (ViewGroup) act.getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(act);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将view添加到动画层（位置由平移动画决定，边距为0）
	 */
	private void addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
		int x = 0;
		int y = 0;
		// A fixed 32dp square at margin 0,0, whatever the location argument holds.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dip2px(mAct, 32),
				DisplayUtil.dip2px(mAct, 32));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
	}
	
	/**
	 * Scales the view to 1.2x about its centre for 50ms and makes it visible.
	 */
	private void showToNormal(View view){
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f,
				1.2f, 1, 0.5f, 1, 0.5f);
		scaleAnimation.setDuration(50);
		animationSet.addAnimation(scaleAnimation);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animationSet);
	}
}
