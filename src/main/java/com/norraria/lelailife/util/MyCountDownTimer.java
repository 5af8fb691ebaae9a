/*
 * Drives a resend countdown on either a button (flag true) or a voice-verification text view (flag
 * false). onTick posts the remaining whole seconds to mHandler, which disables the chosen view and
 * shows the count. onFinish and onFaid post message 2, which re-enables the view, restores its
 * label and calls cancel. Only the five-argument constructor sets the views, and the one that flag
 * selects must be non-null.
 */
package com.norraria.lelailife.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer {
	
	/**
	 * Created without a Looper, this Handler runs on the thread that builds the timer, which must
	 * have a Looper for the view updates to happen there.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
	     @Override
	    public void handleMessage(Message msg) {
	         switch (msg.what) {
	             case 1:
	            	 if(flag){
	            		 if(btn.isEnabled()){
	            			 btn.setEnabled(false);
	            		 }
	            		 btn.setText(new StringBuilder(String.valueOf(msg.obj.toString())).append("秒再次获取").toString());
	            	 }else{
	            		 if(tv.isEnabled()){
	            			 tv.setEnabled(false);
	            		 }
	            		 tv.setText("语音验证(" + msg.obj.toString() + ")秒");
	            	 }
	            	 break;
	             case 2:
	            	 if(flag){
	            		 btn.setEnabled(true);
		            	 btn.setText("获取验证码");
		            	 cancel();
	            	 }else{
	            		 tv.setEnabled(true);
		            	 tv.setText("语音验证");
		            	 cancel();
	            	 }
	                break;
	             default:
	                 break;
	         }
	     }
	 };
	
	 private boolean flag;
	 private Button btn;
	 private TextView tv;
	
	 public MyCountDownTimer(long millisInFuture, long countDownInterval) {
	     super(millisInFuture, countDownInterval);
	 }
	
	 public MyCountDownTimer(long millisInFuture, long countDownInterval, boolean flag, Button btn, TextView tv) {
		 super(millisInFuture, countDownInterval);
		 this.btn = btn;
		 this.flag = flag;
		 this.tv = tv;
	 }

	 @Override
	 public void onTick(long millisUntilFinished) {
	     Message msg = new Message();
	     // Integer division truncates: 59999 ms gives 59.
	     msg.obj = new Long(millisUntilFinished / 1000);
	     msg.what = 1;
	     mHandler.sendMessage(msg);
	 }
	
	 @Override
	 public void onFinish() {
	     mHandler.sendEmptyMessage(2);
	 }
	 
	 /**
	  * Lets the caller end the countdown early, through the same reset as onFinish.
	  */
	 public void onFaid(){
		 mHandler.sendEmptyMessage(2);
	 }
}
