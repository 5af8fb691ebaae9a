package com.norraria.lelailife.http.analysis;

import com.norraria.lelailife.constant.HttpRequestIdConstant;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.http.ExtraInfo;
import com.norraria.lelailife.http.NorrariaHttpCallBack;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ValueStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 统计上报: each event is sent as contacts.eventReport. Events whose upload fails are kept;
 * saveLog stores them when the app exits and getLocalLog sends them again on the next start.
 */
public class UploadAnalysisUtil {

	private static final String LOCAL_LOG = "analysis_local_log";

	/** Events not uploaded yet. Touched on the main thread only. */
	private static ArrayList<Analysis> failedAnalyses = new ArrayList<Analysis>();

	public static void uploadAnalysis(final Analysis analysis) {
		if (analysis == null) {
			return;
		}
		// NorrariaHttpUtil holds the callback by a soft reference, which lasts until memory runs
		// short, so the reply normally reaches it.
		NorrariaHttpUtil.post(HttpRequestIdConstant.eventReport, "contacts.eventReport",
				analysis.toRequestParams(), ExtraInfo.RequestNone,
				new ReportCallBack(analysis));
	}

	/**
	 * 保存未上传的统计: writes the events not uploaded yet to local storage.
	 */
	public static void saveLog() {
		JSONArray array = new JSONArray();
		for (Analysis analysis : failedAnalyses) {
			try {
				array.put(analysis.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		failedAnalyses.clear();
		ValueStorage.put(LOCAL_LOG, array.length() == 0 ? "" : array.toString());
	}

	/**
	 * 上传本地保存的统计: reads the stored events, clears the store and uploads them again.
	 */
	public static void getLocalLog() {
		String log = ValueStorage.getString(LOCAL_LOG, "");
		if (StringUtil.isEmptyString(log)) {
			return;
		}
		ValueStorage.put(LOCAL_LOG, "");
		try {
			JSONArray array = new JSONArray(log);
			for (int i = 0; i < array.length(); i++) {
				uploadAnalysis(Analysis.fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static class ReportCallBack implements NorrariaHttpCallBack {
		private Analysis analysis;

		ReportCallBack(Analysis analysis) {
			this.analysis = analysis;
		}

		@Override
		public void onSuccess(int id, NorrariaHttpResponse response) {
		}

		@Override
		public void onFail(int id, int errorCode, String errorMessage) {
			// Kept for the next try, whatever the reason.
			failedAnalyses.add(analysis);
		}
	}
}
