/*
 * Lists the stores the current user follows. initData creates the AttentionFactory, shows a
 * loading dialog and requests the list for UserFactory.currentUser. The factory answers through
 * the UIRequestDataCallBack methods, which handle request id 6044 by building a new AttionAdapter,
 * updating the count text and toggling the empty view. Pulling down repeats the same request
 * through the shared factory, so it relies on initData having created it.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.AttionAdapter;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.factory.AttentionFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

public class AttentionActivity extends NorrariaLifeActivity implements
		UIRequestDataCallBack {

	/**
	 * Created in initData and also used by the pull-to-refresh listener.
	 */
	private AttentionFactory factory;

	private PullToRefreshListView pullListView;

	private AttionAdapter marketAdapter;
	/**
	 * Loading dialog, replaced on each initData and dismissed first by every callback.
	 */
	private Dialog dialog;

	private TextView tv;

	private View view;
	private TextView title;

	private LinearLayout view4Empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attion_layout);
	}

	@Override
	public void initView() {
		this.view = findViewById(R.id.switch_market_title);
		pullListView = (PullToRefreshListView) findViewById(R.id.atttion_store_listview);
		view4Empty = (LinearLayout) findViewById(R.id.activity_attion_empty);
		// Pull is allowed only from the start of the list (pull down to reload).
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.tv = (TextView) findViewById(R.id.attion_count);
		this.view.setVisibility(View.VISIBLE);
		this.tv.setVisibility(View.VISIBLE);
		this.title = (TextView) view.findViewById(R.id.textview_activity_title);
		this.title.setText("我关注的店铺");

		initPullToRefresh();

		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Only pulls started from the header trigger a reload.
						if (pullListView.isHeaderShown()) {
							factory.getAttentionList(UserFactory.currentUser
									.getId());
						}
					}
				});
	}

	private void initPullToRefresh() {
		// Proxy for the start (header) loading layout only; the end layout keeps its labels.
		ILoadingLayout startLabels = pullListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("更新中...");
		startLabels.setReleaseLabel("松开刷新...");
		startLabels.setLastUpdatedLabel("超市配送一小时达");
	}

	@Override
	public void initData() {
		factory = new AttentionFactory(this);
		// Dismiss any earlier dialog so a repeated initData does not leave one open.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", 1, true);
		// Needs UserFactory.currentUser set; the result arrives in onDBSuccess, onHttpSuccess or
		// onHttpFailed.
		factory.getAttentionList(UserFactory.currentUser.getId());
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		pullListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (requestId) {
		// Only request id 6044 is handled; other ids are ignored.
		case 6044:
			ArrayList<Store> list = (ArrayList<Store>) object;
			marketAdapter = new AttionAdapter(this, list);
			pullListView.setAdapter(marketAdapter);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tv.setVisibility(View.VISIBLE);
					tv.setText("共关注了" + list.size() + "个店铺");
				}
			});
			// An empty list shows the empty view.
			if (list == null || list.size() == 0) {
				showEmpty(true);
			} else {
				showEmpty(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (requestId) {
		case 6044:
			ArrayList<Store> list = (ArrayList<Store>) object;
			marketAdapter = new AttionAdapter(this, list);
			pullListView.setAdapter(marketAdapter);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tv.setVisibility(View.VISIBLE);
					tv.setText("共关注了" + list.size() + "个店铺");
				}
			});
			// Closes the refresh header one second after data arrives; the DB path does not close
			// it.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					pullListView.onRefreshComplete();
				}
			}, 1000);
			if (list == null || list.size() == 0) {
				showEmpty(true);
			} else {
				showEmpty(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Any failure shows the empty view and ends a running refresh before the id is checked.
		showEmpty(true);
		pullListView.onRefreshComplete();
		// object is cast to String and shown only when non-empty.
		if (!StringUtil.isEmptyString((String) object)) {
			ToastUtil.showToast(getApplicationContext(), object.toString());
		}
		switch (requestId) {
		case 6044:
			if (errorCode == 0) {// 找不到关注列表
				// Replaces the old adapter with an empty one so stale stores disappear, and hides
				// the count.
				marketAdapter = new AttionAdapter(this,
						new ArrayList<Store>());
				pullListView.setAdapter(marketAdapter);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tv.setVisibility(View.GONE);
					}
				});
			}
			break;

		default:
			break;
		}
	}

	private void showEmpty(boolean flag) {
		if (flag) {
			view4Empty.setVisibility(View.VISIBLE);
		} else {
			view4Empty.setVisibility(View.GONE);
		}
	}
}
