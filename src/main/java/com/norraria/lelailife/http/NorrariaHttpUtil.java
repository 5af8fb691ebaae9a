/*
 * Sends commands to one API endpoint on background threads and hands results back through a
 * Handler. post checks connectivity, wraps cmd, version and merged parameters into one map, and
 * starts a PostThread. The thread calls PostUtil and sends a message with what 100002 that carries
 * an HttpResponseInfo. The handler parses the reply, calls onSuccess or onFail if the
 * SoftReference still holds the callback, and reports most failures as analytics events with code
 * 9999.
 */
package com.norraria.lelailife.http;

import android.os.Handler;
import android.os.Message;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.http.analysis.Analysis;
import com.norraria.lelailife.http.analysis.UploadAnalysisUtil;
import com.norraria.lelailife.util.DebugUtil;
import com.norraria.lelailife.util.NetWorkStateUtil;
import com.norraria.lelailife.util.StringUtil;

import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public class NorrariaHttpUtil
{
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that first loads
	 * the class, so callbacks run on that thread.
	 */
	private static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 100002:
				Object object = msg.obj;
				// Messages without an HttpResponseInfo payload are ignored.
				if (object == null || !(object instanceof HttpResponseInfo))
				{
					break;
				}
				HttpResponseInfo httpResponseInfo = (HttpResponseInfo) object;
				SoftReference<NorrariaHttpCallBack> weakReference = httpResponseInfo
						.getNorraRiaHttpCallBackWeakReference();

				if (weakReference == null)
				{
					break;
				}
				NorrariaHttpCallBack norraRiaHttpCallBack = weakReference.get();
				if (norraRiaHttpCallBack == null)
				{
					break;
				}

				int errorCode = httpResponseInfo.getErrorCode();
				// The transport succeeded; the server's code inside the body decides between
				// success and failure.
				if (errorCode == ServiceErrorCode.SUCESS_EMPTY)
				{
					// 如果返回成功解释
					String data = httpResponseInfo.getData();
					// A null body ends handling with no callback at all.
					if(data==null){
						break;
					}
					NorrariaHttpResponse norraRiaHttpResponse = NorrariaHttpResponse
							.parseNorraRiaHttpResponse(data);
					// If parsing gives null, control leaves this block and falls through to the
					// generic onFail path below.
					if (norraRiaHttpResponse != null)
					{
						norraRiaHttpResponse.setParams(httpResponseInfo
								.getParams());
						int code = norraRiaHttpResponse.getCode();
						// Only server code 0 counts as success; the page index captured from the
						// request is copied so paged callers know which page arrived.
						if (code == ServiceErrorCode.SUCESS_EMPTY)
						{
							DebugUtil.log(norraRiaHttpResponse.getCmd(),
									norraRiaHttpResponse.getData());
							norraRiaHttpResponse.setPageIndex(httpResponseInfo
									.getPageIndex());
							norraRiaHttpCallBack.onSuccess(
									httpResponseInfo.getId(),
									norraRiaHttpResponse);
						} else
						{
							norraRiaHttpCallBack
									.onFail(httpResponseInfo.getId(), code,
											norraRiaHttpResponse.getMsg());
							// Failures of contacts.eventReport skip the analytics report below.
							if("contacts.eventReport".equals(httpResponseInfo.getCmd())){
								break;
							}
							HashMap<String, Object> params = new HashMap<String, Object>();
							String remsg = norraRiaHttpResponse.getMsg();
							// Failures carrying either of the two fixed network messages set in
							// this class are not reported either.
							if (StringUtil.equals(
									"\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4e00\u4e0b\u7f51\u7edc\u8bbe\u7f6e",
									remsg)
									|| StringUtil.equals(
									"\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e",
											remsg)){
								break;
							}
							// respCode defaults to 1, otherwise it is the text between the first (
							// and the first ); e.g. a message ending in (E42) gives E42.
							String rescode = "1";
							if (remsg.contains("(") && remsg.contains(")")){
								rescode = remsg.substring(
											remsg.indexOf("(") + 1,
											remsg.indexOf(")"));
							}
							params.put("respCode", rescode);
							params.put("respMsg", remsg);
							params.put("networkStatus",
									NetWorkStateUtil
											.getNetworkTypeName(NorrariaLifeApplication.appContext));
							// The whole request map, with cmd, ver and the nested params, is
							// attached to the report.
							params.put("reqParams",
									(HashMap)httpResponseInfo.getParams());
							Analysis analysis = new Analysis("9999",
									httpResponseInfo.getCmd(), params);
							UploadAnalysisUtil.uploadAnalysis(analysis);
						
						}
						break;
					}
				}
				// Reached for transport errors and for bodies that failed to parse; an empty
				// message is replaced with a fixed fallback before onFail.
				if (StringUtil.isEmptyString(httpResponseInfo.getErrorMsg()))
				{ // 错误信息为空时,设置错误信息为数据为空
					httpResponseInfo.setErrorMsg("数据为空");
				}
				norraRiaHttpCallBack.onFail(httpResponseInfo.getId(),
						httpResponseInfo.getErrorCode(),
						httpResponseInfo.getErrorMsg());
				if("contacts.eventReport".equals(httpResponseInfo.getCmd())){
					break;
				}
						// Same filtering and analytics report as the server-error branch above,
						// but using the transport error message.
						HashMap<String, Object> params = new HashMap<String, Object>();
						String remsg = httpResponseInfo.getErrorMsg();
						if ( StringUtil.equals(
								"\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4e00\u4e0b\u7f51\u7edc\u8bbe\u7f6e",
								remsg)
								|| StringUtil.equals(
								"\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e",
										remsg)){
							break;
						}
						String rescode = "1";
						if (remsg.contains("(") && remsg.contains(")")){
							rescode = remsg.substring(
										remsg.indexOf("(") + 1,
										remsg.indexOf(")"));
						}
						params.put("respCode", rescode);
						params.put("respMsg", remsg);
						params.put("networkStatus",
								NetWorkStateUtil
										.getNetworkTypeName(NorrariaLifeApplication.appContext));
						params.put("reqParams",
								(HashMap)httpResponseInfo.getParams());
						Analysis analysis = new Analysis("9999",
								httpResponseInfo.getCmd(), params);
						UploadAnalysisUtil.uploadAnalysis(analysis);
					
				break;
			}
		}
	};

	public static void post(int id, String cmd,
			HashMap<String, Object> params, int extroInfo,
			NorrariaHttpCallBack norraRiaHttpCallBack)
	{
		post(id, cmd, params, extroInfo, norraRiaHttpCallBack, false);
	}

	/**
	 * Like post, but PostUtil also saves a successful code 0 reply to the local JSON cache.
	 */
	public static void postAndCache(int id, String cmd,
			HashMap<String, Object> params, int extroInfo,
			NorrariaHttpCallBack norraRiaHttpCallBack)
	{
		post(id, cmd, params, extroInfo, norraRiaHttpCallBack, true);
	}

	/**
	 * Starts a new thread for every request; no pool or queue limits how many run at once.
	 */
	private static void post(String cmd, int id,
			HashMap<String, Object> paramsMap,
			NorrariaHttpCallBack norraRiaHttpCallBack, boolean shouldCache)
	{
		new PostThread(cmd, id, paramsMap, shouldCache,
				new SoftReference<NorrariaHttpCallBack>(norraRiaHttpCallBack)).start();
	}

	private static void post(int id, String cmd,
			HashMap<String, Object> params, int extroInfo,
			NorrariaHttpCallBack norraRiaHttpCallBack, boolean shouldCache)
	{
		// When offline, onFail is called right away on the caller's thread with code 1, and no
		// thread starts.
		if (!NetWorkStateUtil
				.hasNetWorkConection(NorrariaLifeApplication.appContext))
		{ // 网络无连接就返回
			norraRiaHttpCallBack
					.onFail(id, 1, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");

		} else if (cmd != null && !"".equals(cmd.trim()))
		{
			// Reached only for a non-blank cmd; a null or blank cmd returns without any callback.
			HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
			tempHashMap.put(HttpStringConstant.Cmd, cmd);
			tempHashMap.put(HttpStringConstant.Ver, HttpStringConstant.VerValue);

			HashMap<String, Object> extroInfos = ExtraInfo
					.getExtroInfos(extroInfo);

			if (params != null)
			{
				// Caller params are added after the extra info, so a caller key overrides the same
				// key from ExtraInfo.
				extroInfos.putAll(params);
			}
			// Final shape: cmd and ver at the top level, with every per-request value nested under
			// params.
			tempHashMap.put(HttpStringConstant.Params, extroInfos);
			post(cmd, id, tempHashMap, norraRiaHttpCallBack, shouldCache);
		}
	}

	private static class PostThread extends Thread
	{
		private String cmd;
		private int id;

		HashMap<String, Object> params;
		private boolean shouldCache;
		SoftReference<NorrariaHttpCallBack> norraRiaHttpCallBackWeakReference;

		public PostThread(String cmd, int id,
				HashMap<String, Object> paramsMap, boolean shouldCache,
				SoftReference<NorrariaHttpCallBack> norraRiaHttpCallBackWeakReference)
		{
			super();
			this.cmd = cmd;
			this.id = id;
			this.params = paramsMap;
			this.shouldCache = shouldCache;
			this.norraRiaHttpCallBackWeakReference = norraRiaHttpCallBackWeakReference;
		}

		@Override
		public void run()
		{// 发送post请求,返回结果
			Message message = new Message();
			message.what = 100002;
			HttpResponseInfo httpResponseInfo = new HttpResponseInfo(id,
					norraRiaHttpCallBackWeakReference);
			httpResponseInfo.setParams(params);
			httpResponseInfo.setCmd(cmd);
			// Connectivity is checked again because it may have changed since post ran; this
			// failure goes through the handler like the others.
			if (!NetWorkStateUtil
					.hasNetWorkConection(NorrariaLifeApplication.appContext))
			{ // 网络无连接就返回
				httpResponseInfo.setErrorCode(1);
				httpResponseInfo
						.setErrorMsg("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
				message.obj = httpResponseInfo;
				handler.sendMessage(message);
			} else
			{ // 网络有连接
				// The page number is taken from the nested params map when present, else from the
				// top-level map; Page wins over PageIndex.
				Object innerParams = params.get(HttpStringConstant.Params);
				@SuppressWarnings("unchecked")
				HashMap<String, Object> pageParams = innerParams instanceof HashMap
						? (HashMap<String, Object>) innerParams : params;
				if (pageParams.containsKey(HttpStringConstant.Page))
				{
					httpResponseInfo.setPageIndex(StringUtil.str2Int(pageParams
							.get(HttpStringConstant.Page).toString()));
				} else if (pageParams.containsKey(HttpStringConstant.PageIndex))
				{
					httpResponseInfo
							.setPageIndex(StringUtil.str2Int(pageParams.get(
									HttpStringConstant.PageIndex).toString()));
				}
				message.obj = httpResponseInfo;
				try
				{
					
					String result = PostUtil.getPostResponse(
							HttpStringConstant.apiUrl, params, shouldCache);
					// Code 0 here only means the HTTP call returned; the handler still checks the
					// server's code in the body.
					httpResponseInfo.setErrorCode(ServiceErrorCode.SUCESS_EMPTY);
					httpResponseInfo.setData(result);
					handler.sendMessage(message);

				}catch(SocketTimeoutException e1){
					e1.printStackTrace();
					httpResponseInfo.setErrorCode(1);
					httpResponseInfo.setErrorMsg("网络连接超时");
					handler.sendMessage(message);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// 其他异常按网络异常处理
					httpResponseInfo.setErrorCode(1);
					httpResponseInfo.setErrorMsg("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4e00\u4e0b\u7f51\u7edc\u8bbe\u7f6e");
					handler.sendMessage(message);
				}
			}
		}
	}
}
