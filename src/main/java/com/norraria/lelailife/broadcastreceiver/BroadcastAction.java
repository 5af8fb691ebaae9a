/*
 * Action strings for app-wide broadcasts, each identical to its constant's name. An action read
 * from a received Intent therefore compares directly against these constants.
 */
package com.norraria.lelailife.broadcastreceiver;

public class BroadcastAction {

	public static final String CarDataChanged = "CarDataChanged";
	
	public static final String LoginAction = "LoginAction";
	
	public static final String LogoutAction = "LogoutAction";
	
	public static final String APP_CONFIG = "APP_CONFIG";
	public static final String HadLocation = "HadLocation";
    public static final String FailedLocation = "FailedLocation";
	
    public static final String FinishShopping = "FinishShopping";
    public static final String Car2Order = "Car2Order";
    
    public static final String AttentionChanged = "AttentionChanged";
    
    public static final String USER_TIMEOUT = "USER_TIMEOUT";
    
    public static final String REFRESH_ORDER_LIST = "REFRESH_ORDER_LIST";
    public static final String REFRESH_ORDER_DETAIL = "REFRESH_ORDER_DETAIL";
}
