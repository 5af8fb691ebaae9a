package com.norraria.lelailife.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Calendar;

/**
 * 抢购提醒服务: at the start of every minute it asks NorrariaAlarmManager to show the alarms set
 * for that minute. Alarm times are whole minutes in ms, the same form passed here.
 */
public class NorrariaAlarmService extends Service {

	private static final long MINUTE = 60 * 1000;

	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(now);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long minute = calendar.getTimeInMillis();
			NorrariaAlarmManager.getInstance().showAlarm(String.valueOf(minute));
			// Next run just after the next minute starts.
			handler.postDelayed(this, minute + MINUTE - now);
		}
	};

	private boolean running;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			handler.post(checkRunnable);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkRunnable);
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
