/*
 * Shows a share sheet offering WeChat, WeChat Moments, Sina Weibo, QQ, Tencent Weibo and SMS. The
 * two WeChat entries build ShareSDK ShareParams directly as a webpage share, with this dialog as
 * their PlatformActionListener. The other four go through showOnekeyshare. Each tap first logs a
 * TCAgent event whose category depends on flag. Results sent to the listener are posted through
 * UIHandler back to handleMessage, which shows a short status notification and removes it later by
 * means of a second, delayed message. The four-argument constructor sets the image path, falling
 * back to a bundled picture copied into the app directory.
 */
package com.norraria.lelailife.ui.customview;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapDecodeUtil;
import com.norraria.lelailife.file.DHFileUtil;
import com.norraria.lelailife.sdk.share.OnekeyShare;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ShareMenuDialog extends FullScreenDialog implements
		android.view.View.OnClickListener, PlatformActionListener,
		Callback {

	/**
	 * The CALLBACK_ values travel in arg1 of an MSG_ACTION_CCALLBACK message. The MSG_ values go
	 * in what and keep result handling apart from the delayed removal of a notification.
	 */
	private final static int CALLBACK_DONE = 10;  
	private final static int CALLBACK_ERROR = 11;  
	private final static int CALLBACK_CANCEL = 12;  
	private final static int MSG_CANCEL_NOTIFY = 2;  
	private final static int MSG_ACTION_CCALLBACK = 1; 
	
	private Context mContext;
	private LinearLayout llWeiXin,llCircleOfFriends,llSinaBlog,llQQ,llTencentBlog,llMsg;  
	private TextView tvCancel;
	private String shareInfo;
	private String shareUrl;
	/**
	 * Picks the analytics category: true logs under the app-sharing label, false under the
	 * shop-sharing label.
	 */
	private boolean flag = false;
	/**
	 * Local file path of the share image; it is null when the copy fallback failed, and shares
	 * then carry no image.
	 */
	private String shareImage = null;
	private String shareImageUrl = null;
	
	/**
	 * Leaves the share text, link and image unset.
	 */
	public ShareMenuDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		this.mContext = context;
	}

	public ShareMenuDialog(Context context, String shareInfo, String shareUrl,String shareImageUrl) {
		super(context, R.style.ActionSheetDialogStyle);
		this.mContext = context;
		this.shareInfo = shareInfo;
		this.shareUrl = shareUrl;
		this.shareImageUrl = shareImageUrl;
		setShareImage();
	}
	
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_share);
		// Sets up the SDK with a 5-second connect timeout and a 10-second read timeout before the
		// buttons are wired, so it is ready when any share starts.
		ShareSDK.initSDK(mContext);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
		initDialogView();
		initDialogListener();
	}

	public void initDialogView(){
		llWeiXin = (LinearLayout) findViewById(R.id.ll_weixin_share);
		llCircleOfFriends = (LinearLayout) findViewById(R.id.ll_circle_of_friends_share);
		llSinaBlog = (LinearLayout) findViewById(R.id.ll_sina_blog_share);
		llQQ = (LinearLayout) findViewById(R.id.ll_QQ_share);
		llTencentBlog = (LinearLayout) findViewById(R.id.ll_tencent_blog_share);
		llMsg = (LinearLayout) findViewById(R.id.ll_message_share);
		tvCancel = (TextView) findViewById(R.id.tv_share_pop_cancel);
	}
	
	public void initDialogListener(){
		llWeiXin.setOnClickListener(this);
		llCircleOfFriends.setOnClickListener(this);
		llSinaBlog.setOnClickListener(this);
		llQQ.setOnClickListener(this);
		llTencentBlog.setOnClickListener(this);
		llMsg.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//微信
		case R.id.ll_weixin_share:
			// Closes the sheet before starting the WeChat share.
			dismiss();
			if (isFlag()) {
				TCAgent.onEvent(mContext, "分享APP", "微信");
			}else {
				TCAgent.onEvent(mContext, "分享店铺", "微信");
			}
			Platform.ShareParams wechat = new Platform.ShareParams();
			wechat.setImagePath(shareImage);
			wechat.setTitle(mContext.getString(R.string.norraria_share));
			wechat.setText(shareInfo+"\n"+"链接："+shareUrl);
			wechat.setUrl(shareUrl+"");
			// Sends the share as a webpage card linking to shareUrl; the text also repeats the
			// link after the description.
			wechat.setShareType(Platform.SHARE_WEBPAGE);  // 非常重要：一定要设置分享属性
			Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
			weixin.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			weixin.share(wechat);
			// Shows a "sharing" notice at once; the result notice later uses the same notification
			// id and replaces it.
			showNotification(2000, mContext.getString(R.string.sharing));
			break;
		//朋友圈
		case R.id.ll_circle_of_friends_share:
			dismiss();
			if (isFlag()) {
				TCAgent.onEvent(mContext, "分享APP", "朋友圈");
			}else {
				TCAgent.onEvent(mContext, "分享店铺", "朋友圈");
			}
			Platform.ShareParams wechatMoments = new Platform.ShareParams();
			wechatMoments.setImagePath(shareImage);
			wechatMoments.setTitle(mContext.getString(R.string.norraria_share));
			wechatMoments.setText(shareInfo+"\n"+"链接："+shareUrl);
			wechatMoments.setUrl(shareUrl+"");
			wechatMoments.setShareType(Platform.SHARE_WEBPAGE);  // 非常重要：一定要设置分享属性
			Platform wx = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
			wx.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			wx.share(wechatMoments);
			showNotification(2000, mContext.getString(R.string.sharing));
			break;
		//新浪微博
		case R.id.ll_sina_blog_share:
			if (isFlag()) {
				TCAgent.onEvent(mContext, "分享APP", "新浪微博");
			}else {
				TCAgent.onEvent(mContext, "分享店铺", "新浪微博");
			}
			// Sina Weibo, Tencent Weibo and SMS pass silent as true, while QQ passes false.
			showOnekeyshare(SinaWeibo.NAME, true);
			break;
		//qq
		case R.id.ll_QQ_share:
			if (isFlag()) {
				TCAgent.onEvent(mContext, "分享APP", "QQ");
			}else {
				TCAgent.onEvent(mContext, "分享店铺", "QQ");
			}
			showOnekeyshare(QQ.NAME, false);
			break;
		//腾讯微博
		case R.id.ll_tencent_blog_share:
			if (isFlag()) {
				TCAgent.onEvent(mContext, "分享APP", "腾讯微博");
			}else {
				TCAgent.onEvent(mContext, "分享店铺", "腾讯微博");
			}
			showOnekeyshare(TencentWeibo.NAME, true);
			break;
		//短信
		case R.id.ll_message_share:
			if (isFlag()) {
				TCAgent.onEvent(mContext, "分享APP", "短信");
			}else {
				TCAgent.onEvent(mContext, "分享店铺", "短信");
			}
			showOnekeyshare(ShortMessage.NAME, true);
			break;
		case R.id.tv_share_pop_cancel:
			dismiss();
			break;
		}
	}

	/** 
	 * 通过 OnekeyShare 分享到指定平台
	 * */
	public void showOnekeyshare(String platform, boolean silent) {
		// Closes the sheet, then fills an OnekeyShare with the same title, text, link and image as
		// the WeChat path. It limits the share to the given platform when one is named.
		dismiss();
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, mContext.getString(R.string.app_name));   
		oks.setTitle(mContext.getString(R.string.norraria_share));
		oks.setTitleUrl(shareUrl+"");
		oks.setDialogMode();
		Log.e("~~~~~~~~~~~~~~", shareInfo+"\n"+"链接："+shareUrl);
		oks.setText(shareInfo+"\n"+"链接："+shareUrl);
		oks.setImagePath(shareImage);
		oks.setUrl(shareUrl+"");
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(shareUrl+"");
		oks.setSilent(silent);
		if (platform != null) {   
			oks.setPlatform(platform);   
		}  
		oks.show(mContext);
	}

	@Override  
	public void onCancel(Platform plat, int action) {  
		// Each SDK callback is packed into a message and handed to UIHandler with this dialog as
		// its Callback, so the notification is built in handleMessage.
		Message msg = new Message();  
		msg.what = MSG_ACTION_CCALLBACK;  
		msg.arg1 = CALLBACK_CANCEL;  
		msg.arg2 = action;  
		msg.obj = plat;  
		UIHandler.sendMessage(msg, this);  
	}  

	@Override  
	public void onComplete(Platform plat, int action,  
			HashMap<String, Object> res) {  
		Message msg = new Message();  
		msg.what = MSG_ACTION_CCALLBACK;  
		msg.arg1 = CALLBACK_DONE;  
		msg.arg2 = action;  
		msg.obj = plat;  
		UIHandler.sendMessage(msg, this);  
	}  

	@Override  
	public void onError(Platform plat, int action, Throwable t) {  
		t.printStackTrace();  
		Message msg = new Message();  
		msg.what = MSG_ACTION_CCALLBACK;  
		msg.arg1 = CALLBACK_ERROR;  
		msg.arg2 = action;  
		// Error messages carry the Throwable instead of the platform, so handleMessage can check
		// its type.
		msg.obj = t;  
		UIHandler.sendMessage(msg, this);  
	}  

	@Override  
	public boolean handleMessage(Message msg) {  
		switch (msg.what) {  
		case MSG_ACTION_CCALLBACK: {  
			switch (msg.arg1) {  
			case CALLBACK_DONE: {  
				showNotification(2000, mContext.getString(R.string.share_completed));  
			}  
			break;  
			case CALLBACK_ERROR: {  
				// Matches on the simple class name: a missing WeChat or QQ client gets its own
				// message, and any other error shows the general failure text.
				String expName = msg.obj.getClass().getSimpleName();  
				if ("WechatClientNotExistException".equals(expName)  
						|| "WechatTimelineNotSupportedException".equals(expName)  
						|| "WechatFavoriteNotSupportedException".equals(expName)) {  
					showNotification(2000, mContext.getString(R.string.wechat_client_inavailable));  
				} else if ("QQClientNotExistException".equals(expName)) {  
					showNotification(2000, mContext.getString(R.string.qq_client_inavailable));  
				} else {  
					showNotification(2000, mContext.getString(R.string.share_failed));  
				}  
			}  
			break;  
			case CALLBACK_CANCEL: {  
				showNotification(2000, mContext.getString(R.string.share_canceled));  
			}  
			break;  
			}  
		}  
		break;  
		// Handles the delayed removal scheduled by showNotification; arg1 holds the notification
		// id.
		case MSG_CANCEL_NOTIFY: {  
			NotificationManager nm = (NotificationManager) msg.obj;  
			if (nm != null) {  
				nm.cancel(msg.arg1);  
			}  
		}  
		break;  
		}  
		return false;  
	}  

	private void showNotification(long cancelTime, String text) {  
		try {  
			Context app = mContext.getApplicationContext();  
			NotificationManager nm = (NotificationManager) app  
					.getSystemService(Context.NOTIFICATION_SERVICE);  
			// Uses one fixed id and cancels it before notifying, so each status replaces the
			// previous one instead of stacking.
			final int id = Integer.MAX_VALUE / 13 + 1;  
			nm.cancel(id);  
			long when = System.currentTimeMillis();  
			Notification notification = new Notification(R.drawable.ic_launcher, text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);  
			notification.setLatestEventInfo(app, mContext.getString(R.string.share), text, pi);  
			notification.flags = Notification.FLAG_AUTO_CANCEL;  
			nm.notify(id, notification);  
			// With cancelTime 2000 the notice is removed about two seconds later through an
			// MSG_CANCEL_NOTIFY message. With zero or less it stays until the user taps it
			// (FLAG_AUTO_CANCEL) or clears it.
			if (cancelTime > 0) {  
				Message msg = new Message();  
				msg.what = MSG_CANCEL_NOTIFY;  
				msg.obj = nm;  
				msg.arg1 = id;  
				UIHandler.sendMessageDelayed(msg, cancelTime, this);  
			}  
		} catch (Exception e) {  
			// Any exception here is printed and swallowed, so a notification problem does not stop
			// the share flow.
			e.printStackTrace();  
		}  
	}  	

	private void setShareImage(){
		// DHFileUtil derives the path from the image URL. If no bitmap decodes from that path, the
		// bundled share_image resource is copied out instead.
		shareImage = DHFileUtil.getUrlFilePath(mContext, shareImageUrl);
		try {
			if (BitmapDecodeUtil.decodeBitmap(shareImage) == null){
				InputStream fis= mContext.getResources().openRawResource(R.drawable.share_image);
				// The path is switched before copying. If the copy throws, shareImage is cleared
				// and shares are sent without an image.
				shareImage = DHFileUtil.getAppDir("lelailife")+"/share.png";
				DHFileUtil.copyFile(fis,shareImage);
			}
		} catch (IOException e) {
			e.printStackTrace();
			shareImage = null;
		}
	}
}
