/*
 * Shows the current user's unused coupons in a pull-to-refresh list. initData shows a loading
 * dialog and requests the list, and pulling at the bottom requests it again. Results arrive
 * through the UIRequestDataCallBack methods, which close the dialog and refresh indicator, rebuild
 * the adapter and toggle the empty view.
 */
package com.norraria.lelailife.ui.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.CouponFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

public class CouponActivity extends NorrariaLifeActivity implements
		UIRequestDataCallBack {

	private PullToRefreshListView listView4Coupon;
	private ListView listView;
	private View view4Empty;

	private ArrayList<Coupon> coupons;
	private CouponAdapter couponAdapter;

	private CouponFactory couponFactory;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
	}

	@Override
	public void initView() {
		setNorrariaTitle("代金券");
		setRightViewState(View.GONE);
		view4Empty = findViewById(R.id.activity_coupon_empty);
		listView4Coupon = (PullToRefreshListView) findViewById(R.id.coupon_list);
		// Only the bottom of the list triggers a refresh, which is why initPullToRefresh
		// customizes only the end loading layout.
		listView4Coupon.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		initPullToRefresh();
		listView = listView4Coupon.getRefreshableView();

		listView4Coupon
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						getCouponList();
					}
				});

	}

	private void initPullToRefresh() {
		// The arguments (false, true) select the end labels only, matching PULL_FROM_END.
		ILoadingLayout endLabels = listView4Coupon.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("下拉刷新...");
		endLabels.setRefreshingLabel("更新中...");
		endLabels.setReleaseLabel("松开刷新...");
		endLabels.setLastUpdatedLabel("超市配送一小时达");
	}

	@Override
	public void initData() {
		showDialog4LoadData();
		getCouponList();
	}

	/** 优惠劵列表 */
	private void getCouponList() {
		// The factory is created on the first request and reused by later pull refreshes. The
		// query always asks for state COUPON_STATE_REDEEMED, so used coupons are not requested.
		if (couponFactory == null) {
			couponFactory = new CouponFactory(this);
		}
		couponFactory.couponList(UserFactory.currentUser.getId(),
				"COUPON_STATE_REDEEMED");
	}

	@Override
	public void onDBSuccess(int transationId, Object result) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpSuccess(int transationId, Object result) {
		// The dialog and refresh indicator are closed before the switch, so every transaction id
		// ends the loading state.
		disDialog4LoadData();
		listView4Coupon.onRefreshComplete();
		switch (transationId) {
		case 6075:
			// When result is not an ArrayList, coupons keeps its previous value, which may be
			// null. The adapter is still rebuilt, and showEmpty then decides from that value.
			if (result != null && result instanceof ArrayList<?>) {
				coupons = (ArrayList<Coupon>) result;
			}
			couponAdapter = new CouponAdapter(this, coupons);
			listView.setAdapter(couponAdapter);
			showEmpty();
			break;

		default:
			break;
		}
	}

	private void showEmpty() {
		if (coupons == null || coupons.size() == 0) {
			view4Empty.setVisibility(View.VISIBLE);
		} else {
			view4Empty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHttpFailed(int transationId, int failedCode, Object failedMsg) {
		// showEmpty reads the list loaded earlier, so a failed refresh keeps the empty view hidden
		// when coupons were already shown.
		disDialog4LoadData();
		showEmpty();
		listView4Coupon.onRefreshComplete();
		if (!StringUtil.isEmptyString((String) failedMsg)) {
			ToastUtil.showToast(getApplicationContext(), failedMsg.toString());
		}
	}

}
