/*
 * Single-method callback that receives one string result from the bridge.
 */
package com.norraria.lelailife.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
