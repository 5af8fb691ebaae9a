/*
 * Callback type a bridge calls with incoming data and a function to reply through.
 */
package com.norraria.lelailife.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
