/*
 * Shows a supermarket listing screen: a list of sample shop entries plus two filter buttons and
 * the title, each of which opens a popup with a list of categories. initView finds the views,
 * builds the dimmed popup layout and fills the category list. initData fills the shop list and
 * uses listView, so initView must run first. Each showPopupWindow call reuses the one inflated
 * layout and drops any popup already open, so at most one popup is shown. Tapping a shop row opens
 * ShopDetailActivity, and tapping a category or the dimmed area closes the popup.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.AttentionAdapter;
import com.norraria.lelailife.adapter.HistoryAdapter;
import com.norraria.lelailife.constant.ImageUrlConstant;
import com.norraria.lelailife.entity.AttentionBean;
import com.norraria.lelailife.factory.UIRequestDataCallBack;

import java.util.ArrayList;

public class SuperMarketActivity extends NorrariaLifeActivity implements
		OnClickListener, UIRequestDataCallBack {

	private ListView listView, rootList, childList;
	/** 自定义视图 */
	private LinearLayout layout;
	/** 自定义popupwindow */
	private PopupWindow mPopWin;

	/**
	 * aSuperTv and distanTv are the two filter buttons; both also serve as popup anchors.
	 */
	private TextView aSuperTv, distanTv, title;

	private AttentionAdapter adapter;

	/**
	 * cList holds the category names shown in the popup; mList is passed along with it on each
	 * popup call.
	 */
	private ArrayList<String> cList, mList;

	private LayoutInflater mInflater;

	/** 子目录 frameLayout */
	private FrameLayout fChild;

	private ArrayList<AttentionBean> list;

	/** 背景透明度 */
	int alph = 178;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_market_layout);
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.textview_activity_title);
		mInflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.super_market_listview);
		aSuperTv = (TextView) findViewById(R.id.super_all);
		distanTv = (TextView) findViewById(R.id.super_distance);
		// 得到自定义布局视图
		layout = (LinearLayout) mInflater.inflate(
				R.layout.super_market_popup_layout, null);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		// Because the whole layout is tinted, a full-screen popup dims the entire screen and a
		// half-width one dims only its half.
		layout.setBackgroundColor(Color.argb(alph, 0, 0, 0));
		// list
		cList = new ArrayList<String>();
		cList.add("超市便利");
		cList.add("美食");
		cList.add("酒店");
		cList.add("电影");
		cList.add("休闲娱乐");
		cList.add("生活服务");
		cList.add("丽人");

		mList = new ArrayList<String>();
		// Fills mList with ten entries, "电影 0" to "电影 9".
		for (int i = 0; i < 10; i++) {
			mList.add("电影 " + i);
		}

		title.setOnClickListener(this);
		aSuperTv.setOnClickListener(this);
		distanTv.setOnClickListener(this);
		layout.setOnClickListener(this);
		// This listener is set last, so it is the one in effect: a tap on the dimmed area outside
		// the lists closes the open popup.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopWin != null) {
					mPopWin.dismiss();
				}
			}
		});
	}

	@Override
	public void initData() {
		setNorrariaTitle("生活超市");
		setRightViewState(View.GONE);
		list = new ArrayList<AttentionBean>();
		// Sample entry built with the seven-argument data constructor; the empty bean added before
		// it becomes the first row.
		AttentionBean attentionBean = new AttentionBean(1, 1, "潮州烧鹅f", "",
				ImageUrlConstant.getImageUrl(0), 1, "d", "ff", (float) 5.2,
				"256");
		AttentionBean attentionBean2 = new AttentionBean();
		list.add(attentionBean2);
		list.add(attentionBean);
		adapter = new AttentionAdapter(this, list);
		listView.setAdapter(adapter);
		// Every row opens the same shop detail screen, and no extras are passed with the intent.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SuperMarketActivity.this,
						ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds and shows a popup below v whose root list shows the given names; isfullScreen chooses
	 * between full width and half of screenWidth, and the height fills the parent in both cases.
	 */
	private void showPopupWindow(View v, ArrayList<String> list,
			ArrayList<String> mList, boolean isfullScreen) {
		// Dismissing and clearing the old popup first means repeated taps never stack popups over
		// the shared layout.
		if (mPopWin != null) {
			mPopWin.dismiss();
			mPopWin = null;
		}
		rootList = (ListView) layout.findViewById(R.id.rootcategory);
		HistoryAdapter adapter = new HistoryAdapter(this, list);
		rootList.setAdapter(adapter);

		fChild = (FrameLayout) layout.findViewById(R.id.child_lay);
		// The child category frame starts hidden on every open, so each popup shows only the root
		// list.
		fChild.setVisibility(View.GONE);
		if (isfullScreen) {
			mPopWin = new PopupWindow(layout,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
					true);
		} else {
			mPopWin = new PopupWindow(layout, screenWidth / 2,
					LayoutParams.FILL_PARENT, true);
		}
		// A non-null background lets the popup close on outside touches and the back key.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// Anchored just below v, shifted 5 pixels down and not shifted sideways.
		mPopWin.showAsDropDown(v, 0, 5);

		mPopWin.setFocusable(true);
		mPopWin.setOutsideTouchable(true);
		// update() applies the focus and outside-touch flags set after showAsDropDown to the popup
		// that is already shown.
		mPopWin.update();
		// Picking any category only closes the popup; the chosen position is not used.
		rootList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mPopWin.dismiss();
			}
		});
	}

	/**
	 * The two filter buttons open half-width popups under themselves, and the title opens a
	 * full-screen popup anchored at viewBack; all three show the same category names.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.super_all:
			showPopupWindow(aSuperTv, cList, mList, false);
			break;
		case R.id.super_distance:
			showPopupWindow(distanTv, cList, mList, false);
			break;
		case R.id.textview_activity_title:
			showPopupWindow(viewBack, cList, mList, true);
			break;
		}
	}

	/**
	 * All three request callbacks are empty, and nothing in this activity starts a request.
	 */
	@Override
	public void onDBSuccess(int requestId, Object obj) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object obj) {

	}

	@Override
	public void onHttpFailed(int requestId, int statusCode, Object obj) {

	}

}
