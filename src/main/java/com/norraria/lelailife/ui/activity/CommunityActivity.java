/*
 * Lets the user pick a residential community from a paged map POI search and returns it to the
 * caller as a CommnumityItemBean result. initData sets the city title and starts a location lookup
 * that leads into toSeach, which resets paging, builds a new PoiSearch.Query for the title city
 * and runs it asynchronously. onPoiSearched appends each accepted page to poiItems, which fills
 * the list, and pulling from the end calls nextButton to fetch the next page with the same query.
 * Typing, the keyboard search key, pulling down and a new city all restart from page 0.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.CommunityAdapter;
import com.norraria.lelailife.db.CityDB;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.entity.CommunityBean;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.map.GaodeLocation;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.ValueStorage;

import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends NorrariaLifeActivity implements
		View.OnClickListener, PoiSearch.OnPoiSearchListener {

	/**
	 * Index of the last requested result page; toSeach sets it to 0 before every new search, so
	 * the initial 1 is never sent, and nextButton increments it.
	 */
	private int currPage = 1;
	private int pageItem = 10;

	/**
	 * Replaced by every toSeach; onPoiSearched rejects results of any other query, and nextButton
	 * changes its page number in place.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	/**
	 * Last accepted result, null until the first one arrives; its page count decides whether
	 * pulling up loads another page.
	 */
	private PoiResult poiResult; // poi返回的结果

	private EditText editText;
	private RelativeLayout backBtn;
	private RelativeLayout rightBtn;
	private RelativeLayout addAdressBtn;
	private TextView title;
	private com.handmark.pulltorefresh.library.PullToRefreshListView mRefreshListView;
	private ListView mListView;
	public static final String IS_FiREST_ENTEY_COMUNITY = "is_firest_entry_community";

	private CommunityBean bean;
	private String currCityId;
	private CommunityAdapter mAdapter;
	private List<CommnumityItemBean> mDatas = new ArrayList<CommnumityItemBean>();

	private Dialog dialog = null;// 加载圈

	/**
	 * Rows shown in the list; cleared on each new search and appended to as pages arrive.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();// poi数据

	/**
	 * Centre used to bound keyword-free searches; stays null until a location is found or the
	 * fallback in toSeach fills it.
	 */
	private LatLonPoint latlonPoint = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_layout);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished screen that sends back no data returns here, leaving the current list
		// untouched.
		if (data == null) {
			return;
		}
		// Request 100 is the city picker started from onClick; the new city replaces the title,
		// with 市 removed (e.g. 深圳市 shows as 深圳), and the city id, and the search restarts from
		// page 0.
		if (resultCode == RESULT_OK && requestCode == 100) {
			String city = data.getStringExtra("current_city_name");
			if(StringUtil.isEmptyString(city)){
				city = "深圳";
			}
			title.setText(city.replace("市", ""));
			currCityId = data.getStringExtra("current_city_id");
			if (mDatas != null) {
				mDatas.clear();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			toSeach();
		} else {
			// Any other result, such as from the add-address screen under request 101, is passed
			// on to this activity's caller only if it carries a CommunityBean extra; otherwise
			// nothing happens.
			if(data != null){
				CommnumityItemBean commnumityItemBean = (CommnumityItemBean)data.getSerializableExtra("CommunityBean");
				if (commnumityItemBean != null) {
					Intent data4Result = new Intent();
					data4Result.putExtra("CommunityBean", commnumityItemBean);
					setResult(RESULT_OK, data4Result);
					finish();
				}
			}
		}
	}
	@Override
	public void initView() {
		backBtn = (RelativeLayout) findViewById(R.id.rl_activity_community_back);
		backBtn.setOnClickListener(this);

		title = (TextView) findViewById(R.id.tv_activity_community_name);

		rightBtn = (RelativeLayout) findViewById(R.id.rl_activity_community_right);
		rightBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.VISIBLE);

		addAdressBtn = (RelativeLayout) findViewById(R.id.search_notice_title_layout);
		addAdressBtn.setOnClickListener(this);
		addAdressBtn.setVisibility(View.GONE);

		findViewById(R.id.rl_activity_community_center).setOnClickListener(this);

		editText = (EditText) findViewById(R.id.edit_search);
		editText.addTextChangedListener(mKeywordWatcher);
		editText.setHint("请输入小区名");

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);

		// Only pulling from the end is enabled, so a pull normally means loading the next page.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mListView = mRefreshListView.getRefreshableView();

		initPullToRefresh();

		// Touching the list hides the soft keyboard; returning false lets the list still scroll
		// and handle clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						// A shown header means a pull from the top, which restarts the search;
						// otherwise the pull asks for the next page.
						if (mRefreshListView.isHeaderShown()) {// 下拉刷新
							toSeach();
						} else {// 上拉加载更多
							if (poiResult != null) {
								int count = poiResult.getPageCount();
								// Pages are numbered from 0, so currPage equal to pageCount - 1
								// means the last page is loaded; e.g. with 3 pages, two pulls
								// fetch pages 1 and 2, and the third ends the refresh after one
								// second with the last-data toast.
								if (count - 1 == currPage) {
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											mRefreshListView
													.onRefreshComplete();
											Toast.makeText(
													CommunityActivity.this,
													"已经是最后一条数据", 1).show();
										}
									}, 1000);
								} else {
									nextButton();
								}
							} else {
								// With no accepted result yet there is nothing to page through, so
								// the pull is only ended.
								completeRefreshLater();
							}
						}

					}
				});

		editText.setOnEditorActionListener(editorActionListener);
	}

	@Override
	public void initData() {
		// An empty stored city falls back to 深圳 and its 市 suffix is dropped; this title text is
		// also the city passed to every query.
		String city = ValueStorage.getString("current_city_name");
		if(StringUtil.isEmptyString(city)){
			city = "深圳";
		}
		title.setText(city.replace("市", ""));
		currCityId = CityDB.getCityId(this,
				ValueStorage.getString("current_city_name", "深圳"));
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records under the firstSelectCommunity key that a community has now been picked.
				ValueStorage.put("firstSelectCommunity", false);
				InputMethodManager im = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Click positions run one ahead of the poiItems indexes, hence position - 1.
				PoiItem currItem = poiItems.get(position - 1);
				// The returned bean is built from the POI title, a city id looked up from the
				// POI's city name, and the POI latitude and longitude turned into strings.
				String city_id = CityDB.getCityId(CommunityActivity.this,
						currItem.getCityName());
				LatLonPoint latlng = currItem.getLatLonPoint();
				CommnumityItemBean bean = new CommnumityItemBean(
						"", currItem.getTitle(), city_id, "",
						latlng.getLatitude() + "", latlng.getLongitude() + "", "");
				bean.setCity_name(currItem.getCityName());
				Intent intent = new Intent();
				intent.putExtra("CommunityBean", bean);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		//先通过GPS定位
		toLocation();
	}

	private void initPullToRefresh() {
		// Texts for the loading layout at the start of the list, shown while pulling down.
		ILoadingLayout startLabels = mRefreshListView.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示

		startLabels.setRefreshingLabel("更新中...");// 刷新时

		startLabels.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示

		startLabels.setLastUpdatedLabel("超市配送一小时达");// 刷新时间
	}

	/**
	 * 通过GPS定位
	 */
	private void toLocation() {
		// Success with a location stores it as the search centre before searching; failure still
		// searches, only without a bound. A success callback carrying null starts no search.
		LBSUtil.getGaodeLocation(this, new GaodeLocation.MyLocationListener() {
			@Override
			public void onLocationSuccess(AMapLocation mLocation) {
				if (mLocation != null) {
					latlonPoint = new LatLonPoint(mLocation.getLatitude(),
							mLocation.getLongitude());
					toSeach();
				}
			}
			@Override
			public void onLocationFail() {
				toSeach();
			}
		});
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_activity_community_back:
			hideSoftInput();
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.rl_activity_community_center:
			// The city picker's answer arrives in onActivityResult under request code 100.
			Intent intent = new Intent(this, CityActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.rl_activity_community_right:
		case R.id.search_notice_title_layout:
			// Both buttons open the add-address screen; its answer arrives under request 101 and
			// onActivityResult forwards it.
			Intent intentaddAdress = new Intent(this,
					LocationAddAddressActivity.class);
			startActivityForResult(intentaddAdress, 101);
			break;
		default:
			break;
		}
	}

	// 搜索
	private void toSeach() {
		// Page 0 is the first page requested; nextButton counts up from here.
		currPage = 0;
		// 清空上次获得数据
		poiItems.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// Only the fallback to the app-wide location needs an already selected community.
		if (CommunityFactory.selectCommnumityItemBean != null) {
			String cityName = CommunityFactory.selectCommnumityItemBean
					.getCity_name();
			// The stored community's city counts as the title city when either name equals or
			// starts with the other, e.g. 深圳市 against the title 深圳.
			if (cityName.equals(title.getText().toString())
					|| cityName.startsWith(title.getText().toString())
					|| title.getText().toString().startsWith(cityName)) {
				//定位失败，则取GPS定位
				if (latlonPoint == null
						&& NorrariaLifeApplication.mLocation != null) {
					// The app-wide location is converted with LBSUtil.convertToLatLonPoint and
					// kept in latlonPoint, so later searches reuse it.
					LatLng latLng = new LatLng(
							NorrariaLifeApplication.mLocation.getLatitude(),
							NorrariaLifeApplication.mLocation.getLongitude());
					latlonPoint = LBSUtil.convertToLatLonPoint(latLng);
				}
			}
		}
			// An empty keyword searches the configured around types and any keyword searches the
			// keyword types, both within the title city.
			if (TextUtils.isEmpty(editText.getText().toString())) {
				query = new PoiSearch.Query(editText.getText().toString(),
						HomeFactory.appConfig.getPlace_around_types(), title
								.getText().toString());
			} else {//关键字搜索
				query = new PoiSearch.Query(editText.getText().toString(),
						HomeFactory.appConfig.getPlace_keyword_types(), title
								.getText().toString());
			}
			// Ten results per page, starting at currPage.
			query.setPageSize(10);
			// 设置查询页码
			query.setPageNum(currPage);
			poiSearch = new PoiSearch(this, query);
			//没有关键字搜索才能输入坐标
			if(TextUtils.isEmpty(editText.getText().toString())){
				if(latlonPoint != null){
					poiSearch.setBound(new PoiSearch.SearchBound(latlonPoint, HomeFactory.appConfig.getPlace_around_radius()));
				}
			}
			// 设置异步监听
			poiSearch.setOnPoiSearchListener(this);
			// The answer arrives later in onPoiSearched; nothing here waits for it.
			poiSearch.searchPOIAsyn();

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	/**
	 * Requests the next page with the same query and search objects, so onPoiSearched accepts it
	 * and appends it to the rows already shown; does nothing before the first accepted result.
	 */
	public void nextButton() {
		boolean isSearch = true;
		if (query == null) {
			isSearch = false;
		}
		if (poiSearch == null) {
			isSearch = false;
		}
		if (poiResult == null) {
			isSearch = false;
		}
		if (isSearch) {
			// E.g. with 3 pages and currPage 1, page 2 is requested; with 0 pages, -1 > 0 fails
			// and the pull ends with the no-results toast.
			if (poiResult.getPageCount() - 1 > currPage) {
				currPage++;
				query.setPageNum(currPage);
				poiSearch.searchPOIAsyn();
			} else {
				completeRefreshLater();
				ToastUtil.showToast(this, "没有结果");
			}
		}
	}

	/** Ends the pull once the refresh listener has returned. */
	private void completeRefreshLater() {
		mRefreshListView.post(new Runnable() {
			@Override
			public void run() {
				mRefreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPoiSearched(PoiResult result, int arg1) {
		// The pull indicator and dialog end on every callback, even one whose result is then
		// ignored.
		mRefreshListView.onRefreshComplete();
		if (dialog != null) {
			dialog.dismiss();
		}
		if (result != null) {
			// Results for a query other than the current one, such as a search started before the
			// keyword changed, are dropped.
			if (result.getQuery() != null && result.getQuery().equals(query)) {
				poiResult = result;
				if (poiResult.getPois() != null) {
					// Pages are appended; only toSeach clears the rows.
					poiItems.addAll(poiResult.getPois());
					if (poiItems != null && poiItems.size() > 0) {
						// The adapter is created on the first non-empty page and reused after
						// that, so later pages only need notifyDataSetChanged.
						if (mAdapter == null) {
							mAdapter = new CommunityAdapter(this, poiItems);
							mListView.setAdapter(mAdapter);
							mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag;
			switch (actionId) {
			// The search key hides the keyboard and restarts the search; returning true marks the
			// action handled, while other actions return false for default handling.
			case EditorInfo.IME_ACTION_SEARCH:
				InputMethodManager im = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (mDatas != null) {
					mDatas.clear();
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				flag = true;
				toSeach();
				break;

			default:
				flag = false;
				break;
			}
			return flag;
		}
	};

	private TextWatcher mKeywordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit, including each typed character, restarts the search; replies to earlier
			// queries are then dropped in onPoiSearched.
			if (mDatas != null) {
				mDatas.clear();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			toSeach();
		}

	};

	@Override
	public void backs() {
		// Marks the exit as cancelled before the base class handles the back action.
		setResult(RESULT_CANCELED);
		super.backs();
	}

}
