/*
 * Shows a locating screen with a two-stage frame animation: a start animation plays once, then a
 * repeating one replaces it, and after a fixed delay the host activity is asked to hide the
 * fragment. One handler carries both the timeout message and the animation-finished message. A 50
 * ms polling loop watches for the start animation's last frame and then posts the finish message.
 * onDestroyView drops every pending message and releases both drawables.
 */
package com.norraria.lelailife.ui.activity.address;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;

public class LocationingFragment extends NorrariaFragment{
	/**
	 * Milliseconds from view creation until the timeout message is delivered; LocationTimeOutCode
	 * is that message's what value.
	 */
	public static final int LocationTimeOut = 6000;
	public static final int LocationTimeOutCode = 11000;
	private Activity mActivity;
	AnimationDrawable animationStart;
	AnimationDrawable animationRepeat;
	private ImageView gifView4Start;
	private ImageView gifView4Repeat;
	public static final int MSG_ANIMATION_FINISHED = 11001;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The timeout branch casts the host to MainActivity, so this fragment must only be
			// attached there.
			if (mActivity != null && msg.what == LocationTimeOutCode) {
				((MainActivity)mActivity).goneLocationingFragment(true);
			}
			// The null checks make a late finish message do nothing once onDestroyView has cleared
			// the drawables.
			if(mActivity != null && msg.what == MSG_ANIMATION_FINISHED && 
					animationStart != null && gifView4Start != null && gifView4Repeat != null && animationRepeat != null){
				animationStart.stop();
				// Nulling the field stops the poll loop and keeps the swap from running twice.
				animationStart = null;
				gifView4Start.clearAnimation();
				gifView4Start.setVisibility(View.GONE);
				gifView4Repeat.setVisibility(View.VISIBLE);
				animationRepeat.start();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mView = inflater.inflate(R.layout.locationing, null);
		initView();
		initData();
		// The timeout runs regardless of animation progress and is cancelled only in
		// onDestroyView.
		handler.sendEmptyMessageDelayed(LocationTimeOutCode, LocationTimeOut);
		return mView;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		gifView4Start = (ImageView)mView.findViewById(R.id.location_start);
		gifView4Repeat = (ImageView)mView.findViewById(R.id.location_repeat);
		gifView4Repeat.setVisibility(View.GONE);
		gifView4Start.setImageResource(R.drawable.location_start);
		// The cast requires R.drawable.location_start to be an animation-list drawable; the same
		// holds for location_repeat below.
		animationStart = (AnimationDrawable)gifView4Start.getDrawable();
		animationStart.start();
		// The first check runs 50 ms later on the same thread, so animationRepeat is already
		// assigned by the time a finish message is handled.
		checkIfAnimationDone();
		gifView4Repeat.setImageResource(R.drawable.location_repeat);
		animationRepeat = (AnimationDrawable)gifView4Repeat.getDrawable();
	}
	
	private void checkIfAnimationDone() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Compares the current frame with the last frame by reference; with 10 frames it
				// waits for getFrame(9). A null animationStart also counts as done.
				if(animationStart != null && animationStart.getCurrent() != animationStart.getFrame(animationStart.getNumberOfFrames() - 1)){
					checkIfAnimationDone();
				}else{
					handler.sendEmptyMessage(MSG_ANIMATION_FINISHED);
				}
			}
		}, 50);
	}

	@Override
	public void refreshData() {
	}
	
	@Override
	public void onDestroyView() {
		// Passing null removes both the pending timeout and the polling runnable.
		handler.removeCallbacksAndMessages(null);
		gifView4Start.clearAnimation();
		gifView4Repeat.clearAnimation();
		animationStart = null;
		animationRepeat = null;
		super.onDestroyView();
	}
}
