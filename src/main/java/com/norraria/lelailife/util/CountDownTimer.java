package com.norraria.lelailife.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, calling onTick every countDownInterval ms (first at
 * start) and onFinish once the time is up. Ticks run on the main thread. cancel stops it; start
 * after cancel or finish counts the whole time again.
 */
public abstract class CountDownTimer {

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = true;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mTickRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCancelled) {
				return;
			}
			long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				mCancelled = true;
				onFinish();
			} else {
				long tickStart = SystemClock.elapsedRealtime();
				onTick(millisLeft);
				if (mCancelled) {
					return;
				}
				// The next tick comes one interval after this one, or at the end if that is
				// sooner; time spent in onTick is taken off.
				long delay = Math.min(millisLeft, mCountdownInterval)
						- (SystemClock.elapsedRealtime() - tickStart);
				mHandler.postDelayed(this, delay < 0 ? 0 : delay);
			}
		}
	};

	/**
	 * @param millisInFuture 总时长(毫秒)
	 * @param countDownInterval 间隔(毫秒)
	 */
	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public synchronized final CountDownTimer start() {
		mHandler.removeCallbacks(mTickRunnable);
		mCancelled = false;
		if (mMillisInFuture <= 0) {
			mCancelled = true;
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.post(mTickRunnable);
		return this;
	}

	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeCallbacks(mTickRunnable);
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
