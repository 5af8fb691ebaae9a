/*
 * Shows a paged, pull-to-refresh list of shops for one category taken from the starting Intent,
 * with two dropdown menus over a dimmed backdrop: one narrows the list to a sub-category, the
 * other picks a sort. Requests go out through CategoryFactory and come back through the
 * UIRequestDataCallBack methods here; request 6036 fills the sub-category menu, and 6039 or 6057
 * fill the shop list. currentPageInfo, cid and sortPosition are shared by the menu handlers, the
 * refresh listener and the callbacks. Each new query resets the page info and asks for page 1, and
 * each later page is requested with the state that the first page left.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.DropDownChooseAdapter;
import com.norraria.lelailife.adapter.ListAdapter4Shop;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.db.CityDB;
import com.norraria.lelailife.entity.FoodCategoryBean;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.factory.CategoryFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FoodActivity extends NorrariaLifeActivity implements
		OnClickListener, UIRequestDataCallBack {
	private ImageView imgSeach, imgLocation, imgFoodChoose, imgDistanceChoose;
	private TextView tvFoodChoose, tvDistanceChoose;
	/**
	 * foodList holds the menu labels, with "全部分类" at index 0 and then one name per entry of
	 * foodTypeList, so label i maps to foodTypeList entry i - 1.
	 */
	private ArrayList<String> foodList, distanceList;
	private DropDownChooseAdapter distanceAdapter, foodAdapter;
	private LinearLayout background,llLayout;
	private RelativeLayout rlTitleRight, rlFoodChoose, rlDistanceChoose;
	// 显示菜单的listView
	private ListView lvDistanceChoose, lvFoodChoose;
	private PullToRefreshListView lvProduct;
	private ArrayList<Shop> shopList;
	private ArrayList<FoodCategoryBean> foodTypeList;
	private ListAdapter4Shop listAdapter4Shop;
	private CategoryFactory categoryFactory;
	/**
	 * Holds the last page and time from the latest page-1 response; later pages only move its
	 * current page forward.
	 */
	private NorrariaPageInfo currentPageInfo;
	/**
	 * Category of the current query: the Intent's category, or a sub-category's entity id after a
	 * pick in the food menu.
	 */
	private int cid;
	private Dialog dialog;
	/**
	 * Position and city used by the unsorted queries; the sort menu reads its own city and
	 * location from ValueStorage.
	 */
	private String lat, lng, cityId;
	// The sort picked in the dropdown, kept for the later pages; -1 while the list is unsorted.
	private int sortPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food);
		// initListener dereferences the view fields that initView assigns, so initView must have
		// run before this line.
		initListener();
	}

	@Override
	public void initView() {
		// getExtras() returns null when the Intent carries no extras, so starting this screen
		// without the CategoryName extra throws here.
		setNorrariaTitle(getIntent().getExtras().getString(
				HttpStringConstant.CategoryName));
		setRightImage(R.drawable.button_search);
		setRightViewState(View.VISIBLE);
		rlTitleRight = (RelativeLayout) findViewById(R.id.activity_right);
		llLayout=(LinearLayout) findViewById(R.id.ll_food_type);
		rlFoodChoose = (RelativeLayout) findViewById(R.id.rl_food_choose);
		rlDistanceChoose = (RelativeLayout) findViewById(R.id.rl_distance_choose);
		tvFoodChoose = (TextView) findViewById(R.id.tv_food_choose);
		tvDistanceChoose = (TextView) findViewById(R.id.tv_distance_choose);
		imgFoodChoose = (ImageView) findViewById(R.id.img_food_choose);
		imgDistanceChoose = (ImageView) findViewById(R.id.img_distance_choose);

		lvFoodChoose = (ListView) findViewById(R.id.lv_food_choose);
		lvDistanceChoose = (ListView) findViewById(R.id.lv_area_choose);
		lvProduct = (PullToRefreshListView) findViewById(R.id.lv_food_info);
		// 显示上下刷新
		lvProduct.setMode(Mode.BOTH);
		lvProduct.getRefreshableView().setFastScrollEnabled(false);
		background = (LinearLayout) findViewById(R.id.background);

		// An alpha of 178 out of 255 makes the black backdrop about 70% opaque behind an open
		// dropdown.
		int alph = 178;
		background.setBackgroundColor(Color.argb(alph, 0, 0, 0));
	}

	@Override
	public void initData() {
		// A fresh page info is reset before the first query; its current page and time are what
		// the call at the end of this method sends.
		currentPageInfo = new NorrariaPageInfo(0, 1);
		categoryFactory = new CategoryFactory(this);
		if (getIntent() != null) {
			cid = getIntent().getExtras().getInt(HttpStringConstant.CategoryId);
			// The sub-category answer arrives as request 6036, and that callback rebuilds foodList
			// and this menu's adapter.
			categoryFactory.getSubCategories(cid);
		}

		// 更新美食类型表
		foodAdapter = new DropDownChooseAdapter(this, foodList);
		lvFoodChoose.setAdapter(foodAdapter);

		// 更新智能排序表
		distanceList = new ArrayList<String>();
		// Each label's position is passed unchanged as the sort argument of categoryStores, so
		// reordering these labels changes the requested sort.
		distanceList.clear();
		distanceList.add("默认排序");
		distanceList.add("距离排序");
		distanceList.add("评分排序");
		distanceList.add("更新时间");
		distanceAdapter = new DropDownChooseAdapter(this, distanceList);
		lvDistanceChoose.setAdapter(distanceAdapter);

		// The saved community position comes first; only when its latitude is empty does the code
		// fall back to the plain lat and lng keys, using empty strings if those are missing as
		// well.
		lat=ValueStorage.getString("currentCommnumintylat");
		lng=ValueStorage.getString("currentCommnumintylng");
		if (TextUtils.isEmpty(lat)) {
			lat=ValueStorage.getString("lat", "");
			lng=ValueStorage.getString("lng", "");
		}
		
		cityId = ValueStorage.getString(HttpStringConstant.CityId, "11");
		
		// Dismissing first means a repeated initData call does not leave an earlier dialog open.
		if (dialog!=null) {
			dialog.dismiss();
		}
		dialog=DialogUtil.showToastDialogNoClose(this, "正在加载", 1, true);
		categoryFactory.categoryStores(cityId, cid, lat, lng,
				currentPageInfo.getCurrentPage(), currentPageInfo.getTime());
	}

	/**
	 * Every menu pick starts a new first-page query, while the refresh listener decides between
	 * reloading, paging on, or stopping at the last page.
	 */
	public void initListener() {
		// 设置查询的点击
		rlTitleRight.setOnClickListener(this);
		// 设置两个筛选主体的点击背景
		rlFoodChoose.setOnClickListener(this);
		rlDistanceChoose.setOnClickListener(this);

		// 设置背景的点击
		background.setOnClickListener(this);

		// 设置美食类型listView的点击
		lvFoodChoose.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 设置点击后菜单历史选择
				tvFoodChoose.setText(foodList.get(position));
				// 点击后选择菜单和背景消失
				lvFoodChoose.setVisibility(View.GONE);
				background.setVisibility(View.GONE);

				// 设置两级菜单数字颜色
				tvFoodChoose.setTextColor(getResources()
						.getColor(R.color.black));
				tvDistanceChoose.setTextColor(getResources().getColor(
						R.color.black));
				// The new page info and a sortPosition of -1 make later pull-ups page through this
				// category unsorted.
				currentPageInfo = new NorrariaPageInfo(0, 1);
				sortPosition = -1;

				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("分类", foodList.get(position));
				TCAgent.onEvent(FoodActivity.this, "店铺列表操作", "分类", map);
				// Position 0 is the "全部分类" label, so it restores the Intent's category; any other
				// position n maps to foodTypeList entry n - 1, so label 2 gives entry 1.
				if (position == 0) {
					cid = getIntent().getExtras().getInt(
							HttpStringConstant.CategoryId);
					categoryFactory.categoryStores(cityId, cid, lat,
							lng, currentPageInfo.getCurrentPage(),
							currentPageInfo.getTime());
				} else {
					cid = foodTypeList.get(position - 1).getEntity_id();
					categoryFactory.categoryStores(cityId, foodTypeList
							.get(position - 1).getEntity_id(), lat, lng,
							currentPageInfo.getCurrentPage(),
							currentPageInfo.getTime());
				}

			}
		});
		// 设置排序菜单的点击
		lvDistanceChoose.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				tvDistanceChoose.setText(distanceList.get(position));
				// 隐藏phlistView
				lvDistanceChoose.setVisibility(View.GONE);
				background.setVisibility(View.GONE);

				// 设置两级菜单数字颜色
				tvFoodChoose.setTextColor(getResources()
						.getColor(R.color.black));
				tvDistanceChoose.setTextColor(getResources().getColor(
						R.color.black));
				currentPageInfo = new NorrariaPageInfo(0, 1);
				// Kept so that the refresh listener can request further pages with the same sort.
				sortPosition = position;

				// This local cityId comes from the stored city name, defaulting to "深圳", and
				// shadows the field; sorted queries use the separately stored current location
				// rather than the lat and lng fields.
				String cityId = CityDB.getCityId(FoodActivity.this,
						ValueStorage.getString("current_city_name", "深圳"));
				// Sorting always resets the category to the Intent's category, replacing any
				// sub-category picked in the food menu.
				cid = getIntent().getExtras().getInt(
						HttpStringConstant.CategoryId);
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("排序", distanceList.get(position));
				TCAgent.onEvent(FoodActivity.this, "店铺列表操作", "排序", map);
				// This overload takes the time as a string of epoch seconds, then the page, the
				// sort position, the order "desc", and longitude before latitude.
				categoryFactory.categoryStores(cityId, cid,
						System.currentTimeMillis() / 1000 + "",
						currentPageInfo.getCurrentPage(), position, "desc",
						ValueStorage.getString("currentlocationlng"),
						ValueStorage.getString("currentlocationlat"));
			}
		});

		lvProduct.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// isHeaderShown tells a pull from the top apart from a pull from the bottom.
				if (lvProduct.isHeaderShown()) {
					lvProduct.setMode(Mode.BOTH);
					// A pull from the top reloads page 1 unsorted with time 0 and re-enables
					// pull-up in case the last-page branch turned it off.
					sortPosition = -1;
					categoryFactory.categoryStores(cityId, cid, lat, lng, 1, 0L);
				} else {
					// At the last page no request is sent; after one second the spinner stops,
					// pull-up is switched off, and a toast says there is no more data.
					if (currentPageInfo.getCurrentPage() == currentPageInfo
							.getLastPage()) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								lvProduct.onRefreshComplete();
								lvProduct.setMode(Mode.PULL_FROM_START);
								Toast.makeText(FoodActivity.this, "已经是最后一条数据",
										1000).show();
							}
						}, 1000);
					} else if (sortPosition >= 0) {
						// A sorted list pages on with the sort, city and position of its first page.
						categoryFactory.categoryStores(CityDB.getCityId(FoodActivity.this,
								ValueStorage.getString("current_city_name", "深圳")), cid,
								currentPageInfo.getTime() + "", currentPageInfo.getCurrentPage() + 1,
								sortPosition, "desc", ValueStorage.getString("currentlocationlng"),
								ValueStorage.getString("currentlocationlat"));
					} else {
						// Unsorted paging reuses the position and city fields together with the
						// time from the first page.
						categoryFactory.categoryStores(cityId, cid, lat, lng,
								currentPageInfo.getCurrentPage() + 1,
								currentPageInfo.getTime());
					}
				}

			}

		});
	}

	/**
	 * Opens SearchActivity and records two analytics events through TCAgent.
	 */
	@Override
	public void clickRight() {
		super.clickRight();
		Intent intent = new Intent(FoodActivity.this, SearchActivity.class);
		startActivity(intent);
		TCAgent.onEvent(this, "进入搜索页面", "店铺列表");
		TCAgent.onEvent(this, "店铺列表操作", "搜索");
	}

	// 设置筛选菜单、背景和搜索的点击
	@Override
	public void onClick(View v) {
		// Tapping the header of a menu that is already open closes both menus; otherwise the tap
		// shows that menu, sets the other to INVISIBLE, and shows the backdrop.
		switch (v.getId()) {
		case R.id.rl_food_choose:
			
			// 设置两级菜单数字颜色
			tvFoodChoose.setTextColor(getResources().getColor(
					R.color.nearby_merchant_selecte));
			tvDistanceChoose.setTextColor(getResources()
					.getColor(R.color.black));
			// 显示phlistView
			if (lvFoodChoose.getVisibility() == View.VISIBLE) {
				hideDropDownLv();
			} else {
				lvFoodChoose.setVisibility(View.VISIBLE);
				lvDistanceChoose.setVisibility(View.INVISIBLE);
				background.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.rl_distance_choose:
			// 显示排序listView
			if (lvDistanceChoose.getVisibility() == View.VISIBLE) {
				hideDropDownLv();
			} else {
				// 设置两级菜单数字颜色
				tvFoodChoose.setTextColor(getResources()
						.getColor(R.color.black));
				tvDistanceChoose.setTextColor(getResources().getColor(
						R.color.nearby_merchant_selecte));
				lvDistanceChoose.setVisibility(View.VISIBLE);
				lvFoodChoose.setVisibility(View.INVISIBLE);
				background.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.background:
			// 隐藏菜单，隐藏背景
			if (background.getVisibility() == View.VISIBLE) {
				hideDropDownLv();
			}
			break;

		case R.id.activity_right:
			Intent intent = new Intent(FoodActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Closes both menus and the backdrop and resets both header colours to black, whichever menu
	 * was open.
	 */
	private void hideDropDownLv() {
		tvFoodChoose.setTextColor(getResources().getColor(R.color.black));
		tvDistanceChoose.setTextColor(getResources().getColor(R.color.black));
		lvFoodChoose.setVisibility(View.GONE);
		lvDistanceChoose.setVisibility(View.GONE);
		background.setVisibility(View.GONE);
	};

	/**
	 * Closes whichever menu is showing; calling hideDropDownLv twice does no harm, because it only
	 * sets the same states again.
	 */
	public void handlerDeal() {
		if (lvFoodChoose.getVisibility() == View.VISIBLE) {
			hideDropDownLv();
		}
		if (lvDistanceChoose.getVisibility() == View.VISIBLE) {
			hideDropDownLv();
		}
	}

	/**
	 * Handles results from the database path with the same request codes as onHttpSuccess, but for
	 * shops it handles only 6039, and it ends the pull-to-refresh half a second later.
	 */
	@Override
	public void onDBSuccess(int requestId, Object object) {
		if (dialog!=null) {
			dialog.dismiss();
		}
		// A null result, or one whose toString is shorter than three characters such as "[]", is
		// dropped after the dialog is dismissed, and the refresh spinner is left as it was.
		if (object == null || object.toString().length() < 3) {
			return;
		}
		// 6036 carries a list of FoodCategoryBean; 6039 carries a NorrariaPageInfo of Shop items.
		switch (requestId) {
		case 6036:
			if (object == null) {
				ToastUtil.showToast(getApplicationContext(), "获取子分类失败");
				return;
			}
			foodTypeList = new ArrayList<FoodCategoryBean>();
			foodTypeList = (ArrayList<FoodCategoryBean>) object;
			// Label 0 is "全部分类" and the rest follow foodTypeList order, which the food menu
			// listener relies on through position - 1.
			foodList = new ArrayList<String>();
			foodList.add("全部分类");
			for (int i = 0; i < foodTypeList.size(); i++) {
				foodList.add(foodTypeList.get(i).getName());
			}
			// 更新美食类型表
			foodAdapter = new DropDownChooseAdapter(this, foodList);
			lvFoodChoose.setAdapter(foodAdapter);
			break;
		case 6039:
			NorrariaPageInfo pageInfo = (NorrariaPageInfo) object;
			// Page 1 replaces the list, the adapter and the page info; later pages only append and
			// move the current page forward, keeping the first page's last page and time.
			if (pageInfo.getCurrentPage() == 1) {
				shopList = new ArrayList<Shop>();
				shopList.addAll((ArrayList<Shop>) pageInfo.getData());
				currentPageInfo = pageInfo;
				listAdapter4Shop = new ListAdapter4Shop(this, shopList);
				lvProduct.setAdapter(listAdapter4Shop);
			} else {
				currentPageInfo.setCurrentPage(pageInfo.getCurrentPage());
				shopList.addAll((ArrayList<Shop>) pageInfo.getData());
			}
			listAdapter4Shop.notifyDataSetChanged();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					lvProduct.onRefreshComplete();
				}
			}, 500);
			lvProduct.setMode(Mode.BOTH);
			break;
		}

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		if (dialog!=null) {
			dialog.dismiss();
		}
		if (object == null || object.toString().length() < 3) {
			return;
		}
		switch (requestId) {
		case 6036:
			if (object == null) {
				ToastUtil.showToast(getApplicationContext(), "获取子分类失败");
				return;
			}
			foodTypeList = new ArrayList<FoodCategoryBean>();
			foodTypeList = (ArrayList<FoodCategoryBean>) object;
			foodList = new ArrayList<String>();
			foodList.add("全部分类");
			for (int i = 0; i < foodTypeList.size(); i++) {
				foodList.add(foodTypeList.get(i).getName());
			}
			// 更新美食类型表
			foodAdapter = new DropDownChooseAdapter(this, foodList);
			lvFoodChoose.setAdapter(foodAdapter);
			break;
		case 6039:
		case 6057:
			if (object != null) {
				NorrariaPageInfo pageInfo = (NorrariaPageInfo) object;
				if (pageInfo.getCurrentPage() == 1) {
					shopList = new ArrayList<Shop>();
					shopList.addAll((ArrayList<Shop>) pageInfo.getData());
					currentPageInfo = pageInfo;
					listAdapter4Shop = new ListAdapter4Shop(this, shopList);
					lvProduct.setAdapter(listAdapter4Shop);
				} else {
					currentPageInfo.setCurrentPage(pageInfo.getCurrentPage());
					shopList.addAll((ArrayList<Shop>) pageInfo.getData());
				}
				listAdapter4Shop.notifyDataSetChanged();
				lvProduct.onRefreshComplete();
				lvProduct.setMode(Mode.BOTH);
			}
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, int statusCode, Object object) {
		if (dialog!=null) {
			dialog.dismiss();
		}
		lvProduct.onRefreshComplete();
	}
}
