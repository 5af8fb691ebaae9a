/*
 * A mutable record filled in during one request: the constructor fixes the id and callback
 * reference, which have no setters, while the error fields, reply text, cmd, page index and params
 * start at 0 or null and are set afterwards by whoever handles the reply.
 */
package com.norraria.lelailife.http;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * What a request thread hands to NorrariaHttpUtil's handler: the request id and callback, the
 * cmd and params sent, and either the reply text or an error code with its message.
 */
public class HttpResponseInfo {

	private int id;
	/**
	 * Despite its name this is a SoftReference, so the callback may be collected when memory runs
	 * short; get() can then return null when the reply is handled.
	 */
	private SoftReference<NorrariaHttpCallBack> norraRiaHttpCallBackWeakReference;
	private int errorCode;
	private String errorMsg;
	private String data;
	private String cmd;
	private int pageIndex;
	private HashMap<String, Object> params;

	public HttpResponseInfo(int id,
			SoftReference<NorrariaHttpCallBack> norraRiaHttpCallBackWeakReference) {
		this.id = id;
		this.norraRiaHttpCallBackWeakReference = norraRiaHttpCallBackWeakReference;
	}

	public int getId() {
		return id;
	}

	public SoftReference<NorrariaHttpCallBack> getNorraRiaHttpCallBackWeakReference() {
		return norraRiaHttpCallBackWeakReference;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	/**
	 * Stores the caller's map itself, so later changes to it show here.
	 */
	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}
}
