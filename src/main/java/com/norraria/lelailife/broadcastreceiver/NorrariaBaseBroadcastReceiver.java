/*
 * Base receiver that passes every non-null intent to the customAction hook first. It then sends
 * connectivity-change intents to noNetworkAction or hadNetworkAction, depending on
 * NetWorkStateUtil. Subclasses override these hooks, whose defaults only log.
 */
package com.norraria.lelailife.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norraria.lelailife.util.DebugUtil;
import com.norraria.lelailife.util.NetWorkStateUtil;

public class NorrariaBaseBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(context == null || intent == null){
			return;
		}
		
		customAction(context,intent);
		
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			if(!NetWorkStateUtil.hasNetWorkConection(context)){
				noNetworkAction();
			} else {
				hadNetworkAction();
			}
		}
		
	}
	
	/**
	 * Empty by default; it runs for every action before the connectivity check.
	 */
	public void customAction(Context context,Intent intent){
		
	}
	
	public void noNetworkAction(){
		DebugUtil.log("network", "noNetworkAction");
	}
	
	public void hadNetworkAction(){
		DebugUtil.log("network", "hadNetworkAction");
	}

}
