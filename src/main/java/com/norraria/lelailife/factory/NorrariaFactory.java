/*
 * Abstract base for the factories: it keeps the UI callback and builds one HTTP callback per
 * instance, which subclasses pass to NorrariaHttpUtil. Successes go to the abstract onHttpSuccess,
 * where each subclass parses the reply by request id. Failures reach the UI through onHttpFailed,
 * after the status 2002 handling.
 */
package com.norraria.lelailife.factory;

import android.content.Intent;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.UserInfo;
import com.norraria.lelailife.http.NorrariaHttpCallBack;
import com.norraria.lelailife.ui.activity.user.LoginActivity;

public abstract class NorrariaFactory {
	
	public UIRequestDataCallBack mUIRequestDataCallBack;
	public NorrariaHttpCallBack mNorrariaHttpCallBack ;
	
	public  NorrariaFactory (UIRequestDataCallBack mUIRequestDataCallBack){
		this.mUIRequestDataCallBack = mUIRequestDataCallBack;
		// The anonymous callback calls the outer instance's methods, so each subclass's
		// onHttpSuccess and any onHttpFailed override receive that instance's replies.
		this.mNorrariaHttpCallBack = new NorrariaHttpCallBack() {
			
			@Override
			public void onSuccess(int requestCode, NorrariaHttpResponse norraRiaHttpResponse) {
				onHttpSuccess(requestCode, norraRiaHttpResponse);
			}
			
			@Override
			public void onFail(int requestCode, int statusCode, String failString) {
				// Login no longer valid: clear the current user and open the login screen
				if(statusCode == 2002){
					UserFactory.currentUser.setCurrentUser(0);
					UserFactory.saveCurrentUser2DB();
					UserFactory.currentUser  = new UserInfo();
					Intent intent = new Intent(NorrariaLifeApplication.appContext,LoginActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
					// application context rather than from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					NorrariaLifeApplication.appContext.startActivity(intent);

					BroadcastUtil.sendBroadCast("USER_TIMEOUT");
				}
				// The failure is still passed on after the logout handling, so the screen that
				// made the request also hears of it.
				onHttpFailed(requestCode, statusCode, failString);
			}
		};
	}
	
	public abstract void onHttpSuccess(int requestCode , NorrariaHttpResponse norraRiaHttpResponse);

	/**
	 * By default this passes failures straight to the UI callback; subclasses may override it.
	 */
	public void onHttpFailed(int requestCode , int statusCode, String statusInfo){
		mUIRequestDataCallBack.onHttpFailed(requestCode, statusCode, statusInfo);
	}
	
}
