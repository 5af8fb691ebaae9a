/*
 * Checks a server for a newer app version and offers it in a dialog whose button starts
 * DownLoadFileService with the APK URL. checkNewAppVersion sends the current version code and name
 * through FileFactory. Its callback stores today's date, parses the JSON reply into an
 * UpdateInfoBean and posts it to the handler, which shows the dialog. All callers share one
 * instance, so its activity, dialog and needToast flag are shared too. getInstance must supply a
 * live activity before a check, because the callbacks toast and build dialogs on act.
 */
package com.norraria.lelailife.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.UpdateInfoBean;
import com.norraria.lelailife.factory.FileFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.service.DownLoadFileService;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateUtil {


	private FileFactory factory;

	/**
	 * Holds at most one tracked update dialog; each new one dismisses the previous one first.
	 */
	private Dialog forceDialg;

	private UpdateInfoBean updateBean;

	private static AppUpdateUtil appUpdateUtil = null;

	private Activity act;



	/**
	 * When true, the "already latest" reply and any failure each show a toast; when false, those
	 * outcomes stay silent.
	 */
	public boolean needToast = false;
	/**
	 * Creates the instance lazily and replaces its activity on every call, so later dialogs and
	 * toasts attach to the most recent caller.
	 */
	public static AppUpdateUtil getInstance(Activity context) {
		if (appUpdateUtil == null) {
			appUpdateUtil = new AppUpdateUtil();
		}
		appUpdateUtil.act = context;
		return appUpdateUtil;
	}

	/**
	 * Message 1 carries an UpdateInfoBean: type "1" gives a dialog whose close button exits the
	 * app, type "0" one that only closes, and any other type shows nothing. Message 2 is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
					updateBean = (UpdateInfoBean) msg.obj;
					if (updateBean != null) {
						if(updateBean.getType().equals("1")){
							showForceUpdateAlert(updateBean.getTitle(), updateBean.getDescription(), updateBean.getUrl(),true);
						}else if(updateBean.getType().equals("0")){
							showForceUpdateAlert(updateBean.getTitle(), updateBean.getDescription(), updateBean.getUrl(),false);
						}
					}
				break;
			case 2:
				break;
			}
		}
	};

	public void checkNewAppVersion() {
		String versionFlag = Utils.getCurrentVersion(NorrariaLifeApplication.appContext) ;
		String versionName = Utils.getCurrentVersionName(NorrariaLifeApplication.appContext);
		factory=new FileFactory(new UIRequestDataCallBack() {

			@Override
			public void onHttpSuccess(int requestId, Object result) {		
					// The date is stored as yyyy-MM-dd for every successful reply, whether it
					// parses or not.
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					ValueStorage.put("doday_has_update", df.format(new Date()));
					try {
						String jsonResult= (String)result;
						
						
							// A literal "[]" reply means no update is available.
							if(jsonResult!=null&&jsonResult.equals("[]")){
								if(needToast){
									Toast.makeText(act, "当前已是最新版本", Toast.LENGTH_LONG).show();
								}
								
							}else{
								// All five keys are required; any missing key throws a
								// JSONException, which is handled below.
								JSONObject json = new JSONObject(jsonResult);
								String url = json.getString("url");
								String version = json.getString("version");
								String description = json.getString("description");
								if(!TextUtils.isEmpty(description)){
									// An HTML break becomes a newline, so "a<br/>b" shows as two
									// lines.
									description = description.replace("<br/>", "\n");
								}
								String title = json.getString("title");
								if(StringUtil.isEmptyString(title)){
									title="发现新版本";
								}
								String type = json.getString("type");
								updateBean = new UpdateInfoBean(title, url, version, description, type);
								Message msg = new Message();

								try {
									msg.what = 1;
									msg.obj = updateBean;
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The dialog is shown from the handler rather than directly from
								// this callback.
								handler.sendMessage(msg);
							}

					} catch (JSONException e) {
						e.printStackTrace();
						if(needToast){
							Toast.makeText(act, "获取更新失败", Toast.LENGTH_SHORT).show();
						}
					}
			}

			@Override
			public void onHttpFailed(int requestId, int errorStatus, Object error) {
				if(needToast){
					Toast.makeText(act, "获取更新失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onDBSuccess(int requestId, Object result) {
				
			}
		});
		factory.update(versionFlag, versionName);
	}

	private void loadApk(String APK_URL) {
		Intent loadApk = new Intent(act, DownLoadFileService.class);
		loadApk.putExtra("apkUrl", APK_URL);
		act.startService(loadApk);
	}



	/**
	 * Does nothing when there is no dialog or it is not showing.
	 */
	private void disShareDialog() {
		if (forceDialg != null && forceDialg.isShowing()) {
			forceDialg.dismiss();
		}
	}





	/**
	 * flag true makes closing the dialog exit the app, so the user must update or leave; with flag
	 * false closing only dismisses. Does nothing when act is null.
	 */
	private void showForceUpdateAlert(String apkTitle,String des,final String APK_URL,final boolean flag) {
		
		if(act!=null){
			disShareDialog();
			forceDialg = new Dialog(act, R.style.DialogStyle);
			View forceDialgView = LayoutInflater.from(act).inflate(R.layout.update_app, null);
			forceDialg.setContentView(forceDialgView);
			ImageView close = (ImageView) forceDialgView.findViewById(R.id.update_app_close);
			TextView title = (TextView)forceDialgView.findViewById(R.id.update_app_title);
			TextView content = (TextView)forceDialgView.findViewById(R.id.update_app_content);
		
			Button btn = (Button) forceDialgView.findViewById(R.id.update_app_btn);
			title.setText(apkTitle);
			content.setText(des);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					disShareDialog();
					if (flag) {
						NorrariaLifeActivity.exitApp();
					}
				}
			});
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					disShareDialog();
					loadApk(APK_URL);
				}
			});
			
			// A dialog window is not attached to an activity that is finishing.
			if(!act.isFinishing()){
				forceDialg.show();
			}
		}
		
	}
}
