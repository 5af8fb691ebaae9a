/*
 * Runs the home tab, a pull-to-refresh shop list whose header holds a banner pager with dot
 * indicators, a category row and a two-column grid of recommendation images. onCreateView captures
 * the activity and screen width before initView builds the views and initData loads the data.
 * getHomeData asks HomeFactory for the home page using the stored latitude and longitude, and
 * results with request 6037, from DB or HTTP, go to setHomeView, which rebuilds each part whose
 * data is present. Banner, category and recommendation clicks record TCAgent events and open the
 * item's URL through Utils.fromWetResult, looking items up by position in the lists kept from the
 * last setHomeView.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.norraria.CaptureActivity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.PagerAdapter4Images;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.Banner;
import com.norraria.lelailife.entity.CategoryBean;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.entity.CompetityInfo;
import com.norraria.lelailife.entity.HomeInfo;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.SearchActivity;
import com.norraria.lelailife.ui.activity.address.SelectLocationActivity;
import com.norraria.lelailife.ui.customview.JavaViewUtil;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.AppUpdateUtil;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.Utils;
import com.norraria.lelailife.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

// 首页
public class IndexFragment extends NorrariaFragment implements
		UIRequestDataCallBack, JavaViewUtil.JaveViewCategoryClickListener,
		PagerAdapter4Images.PagerClickListener {

	/**
	 * Assigned in onCreateView before initView, which needs it for its inflater.
	 */
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	private int mSreenWidth;

	// List相关控件
	private PullToRefreshListView listView;
	
	/**
	 * Holds the banner dot indicators, which generatePageControl rebuilds.
	 */
	private LinearLayout pageControl;

	private TextView textView4Community;

	private ViewPager viewPager;
	private LinearLayout categoryLayout;
	private LinearLayout competityLayout;

	/**
	 * Created on first use in getHomeData and reused for each refresh.
	 */
	private HomeFactory homeFactory;
	private ArrayList<Banner> banners;
	private ArrayList<CompetityInfo> competityInfos;
	private ArrayList<CategoryBean> categoryBeans;
	private ArrayList<Shop> mShops;

	private LinearLayout titleHead;

	/**
	 * Shared by the search, title and scan views, and dispatched on the clicked view's id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_index_scan:// 扫描
				toScan();
				break;
			case R.id.fragment_index_title_layout:// 切换小区
				TCAgent.onEvent(getActivity(), "首页", "标题");
				Intent intent = new Intent(mActivity,
						SelectLocationActivity.class);
				// Started from the activity with request code 22, so the result goes to the
				// activity's onActivityResult and not to this fragment's.
				mActivity.startActivityForResult(intent, 22);
				break;
			case R.id.fragmeng_index_search_shops:// 搜索
				toSearchShops();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		// Copied before initView so addCompetityView can size its images from it.
		mSreenWidth = NorrariaLifeActivity.screenWidth;
		mView = inflater.inflate(R.layout.fragment_index, null);
		initView();
		initData();
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void initData() {
		// Runs after initView, so the title view already exists; setCommunity also starts the
		// first home-data request.
		setCommunity(CommunityFactory.selectCommnumityItemBean);
		JavaViewUtil.addCategoryViews(mActivity, categoryLayout, categoryBeans,
				this);
		// 检测更新
		AppUpdateUtil updateUtil = AppUpdateUtil.getInstance(getActivity());
		updateUtil.needToast = false;
		updateUtil.checkNewAppVersion();
	}

	@Override
	public void initView() {
		mLayoutInflater = mActivity.getLayoutInflater();
		textView4Community = (TextView) mView
				.findViewById(R.id.fragment_index_title);
		// The title TextView is shared through a static field on NorrariaLifeApplication.
		NorrariaLifeApplication.text4Community = textView4Community;
		View headerView = mLayoutInflater.inflate(
				R.layout.header_fragment_index, null);

		// ViewPager
		viewPager = (ViewPager) headerView.findViewById(R.id.viewpager);
		android.widget.RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) viewPager
				.getLayoutParams();
		rParams.width = NorrariaLifeActivity.screenWidth;
		// 640,220
		rParams.height = NorrariaLifeActivity.screenWidth * 220 / 640;
		viewPager.setLayoutParams(rParams);

		// 分类
		categoryLayout = (LinearLayout) headerView
				.findViewById(R.id.fragment_index_category_views);

		// 精品推荐
		competityLayout = (LinearLayout) headerView
				.findViewById(R.id.fragment_index_competity_views);
		// ListView内容
		listView = (PullToRefreshListView) mView
				.findViewById(R.id.fragment_index_listview);
		// Only pulling down from the top refreshes, and there is no load-more at the bottom.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The header is added to the inner ListView so it scrolls with the shop rows.
		listView.getRefreshableView().addHeaderView(headerView);
		initPullToRefresh();

		// 搜索店铺
		mView.findViewById(R.id.fragmeng_index_search_shops)
				.setOnClickListener(mOnClickListener);
		// 切换小区
		titleHead = (LinearLayout) mView
				.findViewById(R.id.fragment_index_title_layout);
		titleHead.setOnClickListener(mOnClickListener);
		// 扫描
		mView.findViewById(R.id.fragment_index_scan).setOnClickListener(
				mOnClickListener);

		pageControl = (LinearLayout) headerView.findViewById(R.id.pageControl);
		
		// 事件监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getHomeData();
			}
		});
	}

	private void initPullToRefresh() {
		// The arguments (true, false) select only the top loading layout, which matches the
		// PULL_FROM_START mode.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("更新中...");
		startLabels.setReleaseLabel("松开刷新...");
		startLabels.setLastUpdatedLabel("超市代买一小时送达");
	}

	private void toScan() {
		Intent intent = new Intent(mActivity, CaptureActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * Reloads home data on every call, then shows the community name, or the "请选择位置" prompt when
	 * the community or its name is empty.
	 */
	public void setCommunity(CommnumityItemBean community) {
		getHomeData();
		if (community == null) {
			textView4Community.setText("请选择位置");
		} else {
			String communityName = community.getName();
			if (StringUtil.isEmptyString(communityName)) {
				textView4Community.setText("请选择位置");
			} else {
				textView4Community.setText(communityName);
			}
		}

	}

	private void getHomeData() {
		if (homeFactory == null) {
			homeFactory = new HomeFactory(this);
		}
		// The coordinates are read as strings and default to "0" when nothing is stored.
		homeFactory.getHomePage(
				ValueStorage.getString("currentlocationlat", "0"),
				ValueStorage.getString("currentlocationlng", "0"));
	}

	public void toSearchShops() {
		Intent intent = new Intent(mActivity, SearchActivity.class);
		startActivity(intent);
		TCAgent.onEvent(getActivity(), "进入搜索页面", "首页");
		TCAgent.onEvent(getActivity(), "首页", "搜索");

	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
		if (object != null) {
			switch (requestId) {
			case 6037:
				if (object instanceof HomeInfo) {
					HomeInfo homeInfo = (HomeInfo) object;
					setHomeView(homeInfo);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		if (object != null) {
			switch (requestId) {
			case 6037:
				// Only the HTTP path ends the pull-refresh indicator; DB results leave it alone.
				listView.onRefreshComplete();
				if (object instanceof HomeInfo) {
					HomeInfo homeInfo = (HomeInfo) object;
					setHomeView(homeInfo);
				}
				break;

			default:
				break;
			}
		}
	}

	// 首页显示
	private void setHomeView(HomeInfo homeInfo) {
		// Each part is replaced only when its data is non-null, and categories only when the list
		// is non-empty, so otherwise the previous views stay.
		if (homeInfo != null) {

			// ImageView的Adapter创建
			banners = homeInfo.getBanners();
			if (banners != null) {
				pagerAdapter4Banner = new PagerAdapter4Images(getActivity(),
						banners);
				viewPager.setAdapter(pagerAdapter4Banner);
				pagerAdapter4Banner.setmPagerClickListener(this);
				viewPager.setOnPageChangeListener(pageChangeListener);
				// A fresh adapter always starts on page 0, so the dots are reset to match.
				generatePageControl(0);
			}

			// 分类
			ArrayList<CategoryBean> hCategoryBeans = homeInfo
					.getCategoryBeans();
			if (hCategoryBeans != null && hCategoryBeans.size() > 0) {
				categoryBeans = hCategoryBeans;
				JavaViewUtil.addCategoryViews(mActivity, categoryLayout,
						categoryBeans, this);
			}
			// 精品推荐
			competityInfos = homeInfo.getCompetityInfos();
			if (competityInfos != null) {
				addCompetityView();
			}

			// ListView
			mShops = homeInfo.getShops();
			if (mShops != null) {
				listView.setAdapter(new ListAdapter4RecommendShop(mActivity,
						mShops));
			}
		}
	}

	/**
	 * Lays the recommendation images out two per row: a new horizontal row starts at every even
	 * index, and an odd index joins the previous row.
	 */
	private void addCompetityView() {
		if (competityInfos == null || competityInfos.size() < 1) {
			return;
		}
		int margin = DisplayUtil.dip2px(mActivity, 6);
		competityLayout.removeAllViews();

		LinearLayout vLayout = null;
		LinearLayout.LayoutParams lParams = null;

		int length = competityInfos.size();
		int size = length;
		for (int i = 0; i < size; i++) {
			CompetityInfo info = competityInfos.get(i % length);
			if (i % 2 == 0) {
				vLayout = new LinearLayout(mActivity);
				vLayout.setPadding(margin, margin, 0, 0);
				vLayout.setOrientation(LinearLayout.HORIZONTAL);
				competityLayout.addView(vLayout);
			}
			ImageView image = new ImageView(mActivity);
			// 设置点击
			image.setTag(i);
			vLayout.addView(image);
			lParams = (LinearLayout.LayoutParams) image.getLayoutParams();
			// 设置精品推荐项宽高比例
			lParams.width = (mSreenWidth - margin * 3) * 1 / 2;
			lParams.height = lParams.width * 144 / 343;
			lParams.rightMargin = margin;
			image.setLayoutParams(lParams);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);

			image.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> parms = new HashMap<String, Object>();
					parms.put("精品位置", v.getTag());
					TCAgent.onEvent(getActivity(), "首页", "精品推荐", parms);
					CompetityInfo info = competityInfos.get(Integer.valueOf(""
							+ v.getTag()));
					if (info != null
							&& !TextUtils.isEmpty(info.getUrl())) {
						Utils.fromWetResult(getActivity(), info.getUrl());
					}
				}
			});

			BitmapUtil.setImageBitmap(image, info.getImageUrl(),
					R.drawable.img_default_343_144);

		}
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// Any failed request ends the refresh indicator, and the null check covers a callback that
		// arrives before initView.
		if (listView != null) {
			listView.onRefreshComplete();
		}
	}

	/**
	 * 分类监听
	 */
	@Override
	public void categoryClick(int position) {
		// Case 0 has no break and falls into case 2, so positions 0, 1 and 2 each put their
		// position and log both events, while other positions log nothing before the URL lookup.
		HashMap<String, Object> parms = new HashMap<String, Object>();
		switch (position) {
		case 0:
			parms.put("精品位置", position);
		case 2:
			parms.put("精品位置", position);
			TCAgent.onEvent(getActivity(), "首页", "首页分类", parms);
			TCAgent.onEvent(getActivity(), "进入店铺列表", "分类");
			break;
		case 1:
			parms.put("精品位置", position);
			TCAgent.onEvent(getActivity(), "首页", "首页分类", parms);
			TCAgent.onEvent(getActivity(), "进入店铺列表", "分类");
			break;
		default:
			break;
		}
		CategoryBean categoryBean = categoryBeans.get(position);
		if (categoryBean != null
				&& !TextUtils.isEmpty(categoryBean.getUrl())) {
			Utils.fromWetResult(getActivity(), categoryBean.getUrl());
		}

	}

	/**
	 * PagerAdapter4Images图片点击回调
	 * 
	 * @param position
	 */
	@Override
	public void onPagerClick(int position) {
		TCAgent.onEvent(getActivity(), "首页", "Banner图片");
		// The position indexes the banners list from the latest setHomeView.
		Banner info = banners.get(position);
		if (info != null && !TextUtils.isEmpty(info.getUrl())) {
			Utils.fromWetResult(getActivity(), info.getUrl());
		}
	}
	
	PagerAdapter4Images pagerAdapter4Banner;
	
	/**
	 * Rebuilds every dot on each page change, and a single banner gets no dots. Dots are 8 dp
	 * square with a 12-pixel right margin; for example, 3 banners on page 1 show normal, current,
	 * normal.
	 */
	private void generatePageControl(int currentPage){
		pageControl.removeAllViews();
		int len = banners.size();
		if(len == 1){
			return;
		}
		for (int i=0;i<len;i++){
			ImageView image = new ImageView(getActivity());
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 8),DisplayUtil.dip2px(getActivity(), 8));
			lParams.rightMargin = 12;
			image.setLayoutParams(lParams);
			if(currentPage == i){
				image.setImageResource(R.drawable.img_cycle);
			}else{
				image.setImageResource(R.drawable.img_normal);
			}
			pageControl.addView(image);
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Only page selection redraws the dots; scroll callbacks do nothing.
			generatePageControl(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

}
