/*
 * Flies a copy of an image from the start view's window position toward a point near the lower
 * right of the screen, shrinking it as it goes. The constructor reads the start position and works
 * out a fixed end point from the screen size. startAnimation then places the image in a
 * full-window transparent overlay on the decor view, and show() animates it along a curve. The
 * start position and the end point are fixed when the object is built. The animator drives the
 * image through setButtonLoc, and the overlay is taken down when the animation ends.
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
import com.norraria.lelailife.ui.customview.BoundImageView;
import com.norraria.lelailife.util.DisplayUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

public class BezierCurveAnimation {

	private Activity mAct;
	private ViewGroup anim_mask_layout;// 动画层
	private String url;
	private BoundImageView imgView;
	private AnimatorProxy mImageProxy;
	
	private View startView;
	private View endView;
	
	private int[] start_location;
	private int[] end_location;
	
	private float scanle = 0.2f;
	
	public BezierCurveAnimation(Activity act, String url, View startView, View endView){
		this.mAct = act;
		this.url = url;
		this.startView = startView;
		this.endView = endView;
		start_location = new int[2];
		startView.getLocationInWindow(start_location);// 获取开始动画View的位置
		// 缩放比例
		scanle = (scanle * DisplayUtil.dip2px(act, 90)) / startView.getHeight();
		end_location = new int[2];
		endView.getLocationInWindow(end_location);
		// Centres the image at 10dp plus half of 45dp in from the right edge. Half the start
		// view's width is taken off because translation moves the image's top-left corner.
		end_location[0] = (int) (NorrariaLifeActivity.screenWidth - DisplayUtil.dip2px(mAct, 10) - DisplayUtil.dip2px(mAct, 45)/2 - startView.getWidth() * 0.5);  
		end_location[1] = (int) (NorrariaLifeActivity.screenHeight - DisplayUtil.dip2px(mAct, 65) - DisplayUtil.dip2px(mAct, 45)/2 - startView.getHeight() * 0.5);  
		// If the computed x lies at the left edge or off the right edge, it falls back to 55dp in
		// from the right.
		if (end_location[0] == 0 || end_location[0] >= NorrariaLifeActivity.screenWidth) {
			end_location[0] = NorrariaLifeActivity.screenWidth - DisplayUtil.dip2px(mAct, 55);
		}
		// A y under 100px is taken as a bad result and replaced by 110dp above the bottom.
		if (end_location[1] < 100) {
			end_location[1] = NorrariaLifeActivity.screenHeight - DisplayUtil.dip2px(mAct, 110);
		}
	}
	
	public void startAnimation() {
		// The overlay is created lazily and reused until a finished animation removes it.
		if (anim_mask_layout == null) {
			anim_mask_layout = createAnimLayout(mAct);
		}
		imgView = new BoundImageView(mAct);
		BitmapUtil.setImageBitmap(imgView, url);
		// The image stays hidden until the animator's first frame, which makes it visible.
		imgView.setVisibility(View.INVISIBLE);
		anim_mask_layout.addView(imgView);
		// The layout margins put the image at start_location, so every later translation is an
		// offset from that point.
		addViewToAnimLayout(anim_mask_layout, imgView, start_location);
		show();
	}
	
	/**
	 * Needs startAnimation to have set imgView and anim_mask_layout first.
	 */
	public void show() {
		mImageProxy = AnimatorProxy.wrap(imgView);
		final ViewGroup maskLayout = anim_mask_layout;
		AnimatorPath path = new AnimatorPath();
		path.moveTo(0, 0);
		// The control points (0,0) and (dx,0) make the path run sideways first and then bend down
		// to (dx,dy), which is the end point relative to the start.
		path.curveTo(0, 0, end_location[0] - start_location[0], 0, end_location[0] - start_location[0], end_location[1] - start_location[1]);  
	    AnimatorSet anim = new AnimatorSet();
	    anim.playTogether(
	        ObjectAnimator.ofObject(this, "buttonLoc", new PathEvaluator(), path.getPoints().toArray()),  
	        ObjectAnimator.ofFloat(imgView, "scaleY", 1, scanle),  
	        ObjectAnimator.ofFloat(imgView, "scaleX", 1, scanle)  
	    );
	    anim.setDuration(500);
	    anim.addListener(new AnimatorListenerAdapter() {
	        @Override
	        public void onAnimationStart(Animator animation) {  
	            imgView.setVisibility(View.VISIBLE);
	        }  
	        @Override
	        public void onAnimationEnd(Animator animation) {
	        	// The overlay's children are removed, then it is hidden and detached from the decor
	        	// view; a later run creates a new one.
	        	maskLayout.removeAllViews();
	        	// maskLayout is the overlay this run used, captured before the field can change.
	        	maskLayout.setVisibility(View.GONE);
	        	((ViewGroup) mAct.getWindow().getDecorView()).removeView(maskLayout);
	        	// The field is cleared only if a newer run has not already put a different overlay
	        	// in it.
	        	if (anim_mask_layout == maskLayout) {
	        		anim_mask_layout = null;
	        	}
	        }  
	    });
	    anim.start();  
	}
	
	/**
	 * ObjectAnimator finds this setter by reflection from the property name "buttonLoc", so
	 * renaming it stops the movement. Each PathPoint is applied as a translation from the laid-out
	 * start position.
	 */
	public void setButtonLoc(PathPoint newLoc) {
		mImageProxy.setTranslationX(newLoc.mX);
        mImageProxy.setTranslationY(newLoc.mY);
    }  
	
	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout(Activity act) {
		// The overlay goes on the decor view so that it covers the whole window. This lets window
		// coordinates from getLocationInWindow serve directly as margins.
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
	 * 将view添加到动画层
	 */
	private void addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
		// -2 减去图片的边框
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(startView.getWidth() - 2,
				startView.getHeight() - 2);
		lp.leftMargin = start_location[0];
		lp.topMargin = start_location[1];
		view.setLayoutParams(lp);

	}
	
	/**
	 * Pulses the view to 1.2x about its own centre (relative-to-self pivot 0.5, 0.5) for 50ms.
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
