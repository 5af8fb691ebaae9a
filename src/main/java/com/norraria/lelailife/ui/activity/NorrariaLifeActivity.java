/*
 * Base activity that every screen extends. It keeps live instances in static lists so groups of
 * screens can be closed together, measures the screen and status bar once per process, and wires
 * the standard back and right title-bar buttons. A subclass calls setContentView, which finds the
 * title-bar views, attaches the shared listener, then runs initView followed by initData. Resume
 * and pause are reported to JPush and TalkingData, and a pending urlIntent is forwarded on resume.
 * Static finishShopping and exitApp finish the tracked activities in the order they were added.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.http.analysis.UploadAnalysisUtil;
import com.norraria.lelailife.sdk.share.ShareView;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.ui.activity.user.QuickLoginActivity;
import com.norraria.lelailife.ui.activity.user.RegisterActivity;
import com.norraria.lelailife.ui.customview.CustomDialog;
import com.norraria.lelailife.ui.customview.MyToast;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**类说明
 * @see Activity新建时，需要继承的基类，封装了一些基本的函数方法
 */
public abstract class NorrariaLifeActivity extends FragmentActivity implements OnClickListener{
	/**
	 * Shared by all instances; filled the first time hideSoftInput runs.
	 */
	private static InputMethodManager manager;
	/**
	 * Every tracked activity except MainActivity; added in onCreate and removed in onDestroy or
	 * drained by finishShopping.
	 */
	public static final ArrayList<Activity> shoppingActivities = new ArrayList<Activity>();
	/**
	 * Only MainActivity instances land here, and exitApp drains it.
	 */
	public static final ArrayList<Activity> activities = new ArrayList<Activity>();
	/**
	 * Classes of open login, quick-login and register screens in opening order, used to spot the
	 * same class opened twice in a row.
	 */
	public static final ArrayList<Class<?>> clses = new ArrayList<Class<?>>();
	/**
	 * Pending intent that the next resumed non-splash activity turns into a target through
	 * Utils.fromWeb.
	 */
	public static Intent urlIntent = null;
	/**
	 * Zero means not yet measured; onCreate fills width and height once.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int TopMargin = 0;
	/**
	 * Default kept when the reflective lookup in getStateHeight fails.
	 */
	public static int stateHeight = 48;
	/**
	 * The loading dialog currently shown; each showDialog4LoadData replaces it.
	 */
	private Dialog dialog4LoadData;
	private ImageView imageView4Right;
	/**
	 * Set at the start of onDestroy so later callbacks can tell the screen is gone.
	 */
	public boolean isNorrariaDestroyed;
	View viewBack, viewRight;
	/**默认的点击事件处理函数
	 * @see 子类可以重写{@link #backs}和{@link #clickRight}方法，自定义点击事件
	 */
	private OnClickListener norrariaOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			hideSoftInput();
			// Both back ids lead to backs, so a screen using the search title bar gets the same
			// back behaviour.
			switch (v.getId()) {
			case R.id.activity_back:
				backs();
				break;
			case R.id.activity_right:
				clickRight();
				break;
				case R.id.back_title_search:
					backs();
					break;
			}
		}
	};
	public Dialog wxLoginShareDialog;
	public boolean shareBack = false;
	public ShareView shareView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MainActivity goes to activities and every other screen to shoppingActivities, so
		// finishShopping can close everything above the main screen.
		if (!(this instanceof MainActivity)) {
			shoppingActivities.add(this);
		} else {
			activities.add(this);
		}
		if (this instanceof LoginActivity || this instanceof QuickLoginActivity || this instanceof RegisterActivity)
			clses.add(getClass());
		// The class is pushed first, then compared with the previous entry: LoginActivity followed
		// by LoginActivity makes the last two equal, so the new copy finishes at once and skips
		// measuring; Login followed by Register keeps both.
		if ((this instanceof LoginActivity || this instanceof QuickLoginActivity || this instanceof RegisterActivity) && clses != null
				&& clses.size() > 1 && clses.get(clses.size() - 1) == clses.get(clses.size() - 2)) {
			finish();
		} else {
			// The fields are static, so only the first activity created in the process measures
			// the display.
			if (screenWidth == 0) {
				// 8 dp converted to pixels, for example 16 px at density 2.
				TopMargin = DisplayUtil.dip2px(getApplicationContext(), 8);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
				getStateHeight();
			}
		}
	}

	/**系统函数
	 * @see 为子类提供在set内容视图时进行统一初始化
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Every setContentView overload runs norrariaInit, so calling setContentView twice runs
		// initView and initData again.
		super.setContentView(layoutResID);
		norrariaInit();
	}

	/**系统函数
	 * @see 为子类提供在set内容视图时进行统一初始化
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		norrariaInit();
	}

	/**系统函数
	 * @see 为子类提供在set内容视图时进行统一初始化
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		norrariaInit();
	}
	
	/**在ContentView绑定后统一执行该函数
	 */
	public void norrariaInit() {
		// Called after every setContentView overload, so views looked up here must be in the new
		// layout.
		viewBack = findViewById(R.id.activity_back);
		imageView4Right = (ImageView) findViewById(R.id.activity_right_image);
		// 设置返回按钮的监听器,//搜索
		if (viewBack == null) {
			viewBack = findViewById(R.id.back_title_search);
		}
		if (viewBack != null)
			viewBack.setOnClickListener(norrariaOnClickListener);
		// 右侧按钮，如果存在
		viewRight = findViewById(R.id.activity_right);
		if (viewRight != null)
			viewRight.setOnClickListener(norrariaOnClickListener);
		// 初始化界面
		initView();
		// 初始化数据与显示
		initData();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key goes through backs, so one override of backs covers both the key
		// and the title-bar button.
		backs();
	}

	/**activity_back点击事件
	 * @see 这里对finish()方法进行扩展
	 */
	public void backs() {
		finish();
	}
	
	/**activity_right点击事件
	 */
	public void clickRight() {
	}

	/**@param int viewState界面元素的visibility属性值
	 * @see 在子类中，需要设置back界面元素的visibility时调用此函数
	 */
	public void setBackViewState(int viewState) {
		if (viewBack != null) {
			viewBack.setVisibility(viewState);
		}
	}

	/**@param int resId 图片资源ID
	 * @see 在子类中，需要设置imageView4Right界面元素的image时调用此函数
	 */
	public void setRightImage(int resId) {
		if (imageView4Right != null) {
			imageView4Right.setImageResource(resId);
		}
	}
	/**@param int viewState界面元素的visibility属性值
	 * @see 在子类中，需要设置Right界面元素的visibility时调用此函数
	 */
	public void setRightViewState(int viewState) {
		if (viewRight != null) {
			viewRight.setVisibility(viewState);
		}
	}
	/**@param String title设置标题的字符串
	 * @see 在子类中，需要设置界面标题的时候，用此函数，并在ContentView设置text_Title界面元素
	 */
	public void setNorrariaTitle(String title) {
		// 设置标题
		TextView textView4Title = (TextView) findViewById(R.id.textview_activity_title);
		if (textView4Title != null)
			textView4Title.setText(title);
		else{
			textView4Title = (TextView) findViewById(R.id.tv_title_search);
			if (textView4Title != null)
				textView4Title.setText(title);
		}
	}

	/**系统函数
	 * @see 登记该Activity为JPush和TD的resume
	 * @see 如果urlIntent不为空并且可以解析出跳转目标，就直接跳转到相应界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		TCAgent.onResume(this);
		System.gc();
			// urlIntent is cleared only after it is started, so when fromWeb returns null or this
			// is SplashActivity it stays pending for the next resume.
			if (urlIntent != null) {
				Intent intent = Utils.fromWeb(this, urlIntent);
				if (intent != null && !(this instanceof SplashActivity)) {
					startActivity(intent);
					urlIntent = null;
				}
			}
	}

	/**系统函数
	 * @see 登记该Activity为JPush和TD的onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		JPushInterface.onPause(this);
		System.gc();
	}

	@Override
	protected void onDestroy() {
		isNorrariaDestroyed = true;
		// Removes one entry of this class, so reopening the same login screen later is not taken
		// for a duplicate.
		if (this instanceof LoginActivity || this instanceof QuickLoginActivity || this instanceof RegisterActivity)
			clses.remove(getClass());
		if (shoppingActivities.contains(this) && !(this instanceof MainActivity)) {
			shoppingActivities.remove(this);
		}
		if (activities.contains(this)) {
			activities.remove(this);
		}
		super.onDestroy();
	}

	/**@see 通过反射获取状态栏高度，方便计算界面适配
	 */
	private void getStateHeight() {
		try {
			// The internal dimen field holds a resource id, which is then turned into a pixel
			// size; any exception leaves stateHeight unchanged.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			stateHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**按下空白处时自动隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// Only touch-down triggers hiding, and the activity receives only touches that no view
		// consumed, that is, taps on empty space.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideSoftInput();
		}
		return super.onTouchEvent(event);
	};

	/**封装隐藏软件盘的函数
	 * @see 在ContentView中需要隐藏软件盘时，请用这个函数进行隐藏
	 */
	public void hideSoftInput() {
		if (manager == null)
			manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view that has a window token there is no keyboard owner to hide it
		// from.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 所有的onclick 都是在此进行统一的隐藏输入框处理，必要情况下在子类中重写此函数
	 */
	@Override
	public void onClick(View v) {
		// Subclasses that override onClick should call super to keep this keyboard hiding.
		hideSoftInput();
	}

	/**初始化界面
	 * @see 子类需要实现该抽象方法，在setContentView之后被调用
	 */
	public abstract void initView();

	/**初始化数据与显示
	 * @see 子类需要实现该抽象方法，在initView之后被调用
	 */
	public abstract void initData();
	
	public static void finishShopping(String orderid) {
		// Each activity is removed from the front before finishing, so the loop ends even though
		// onDestroy runs later and then finds it already gone.
		while (shoppingActivities.size() > 0) {
			Activity activity = shoppingActivities.remove(0);
			activity.finish();
		}
		// Listeners for the FinishShopping action receive the order id; exitApp sends null.
		Intent intent = new Intent();
		intent.putExtra("ORDER_ID", orderid);
		intent.setAction("FinishShopping");
		NorrariaLifeApplication.appContext.sendBroadcast(intent);
	}
	
	public static void exitApp(){
		// Order: save the log, close non-main screens and broadcast, close the main screens, then
		// set the home banner to show on the next entry.
		UploadAnalysisUtil.saveLog();
		finishShopping(null);
		while (activities.size() > 0) {
			Activity activity = activities.remove(0);
			activity.finish();
		}
		NorrariaLifeApplication.instance.setShowHomeActivityBanner(true);
	}
	
	public void showToast(int msgId){
		showToast(getString(msgId));
	}
	
	public void showToast(String msg){
		MyToast.showToast(this, msg);
	}
	
	public void showDialog4LoadData(){
		showDialog4LoadData("正在加载");
	}
	
	public void showDialog4LoadData(String msg){
		// Dismissing the previous dialog first keeps at most one loading dialog referenced.
		if (dialog4LoadData != null)
			dialog4LoadData.dismiss();
		dialog4LoadData = DialogUtil.showToastDialogNoClose(this,msg,1,true);
	}
	
	public void disDialog4LoadData(){
		// Safe to call repeatedly or before any show; a dismissed or missing dialog is skipped.
		if (dialog4LoadData != null && dialog4LoadData.isShowing())
			dialog4LoadData.dismiss();
	}
	
	public void showWXLoginShareDialog(){
		// Uses the non-cancelable dialog so the user cannot close it while sharing is prepared;
		// disWXLoginShareDialog closes it.
		wxLoginShareDialog = showNotCancelProgressDialog("正在准备微信分享");
	}
	
	public void disWXLoginShareDialog(){
		if (wxLoginShareDialog != null)
			wxLoginShareDialog.dismiss();
	}
	
	// 不可以取消的加载对话框
	public Dialog showNotCancelProgressDialog(String msg) {
		CustomDialog dialog = null;
		dialog = new CustomDialog(this, R.layout.layout_loading_toast,R.style.CustomDialog);
		ImageView leftImg = (ImageView) dialog.findViewById(R.id.show_img);
		// Together these three calls block closing by touching outside, by the back key and by the
		// general cancel path.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelOnBackClick(false);
		dialog.setCancelable(false);

		TextView rightTv = (TextView) dialog.findViewById(R.id.show_text);
		View close = dialog.findViewById(R.id.close_btn);
		close.setVisibility(View.GONE);
		leftImg.setImageResource(R.drawable.icon_loading_anim);
		// The cast expects icon_loading_anim to be an animation-list; start makes the frames play.
		AnimationDrawable animationDrawable =(AnimationDrawable) leftImg.getDrawable();
		animationDrawable.start();
		rightTv.setText(msg);
		dialog.show();
		return dialog;
	}

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // 界面被系统回收后恢复时，退出所有界面并从启动页重新进入
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After the system restores a reclaimed screen, every tracked activity is finished and the
        // app restarts from SplashActivity.
        exitApp();
        if(NorrariaLifeApplication.appContext != null){
        	Intent intent=new Intent(NorrariaLifeApplication.appContext,SplashActivity.class);
            // NEW_TASK is required because the start comes from the application context rather
            // than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NorrariaLifeApplication.appContext.startActivity(intent);
        }
        
    }
}
