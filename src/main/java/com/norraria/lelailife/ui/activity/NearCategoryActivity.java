/*
 * Shows a paged list of entries for one category in the current city, fetched through HomeFactory,
 * with pull-down refresh and pull-up load-more. initView sets up the pull list, and initData reads
 * the category name and id from the intent, shows a loading dialog and asks for the current page.
 * Results come back through onHttpSuccess, which rebuilds the list on page 1 and appends any other
 * page. currentPageInfo tracks which page is shown and where paging stops.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NearCategoryAdapter;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.NearCategoryBean;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.ValueStorage;

import java.util.ArrayList;

public class NearCategoryActivity extends NorrariaLifeActivity implements
		UIRequestDataCallBack {
	private PullToRefreshListView listView;
	private HomeFactory factory;
	private ArrayList<NearCategoryBean> list;
	private NearCategoryAdapter adapter;
	/**
	 * Replaced by the server's info only when page 1 arrives, so its last page comes from the
	 * first response; later pages update only the current page.
	 */
	private NorrariaPageInfo currentPageInfo;
	private Dialog dialog;
	private String cid;
	private String cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_category_layout);
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.near_category_listview);
		listView.setMode(Mode.BOTH);
		listView.getRefreshableView().setFastScrollEnabled(false);
	}

	@Override
	public void initData() {
		factory = new HomeFactory(this);
		setNorrariaTitle(getIntent().getExtras().getString("NearCategoryName"));
		setRightViewState(View.GONE);
		factory = new HomeFactory(this);
		if (getIntent() != null) {
			// The category id arrives as an int extra and is sent to the factory as a string.
			cid = getIntent().getExtras().getInt(HttpStringConstant.Cid) + "";
			cityId = ValueStorage.getString(HttpStringConstant.CityId);
			currentPageInfo = new NorrariaPageInfo(0, 1);
			if (dialog != null) {
				dialog.dismiss();
			}
			// Any dialog still open is dismissed first so only one shows; onHttpSuccess and
			// onHttpFailed close this one.
			dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", Toast.LENGTH_LONG, true);
			requestData(false);
		}
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull restarts from a fresh page info, while a footer pull loads the
				// next page.
				if (listView.isHeaderShown()) {
					listView.setMode(Mode.BOTH);
					currentPageInfo = new NorrariaPageInfo(0, 1);
					requestData(false);
				} else {
					System.out.println(currentPageInfo.getCurrentPage()+"...."+currentPageInfo.getLastPage());
					// At the last page nothing is requested; after a one-second delay the footer
					// is ended and the mode drops to pull-from-start, so only refresh stays
					// possible until a later success restores both directions.
					if (currentPageInfo.getCurrentPage() == currentPageInfo
							.getLastPage()) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.onRefreshComplete();
								listView.setMode(Mode.PULL_FROM_START);
								Toast.makeText(NearCategoryActivity.this,
										"已经是最后一条数据", 1000).show();
							}
						}, 1000);
						return;
					} else {
						requestData(true);
					}
				}
			}
		});

	}

	private void requestData(boolean isFooter) {
		// Footer requests ask for one past the current page, e.g. page 3 while page 2 is shown;
		// other requests reuse the current page number.
		int page = currentPageInfo.getCurrentPage();
		if (isFooter) {
			page = currentPageInfo.getCurrentPage() + 1;
		}
		factory.getYellowData(cityId, cid, page);
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (requestId) {
		case 6066:
			if (object != null) {
				NorrariaPageInfo pageInfo = (NorrariaPageInfo) object;
				// A first page rebuilds the list and adapter; any other page is appended to the
				// existing list, which relies on page 1 having loaded before it.
				if (pageInfo.getCurrentPage() == 1) {
					list = new ArrayList<NearCategoryBean>();
					list.addAll((ArrayList<NearCategoryBean>) pageInfo
							.getData());
					currentPageInfo = pageInfo;
					adapter = new NearCategoryAdapter(this, list);
					listView.setAdapter(adapter);
				} else {
					currentPageInfo.setCurrentPage(pageInfo.getCurrentPage());
					list.addAll((ArrayList<NearCategoryBean>) pageInfo
							.getData());
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// Restores both pull directions, undoing the last-page restriction set in the
				// refresh listener.
				listView.setMode(Mode.BOTH);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, int statusCode, Object object) {
		// The loading dialog is closed and any refresh in progress is ended.
		if (dialog != null) {
			dialog.dismiss();
		}
		listView.onRefreshComplete();
	}

}
