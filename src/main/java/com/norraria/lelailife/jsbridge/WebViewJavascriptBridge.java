/*
 * Sending side of the bridge, with or without a response callback.
 */
package com.norraria.lelailife.jsbridge;

public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
