/*
 * Shows search results for the keyword and query_id from the intent extras in a pull-to-refresh
 * list. Page one is requested on start and again on pull-down. Pull-up asks for the next page
 * unless the current page equals the last page; in that case it only disables pull-up. Replies
 * arrive in onHttpSuccess under id 6058: page one rebuilds the list and adapter, later pages
 * append and advance currentPageInfo. Any reported failure closes the screen.
 */
package com.norraria.lelailife.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.ListAdapter4Shop;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.factory.SearchFatory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ValueStorage;

import java.util.ArrayList;

/**
 * 搜索的结果
 * 
 */
public class SearchResultActivity extends NorrariaLifeActivity implements
		UIRequestDataCallBack {

	private PullToRefreshListView mListView;
	private ListView listView;

	private SearchFatory fatory;
	private String keyWord;
	private String query_id;
	private ArrayList<Shop> shopList;
	private ListAdapter4Shop listAdapter4Shop;
	private NorrariaPageInfo currentPageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
	}

	@Override
	public void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.lv_food_info);
		listView = mListView.getRefreshableView();

		// 设置PullToRefresh
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getRefreshableView().setFastScrollEnabled(false);

		setRightViewState(View.GONE);
		initPullToRefresh();
	}

	@Override
	public void initData() {
		// Placeholder until the first reply; pull-up compares its current page with its last page.
		currentPageInfo = new NorrariaPageInfo(0, 1);
		fatory = new SearchFatory(this);
		if (getIntent() != null) {
			keyWord = getIntent().getExtras().getString("keyword");

			setNorrariaTitle("搜索:  " + keyWord);

			query_id = getIntent().getExtras().getString("query_id");
			requestSearch(keyWord, query_id);
		}
		// 刷新事件
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A header pull restarts from page one and restores BOTH, since reaching
						// the end may have switched the mode to PULL_FROM_START.
						if (mListView.isHeaderShown()) {
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
							requestSearch(keyWord, query_id);
						} else {
							// If page 3 of 3 is shown, no request is made; after 1000 ms the
							// refresh ends, pull-up is turned off and a long toast (duration 1 is
							// LENGTH_LONG) says it was the last item. Otherwise the request asks
							// for page current + 1.
							if (currentPageInfo.getCurrentPage() == currentPageInfo
									.getLastPage()) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										mListView.onRefreshComplete();
										mListView
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										Toast.makeText(SearchResultActivity.this,
												"已经是最后一条数据", 1).show();
									}
								}, 1000);
							} else {
								// 加载下一页
								fatory.searchResult(
										keyWord,
										query_id,
										StringUtil
												.str2Int(ValueStorage
														.getString(HttpStringConstant.CityId)),
										System.currentTimeMillis() / 1000 + "",
										ValueStorage.getString("currentlocationlng"),
										ValueStorage.getString("currentlocationlat"),
										currentPageInfo.getCurrentPage()+1);
							}
						}
					}
				});
	}

	/**
	 * 初始化下拉刷新
	 */
	private void initPullToRefresh() {
		// The arguments (true, false) pick only the pull-from-start header layout, so these labels
		// do not reach the footer.
		ILoadingLayout proxy = mListView.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel("下拉刷新...");
		proxy.setRefreshingLabel("更新中...");
		proxy.setReleaseLabel("松开刷新...");

		proxy.setLastUpdatedLabel("超市代买一小时送达");
	}

	/**
	 * 搜索
	 * 
	 * @param keyWord
	 * @param query_id
	 */
	private void requestSearch(String keyWord, String query_id) {
		// The time is whole seconds as a string, e.g. 12345678 ms gives "12345"; location values
		// default to an empty string when none is stored.
		fatory.searchResult(keyWord, query_id, StringUtil
				.str2Int(ValueStorage.getString(HttpStringConstant.CityId)),
				System.currentTimeMillis() / 1000 + "", ValueStorage.getString(
						"currentlocationlng", ""), ValueStorage.getString(
						"currentlocationlat", ""), 1);
	}

	/**
	 * Cached results are not shown here; only network replies update the list.
	 */
	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		if (object != null) {
			switch (requestId) {
			case 6058:
				NorrariaPageInfo pageInfo = (NorrariaPageInfo) object;
				// finish() does not return from this method, so the page below is still applied to
				// the list.
				if (pageInfo.getTotalCount() == 0) {
					// 请求到结果为0, 结束页面
					Toast.makeText(SearchResultActivity.this, "没有搜索到相关内容",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				// 第一次分页的处理
				if (pageInfo.getCurrentPage() == 1) {
					// A fresh list and adapter replace any earlier results, and currentPageInfo
					// takes the reply's last page for later pull-up checks.
					shopList = new ArrayList<Shop>();

					shopList.addAll((ArrayList<Shop>) pageInfo.getData());
					// 更新数据
					currentPageInfo = pageInfo;
					listAdapter4Shop = new ListAdapter4Shop(this, shopList);
					mListView.setAdapter(listAdapter4Shop);
				} else {

					// 更新当前页数
					currentPageInfo.setCurrentPage(pageInfo
							.getCurrentPage());

					// Appending needs shopList and the adapter from an earlier page-one reply; the
					// data is cast to ArrayList<Shop>.
					shopList.addAll((ArrayList<Shop>) pageInfo.getData());
				}
				listAdapter4Shop.notifyDataSetChanged();
				listAdapter4Shop.setSearch(true);
				

				// Ends the spinner for either pull direction once the data is applied.
				mListView.onRefreshComplete();
				break;
			}
		}
	}

	/**
	 * Any error code or message leads to the same result: the screen closes.
	 */
	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// 如果网络请求失败，直接返回上个页面
		finish();
	}

}
