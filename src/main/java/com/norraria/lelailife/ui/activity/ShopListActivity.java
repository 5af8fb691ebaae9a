/*
 * Shows a paged, pull-to-refresh list of shops for one category, with two drop-down filters: a
 * subcategory picker and a sort-order picker. The launching intent supplies the title, the parent
 * category id and the initial subcategory id. initData asks CategoryFactory for the subcategories
 * and the first page of shops, and the results are handled in the callback methods, keyed by
 * request id. Each filter change or pull from the top resets the page info before calling
 * getShops, while a pull from the bottom advances the page number. The success callbacks replace
 * shopList when page 1 arrives and append to it otherwise, and a failed shop request rolls the
 * page number back.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class ShopListActivity extends NorrariaLifeActivity implements
		View.OnClickListener, UIRequestDataCallBack {
	/** 标题右边的搜索图标 */
	private ImageView imgSeach;
	private ImageView imgLocation;
	private ListView lvFoodChoose;
	private ListView lvDistanceChoose;
	private LinearLayout background;
	/** 搜索图标所在父布局 */
	private RelativeLayout rlTitleRight;
	/** 点击展开菜式或距离按钮 */
	private RelativeLayout rlFoodChoose, rlDistanceChoose;
	/** 菜式、距离当前选择的文本 */
	private TextView tvFoodChoose, tvDistanceChoose;
	/** 菜式vs距离 */
	private ImageView imgFoodChoose, imgDistanceChoose;
	/** 包含菜系,距离的外布局 */
	private LinearLayout llLayout;
	private PullToRefreshListView lvProduct;
    /**
     * Paging state for the shop list; a fresh object whenever the list restarts, then replaced by
     * the server's page info when page 1 arrives, so getLastPage reflects the latest response.
     */
    private NorrariaPageInfo currentPageInfo;
    private ListAdapter4Shop listAdapter4Shop;
    private DropDownChooseAdapter foodAdapter;
    private DropDownChooseAdapter distanceAdapter;
    private Dialog dialog;
    /**
     * Subcategories from the 6036 response; foodList holds their names with "全部分类" prepended, so
     * foodList index n maps to foodTypeList index n - 1.
     */
    private ArrayList<FoodCategoryBean> foodTypeList;
    private ArrayList<String> foodList;
    private ArrayList<String> distanceList;
    /**
     * Category id sent with every shop request; starts as the intent's SCategoryId and becomes a
     * subcategory id or the parent CategoryId when the user picks from the food drop-down.
     */
    private int scid;
    private String cityId;
    /**
     * Index of the chosen sort option, passed unchanged to the shop request: 0 default, 1 nearest,
     * 2 best rated, 3 update time, in the order distanceList is filled.
     */
    private int positonSort;
    private ArrayList<Shop> shopList;
    private CategoryFactory categoryFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food);
		// initListener dereferences views that are only assigned in initView, so initView must
		// have run before this call.
		initListener();
	}

	/**
	 * 控件初始化
	 */
	@Override
	public void initView() {
        // Requires the launching intent to carry extras, including the category name used as the
        // title.
        setNorrariaTitle(getIntent().getExtras().getString(HttpStringConstant.CategoryName));
        setRightImage(R.drawable.button_search_gray);
		setRightViewState(0);
		rlTitleRight = (RelativeLayout) findViewById(R.id.activity_right);
		llLayout = (LinearLayout) findViewById(R.id.ll_food_type);

		rlFoodChoose = (RelativeLayout) findViewById(R.id.rl_food_choose);
		rlDistanceChoose = (RelativeLayout) findViewById(R.id.rl_distance_choose);

		tvFoodChoose = (TextView) findViewById(R.id.tv_food_choose);
		tvDistanceChoose = (TextView) findViewById(R.id.tv_distance_choose);

		imgFoodChoose = (ImageView) findViewById(R.id.img_food_choose);
		imgDistanceChoose = (ImageView) findViewById(R.id.img_distance_choose);

		lvFoodChoose = (ListView) findViewById(R.id.lv_food_choose);
		lvDistanceChoose = (ListView) findViewById(R.id.lv_area_choose);

        lvProduct = (PullToRefreshListView) findViewById(R.id.lv_food_info);
        // BOTH allows pulling from the top to reload and from the bottom to load the next page;
        // the last-page branch of the refresh listener later narrows it to PULL_FROM_START.
        lvProduct.setMode(PullToRefreshBase.Mode.BOTH);
        lvProduct.getRefreshableView().setFastScrollEnabled(false);
        // 设置下拉刷新的提示文字
        initPullToRefresh();
		background = (LinearLayout) findViewById(R.id.background);
		// 设置成半透明状态
		int alph = 178;
		background.setBackgroundColor(Color.argb(alph, 0, 0, 0));
	}

	/**
	 * 数据初始化
	 */
    @Override
    public void initData() {
        // Paging starts from a fresh page-info object before the first getShops call.
        currentPageInfo = new NorrariaPageInfo(0L, 1);
    	categoryFactory = new CategoryFactory(this);
    	if(getIntent() != null){
    		scid = getIntent().getExtras().getInt(HttpStringConstant.SCategoryId);
    		// The subcategory answer comes back as request 6036, which rebuilds foodList and
    		// foodAdapter.
    		categoryFactory.getSubCategories(getIntent().getExtras().getInt(HttpStringConstant.CategoryId));
    	}
    	// Placeholder adapter; the 6036 callback replaces it with one built from the loaded names.
    	foodAdapter = new DropDownChooseAdapter(this, foodList);
    	lvFoodChoose.setAdapter(foodAdapter);
    	distanceList = new ArrayList<String>();
    	// 恢复初始值
    	distanceList.clear();
    	distanceList.add("默认排序");
    	distanceList.add("离我最近");
    	distanceList.add("好评优先");
    	distanceList.add("更新时间");
    	distanceAdapter = new DropDownChooseAdapter(this, distanceList);
    	lvDistanceChoose.setAdapter(distanceAdapter);
    	// Prefers the stored community coordinates and falls back to the plain lat/lng keys when
    	// the community latitude is empty.
    	lat = ValueStorage.getString("currentCommnumintylat");
        lng = ValueStorage.getString("currentCommnumintylng");
        if (TextUtils.isEmpty(lat)) {
            lat = ValueStorage.getString("lat","");
            lng = ValueStorage.getString("lng","");
        }
        // Uses city id "11" when no city id is stored.
        cityId = ValueStorage.getString(HttpStringConstant.CityId, "11");// 当前城市id
    	// Dismissing any earlier dialog keeps a single loading dialog open; the callbacks dismiss
    	// this one when a result arrives.
    	if(dialog != null){
    		dialog.dismiss();
    	}
    	dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", 1, true);
    	getShops();
    }

    public void initListener() {
    	rlTitleRight.setOnClickListener(this);
    	rlFoodChoose.setOnClickListener(this);
    	rlDistanceChoose.setOnClickListener(this);
    	background.setOnClickListener(this);
    	lvFoodChoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			tvFoodChoose.setText(foodList.get(position));
    			lvFoodChoose.setVisibility(View.GONE);
    			background.setVisibility(View.GONE);
    			tvFoodChoose.setTextColor(getResources().getColor(R.color.black));
    			tvDistanceChoose.setTextColor(getResources().getColor(R.color.black));
    			// A new subcategory restarts paging from the first page.
    			currentPageInfo = new NorrariaPageInfo(0L, 1);
    			HashMap<String, Object> map = new HashMap<String, Object>();
    			map.put("分类", foodList.get(position));
    			TCAgent.onEvent(ShopListActivity.this, "店铺列表操作", "分类", map);

    			// Position 0 is the "全部分类" entry, so it maps back to the parent CategoryId; other
    			// positions are offset by one, e.g. position 3 selects foodTypeList.get(2).
    			if (position == 0) {
    				scid = getIntent().getExtras().getInt(HttpStringConstant.CategoryId);
    				getShops();
    			}else{
    				scid = foodTypeList.get(position - 1).getEntity_id();
    				getShops();
    			}
    		}
    	});
    	lvDistanceChoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			tvDistanceChoose.setText(distanceList.get(position));
    			lvDistanceChoose.setVisibility(View.GONE);
    			background.setVisibility(View.GONE);
    			tvFoodChoose.setTextColor(getResources().getColor(R.color.black));
    			tvDistanceChoose.setTextColor(getResources().getColor(R.color.black));
    			currentPageInfo = new NorrariaPageInfo(0L, 1);
    			CityDB.getCityId(ShopListActivity.this, ValueStorage.getString("current_city_name", "深圳"));
    			HashMap<String, Object> map = new HashMap<String, Object>();
    			map.put("排序", distanceList.get(position));
    			TCAgent.onEvent(ShopListActivity.this, "店铺列表操作", "排序", map);
    			// Stored so that later page loads keep the same sort order.
    			positonSort = position;
    			getShops();
    		}
    	});
        lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新数据
                if (lvProduct.isHeaderShown()) {
                    lvProduct.setMode(PullToRefreshBase.Mode.BOTH);
                    currentPageInfo = new NorrariaPageInfo(0L, 1);
                    getShops();
                } else {

                    // Example: with current page 3 and last page 3 no request is sent; after one
                    // second the spinner closes and the mode drops to PULL_FROM_START, so the
                    // bottom pull stays disabled until a success callback sets BOTH again.
                    if (currentPageInfo.getCurrentPage() >= currentPageInfo
                            .getLastPage()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lvProduct.onRefreshComplete();
                                lvProduct.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                Toast.makeText(ShopListActivity.this,
                                        "已经是最后一条数据", Toast.LENGTH_LONG).show();
                            }
                        }, 1000L);
                    } else {
                        // The page is bumped before the request is sent; onHttpFailed undoes the
                        // bump if the request fails.
                        currentPageInfo.setCurrentPage(currentPageInfo
                                .getCurrentPage() + 1);
                        getShops();
                    }
                }
            }
        });
    }
    private void initPullToRefresh() {
        ILoadingLayout startLabels = lvProduct.getLoadingLayoutProxy(true,
                false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("更新中...");// 刷新时
        startLabels.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示
        startLabels.setLastUpdatedLabel("超市代买一小时送达");

    }
    public void getShops(){
    	// Sends city, category, page time as text, page number, sort index, a fixed "desc" order
    	// and the stored current-location longitude and latitude.
    	categoryFactory.categoryStores(cityId, scid, currentPageInfo.getTime() + "", currentPageInfo.getCurrentPage(), positonSort, "desc", ValueStorage.getString("currentlocationlng"), ValueStorage.getString("currentlocationlat"));
    }

    /**
     * 搜索
     */
	@Override
	public void clickRight() {
		// Opens search and records two analytics events, one for entering search and one for the
		// list action.
		super.clickRight();
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
		TCAgent.onEvent(this, "进入搜索页面", "店铺列表");
		TCAgent.onEvent(this, "店铺列表操作", "搜索");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_food_choose:
			tvFoodChoose.setTextColor(getResources().getColor(
					R.color.nearby_merchant_selecte));
			tvDistanceChoose.setTextColor(getResources().getColor(R.color.black));
			if(foodAdapter != null){
				foodAdapter.setCurrentName(tvFoodChoose.getText().toString());
				foodAdapter.notifyDataSetChanged();
			}
			// Tapping the same header again closes its list; otherwise it opens and the other list
			// is hidden, so only one drop-down shows at a time.
			if (lvFoodChoose.getVisibility() == View.VISIBLE) {
				hideDropDownLv();
			} else {
				lvFoodChoose.setVisibility(View.VISIBLE);
				lvDistanceChoose.setVisibility(View.INVISIBLE);
				background.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_distance_choose:
			if(distanceAdapter != null){
				distanceAdapter.setCurrentName(tvDistanceChoose.getText().toString());
				distanceAdapter.notifyDataSetChanged();
			}
			if (lvDistanceChoose.getVisibility() == View.VISIBLE) {
				hideDropDownLv();
			} else {
				tvFoodChoose.setTextColor(getResources().getColor(R.color.black));
				tvDistanceChoose.setTextColor(getResources().getColor(
						R.color.nearby_merchant_selecte));
				lvDistanceChoose.setVisibility(View.VISIBLE);
				lvFoodChoose.setVisibility(View.INVISIBLE);
				background.setVisibility(View.VISIBLE);
			}
			break;
		// Tapping the dimmed overlay closes whichever drop-down is open.
		case R.id.background:
			if (background.getVisibility() == View.VISIBLE) {
				hideDropDownLv();
			}
			break;
		// Opens search like clickRight but records no analytics events.
		case R.id.activity_right:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Closes both lists and the overlay and resets both header labels to black.
	 */
	private void hideDropDownLv() {
		tvFoodChoose.setTextColor(getResources().getColor(R.color.black));
		tvDistanceChoose.setTextColor(getResources().getColor(R.color.black));
		lvFoodChoose.setVisibility(View.GONE);
		lvDistanceChoose.setVisibility(View.GONE);
		background.setVisibility(View.GONE);
	}
	// 恢复初始状态
	public void handlerDeal() {
		// Either check alone closes both lists, since hideDropDownLv hides every drop-down and the
		// overlay.
		if (lvFoodChoose.getVisibility() == View.VISIBLE) {
			hideDropDownLv();
		}
		if (lvDistanceChoose.getVisibility() == View.VISIBLE) {
			hideDropDownLv();
		}
	}
	private String lng;
	private String lat;

	@Override
	public void onDBSuccess(int requestId, Object object) {
		// The dialog is dismissed before validation, so it closes even when the result is ignored.
		if (dialog != null) {
			dialog.dismiss();
		}
		// Results whose string form is shorter than three characters, such as an empty list
		// printing as "[]", are ignored and leave the view unchanged.
		if (object == null || object.toString().length() < 3) {
			return;
		}
		switch (requestId) {
		case 6036:
			if (object == null) {
				ToastUtil.showToast(getApplicationContext(), "获取子分类失败");
				break;
			}
			foodTypeList = new ArrayList<FoodCategoryBean>();
			foodTypeList = (ArrayList<FoodCategoryBean>) object;
			foodList = new ArrayList<String>();
			foodList.add("全部分类");
			for (int i = 0; i < foodTypeList.size(); i++) {
				foodList.add(foodTypeList.get(i).getName());
			}
			foodAdapter = new DropDownChooseAdapter(ShopListActivity.this, foodList);
			lvFoodChoose.setAdapter(foodAdapter);
			break;
		case 6039:
			// Database copy of the shop page: page 1 rebuilds the list and adapter, later pages
			// append.
			NorrariaPageInfo info = (NorrariaPageInfo) object;
			if (info.getCurrentPage() == 1) {
				shopList = new ArrayList<Shop>();
				shopList.addAll((ArrayList<Shop>) info.getData());
				currentPageInfo = info;
				listAdapter4Shop = new ListAdapter4Shop(ShopListActivity.this,
						shopList);
				lvProduct.setAdapter(listAdapter4Shop);
			} else {
				// Unlike onHttpSuccess, this branch does not copy lastPage, so the last page stays
				// as reported with page 1.
				currentPageInfo.setCurrentPage(info.getCurrentPage());
				shopList.addAll((ArrayList<Shop>) info.getData());
			}
			listAdapter4Shop.notifyDataSetChanged();
			// The pull spinner is closed after a 500 ms delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					lvProduct.onRefreshComplete();
				}
			}, 500L);
			lvProduct.setMode(PullToRefreshBase.Mode.BOTH);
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
		if (object == null || object.toString().length() < 3) {
			return;
		}
		switch (requestId) {
		case 6036:
			if (object == null) {
				ToastUtil.showToast(getApplicationContext(), "获取子分类失败");
				break;
			}
			// foodList is rebuilt with "全部分类" first so that list positions stay one ahead of
			// foodTypeList.
			foodTypeList = new ArrayList<FoodCategoryBean>();
			foodTypeList = (ArrayList<FoodCategoryBean>) object;
			foodList = new ArrayList<String>();
			foodList.add("全部分类");
			for (int i = 0; i < foodTypeList.size(); i++) {
				foodList.add(foodTypeList.get(i).getName());
			}
			foodAdapter = new DropDownChooseAdapter(ShopListActivity.this, foodList);
			lvFoodChoose.setAdapter(foodAdapter);
			// Runs only after foodTypeList is filled, because it searches that list for the
			// initial subcategory.
			setCurrStr();
			break;
		case 6039:
		// Both request ids carry a NorrariaPageInfo of shops and share one handling path.
		case 6057:
			if (object != null) {
				NorrariaPageInfo norrariaPageInfo = (NorrariaPageInfo) object;
				// Page 1 replaces the list, the adapter and the whole page info, so a reload
				// discards previously appended shops.
				if (norrariaPageInfo.getCurrentPage() == 1) {
					shopList = new ArrayList<Shop>();
					shopList.addAll((ArrayList<Shop>) norrariaPageInfo.getData());
					currentPageInfo = norrariaPageInfo;
					listAdapter4Shop = new ListAdapter4Shop(ShopListActivity.this,
							shopList);
					lvProduct.setAdapter(listAdapter4Shop);
				} else {
					// Copying both the current and the last page keeps the refresh listener's
					// last-page check in step with the server.
					currentPageInfo.setCurrentPage(norrariaPageInfo.getCurrentPage());
					currentPageInfo.setLastPage(norrariaPageInfo.getLastPage());
					shopList.addAll((ArrayList<Shop>) norrariaPageInfo.getData());
				}
				listAdapter4Shop.notifyDataSetChanged();
				lvProduct.onRefreshComplete();
				// Restores BOTH in case the last-page branch had narrowed the mode to
				// PULL_FROM_START.
				lvProduct.setMode(PullToRefreshBase.Mode.BOTH);
				currentPageInfo.setCurrentPage(currentPageInfo.getCurrentPage());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onHttpFailed(int requestId, int stateCode, Object object) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Rolls back the page bump from a bottom pull so the next pull asks for the same page: a
		// failed request for page 3 sets the page back to 2, and the next pull requests 3 again.
		if (requestId == 6039 || requestId == 6057) {
			if (currentPageInfo.getCurrentPage() > 1) {
				currentPageInfo.setCurrentPage(currentPageInfo.getCurrentPage() - 1);
			}
			// Closes the pull spinner so the list can be pulled again after the failure.
			lvProduct.onRefreshComplete();
		}
	}
	private void setCurrStr() {
		// Only when the intent's SCategoryId differs from CategoryId was a specific subcategory
		// preselected; its name is looked up and shown as the current food label and highlighted
		// in the adapter.
		if (getIntent().getExtras().getInt(HttpStringConstant.SCategoryId) != getIntent().getExtras().getInt(HttpStringConstant.CategoryId)) {
			int curSCId = getIntent().getExtras().getInt(HttpStringConstant.SCategoryId);
			for (int i = 0; i < foodTypeList.size(); i++) {
				if (curSCId == foodTypeList.get(i).getEntity_id()) {
					tvFoodChoose.setText(foodTypeList.get(i).getName());
					if(foodAdapter != null){
						foodAdapter.setCurrentName(tvFoodChoose.getText().toString());
						foodAdapter.notifyDataSetChanged();
					}
				}
			}
		}

	}
}
