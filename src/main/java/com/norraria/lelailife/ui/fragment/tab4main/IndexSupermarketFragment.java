/*
 * Shows the supermarket home tab: it asks HomeFactory for home data, either by the current store
 * id or by the saved latitude and longitude, and receives the results through the
 * UIRequestDataCallBack methods. A cached result (onDBSuccess) is shown only while nothing else is
 * loaded, and a network result (onHttpSuccess) always replaces it. Each result passes through
 * setHomeView, which fills the banner pager, events block, feature category tabs and product list,
 * partly in delayed runnables so the layout can settle first. At any time exactly one of four
 * views is shown: content, empty, location failed or network error, and MainActivity is told the
 * matching market state. A single Handler runs the banner auto-turn loop, the location timeout
 * check and the hiding of the top address bar.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.norraria.CaptureActivity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaAnimationListener;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.bitmap.BitmapDecodeUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.Banner;
import com.norraria.lelailife.entity.CategoryBean;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.entity.FiveEvaluationBean;
import com.norraria.lelailife.entity.HomeInfo;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.manager.NumCornerManager;
import com.norraria.lelailife.topic.TopicHScrollView;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.activity.SearchActivity;
import com.norraria.lelailife.ui.activity.SettingActivity;
import com.norraria.lelailife.ui.activity.address.SelectLocationActivity;
import com.norraria.lelailife.ui.activity.product.CarBaseActivity;
import com.norraria.lelailife.ui.activity.user.FeedBackActivity;
import com.norraria.lelailife.ui.customview.CustomDialog;
import com.norraria.lelailife.ui.customview.ObservableScrollView;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.AppUpdateUtil;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.HomeShareDialog;
import com.norraria.lelailife.util.NetWorkStateUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.Utils;
import com.norraria.lelailife.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class IndexSupermarketFragment extends NorrariaFragment implements
		UIRequestDataCallBack, IndexMarketUtil.IndexMarketCategoryClickListener,
		IndexMarketUtil.IndexMarketProductClickListener,
		PagerAdapter4IndexBanner.PagerClickListener,
		ObservableScrollView.ScrollViewListener,
		IndexFeatureCategoryView.NorrariaTabOnClick,
		IndexTopicClickListener.UrlClickListener {

	public static final String IS_FiREST_ENTEY_MARKET = "is_firest_entry_market";
	public static final String FIRST_VISABLE_MARKET_ADDRESS = "FIRST_VISABLE_MARKET_ADDRESS";
	/**
	 * Preference key holding the last date, in yyyy-MM-dd form, that initData compares with today
	 * before running an app update check.
	 */
	public static final String TODAY_HAS_UPDATE = "doday_has_update";
	/** 首页切换地址刷新数据按钮 */
	private Button resetBtn;

	/**
	 * Banner auto-turn interval in milliseconds; onCreateView replaces it from the app config.
	 */
	private long turnMarginTime = 10000;

	private Activity mActivity;
	/**
	 * 下拉刷新View
	 */
	private PullToRefreshScrollView scrollView;
	/**
	 * ScrollView
	 */
	ObservableScrollView observableScrollView;
	/**
	 * 广告条
	 */
	private ViewPager viewPager;
	/**
	 * 广告条小点儿
	 */
	private LinearLayout pageControl;
	/**
	 * 超市名称点击View
	 */
	private View view4CurrentStore;

	/**
	 * 超市名称View
	 */
	private TextView textView4CurrentStore;

	/**
	 * 超市事件View
	 */
	private LinearLayout eventsLinearLayout;

	/**
	 * ViewPager 适配器
	 */
	PagerAdapter4IndexBanner pagerAdapter4Banner;

	/**
	 * 广告条轮播、定位超时和顶部地址隐藏的消息处理
	 */
	private Handler handler = new Handler() {

		// Every message is posted by this fragment; onDestroyView removes all of them, which also
		// ends the self-repeating 6070 loop.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6070:
				// Reposts itself before doing any work, so the loop keeps ticking every
				// turnMarginTime even when this tick does not turn the page.
				handler.sendEmptyMessageDelayed(6070, turnMarginTime);
				long nowTime = System.currentTimeMillis();
				// 当前时间与上次滑动的间隔不小于轮播间隔 且ViewPager的Adapter不为空
				if (nowTime - lastTurnTime >= turnMarginTime
						&& viewPager != null
						&& viewPager.getAdapter() != null) {
					// Wraps from the last page to the first. With 3 pages and the current item at
					// 2, nowPager becomes 3, which is not less than 3, so it resets to 0.
					int pagerCount = viewPager.getAdapter().getCount();
					if (pagerCount != 0) {
						int nowPager = viewPager.getCurrentItem();
						nowPager++;
						if (nowPager >= pagerCount) {
							nowPager = 0;
						}
						// Must be set before setCurrentItem, because the page-change callbacks it
						// triggers would otherwise treat this programmatic turn as a user swipe
						// and push lastTurnTime forward.
						autoTurning = true;
						viewPager.setCurrentItem(nowPager);
					}
				}
				break;
			case 6072:
				// Posted once, 6 seconds after the view is created: if no community has been
				// chosen by then, the location is treated as failed.
				if (CommunityFactory.selectCommnumityItemBean == null) {
					showFailedLocationView();
				}
				break;
			// Sent 10 seconds after the top address bar appears on the first network result.
			case topAddressMessageId:
				hideTopAddressView();
				break;
			}
		}
	};

	/** 没有数据展示界面和图片 */
	private View emtpyLayout;

	private ImageView image4Empty;

	/**
	 * Decoded lazily in showEmptyView and recycled and cleared in hideEmptyView; the other two
	 * error bitmaps follow the same pattern.
	 */
	private Bitmap bitmap4Empty;

	/** 定位失败展示界面 */
	private View view4LocationFailed;

	/** 定位失败显示的图片 */
	private ImageView image4LocationFailed;

	private Bitmap bitmap4Failed;

	/** 无法连接无法获取数据 */
	private View view4HttpError;

	/** 无法连接展示图 */
	private ImageView image4HttpErrorTip;

	private Bitmap bitmap4HttpErrorTip;

	private TextView text4HttpErrorTip;

	/** 刷新数据按钮 */
	private Button button4HttpErrorRefresh;

	/** 商品分类的栏目 */
	private View featureCategory;

	/** 商品分类选中时的下划线 */
	private View selectCategoryView;

	/** 商品分类选中时的下划线 */
	private RelativeLayout.LayoutParams selectCategoryLayoutParams;

	/** 商品分类 */
	private LinearLayout featureCategoryLayout;

	private TopicHScrollView featureCategoryScroll;

	private View featureCategoryTop;

	private LinearLayout featureCategoryLayoutTop;

	/** 商品分类选中时的下划线 */
	private View selectCategoryViewTop;

	/** 商品分类选中时的下划线 */
	private RelativeLayout.LayoutParams selectCategoryLayoutParamsTop;

	private TopicHScrollView featureCategoryScrollTop;

	/** 商品分类栏目的布局参数 */
	private RelativeLayout.LayoutParams featureCategoryLayoutParams;

	/** 商品列表 */
	private LinearLayout featureProductLayout;

	private IndexFeatureCategoryView indexFeatureCategoryView;

	private IndexFeatureCategoryView indexFeatureCategoryViewTop;

	/** 底部查看更多 */
	private TextView text4Bottom;

	/**
	 * Categories from the last home result; selectCategoryIndex indexes into this list, and
	 * addTabView resets that index to 0.
	 */
	private ArrayList<IndexFeatureCategory> featureCategories;

	/** 当前超市名称显示状态切换三角 */
	private ImageView image4StoreDown;
	/** 顶部快照 */
	private IndexSnapView indexSnapView;

	/** bottom分类位置标识 */
	private View view4FeatureTip;

	private View view4CategorySpace;

	/** 选中的底部分类index */
	private int selectCategoryIndex;

	private View view4TopAddress;

	private TextView text4TopAddress;

	private View view4TopAddressClose;

	private TextView text4LocationFailedTip;

	/**
	 * Horizontal position of the selected category's underline is initLeftMargin plus stepMargin
	 * times the tab index, in pixels.
	 */
	private int initLeftMargin;

	private int stepMargin;

	/**
	 * A quarter of a tab width; tabClick keeps this much of the previous tab visible when it
	 * scrolls the tab strip left.
	 */
	private int preMargin;

	/**
	 * Largest underline offset that still leaves a full tab plus preMargin on screen to its right;
	 * offsets past it make tabClick scroll the strip.
	 */
	private int leftMarginMax;

	/** 上次广告条滑动的时间 */
	private long lastTurnTime;

	/** True while a page turn started by the handler is scrolling, so it does not count as a swipe. */
	private boolean autoTurning = false;

	private boolean hadView = false;

	/**
	 * Store id of the last home request; null when the request was made by location. Category
	 * click reports read it.
	 */
	private String storeId = null;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks arriving after the fragment lost its activity are ignored.
			if (mActivity != null) {
				switch (v.getId()) {
				case R.id.address_refresh:
					TCAgent.onEvent(mActivity, "首页", "重新选择地址");
					Intent intent2 = new Intent(mActivity,
							SelectLocationActivity.class);
					// Request code 22 is the one used for both address reselection buttons; the
					// result is handled by the activity.
					mActivity.startActivityForResult(intent2, 22);
					break;
				case R.id.index_capture:
					toScan();
					break;
				case R.id.index_market_name_view:
					// The store switcher only toggles once a store is known, so it does nothing
					// while the fragment is searching or showing an error.
					if (mStore != null && currentStore != null) {
						((MainActivity) mActivity)
								.changeMarketAddressViewState(image4StoreDown);
					}
					break;
				case R.id.index_market_search:
					toSearchShops();
					break;

				case R.id.index_bottom:
					// Opens the categories tab on the currently selected feature category; the
					// button is disabled by addTabView when the list is empty.
					IndexFeatureCategory category = featureCategories
							.get(selectCategoryIndex);
					((MainActivity) mActivity).toCategoriseFragment(StringUtil
							.str2Int(category.getCategory_id()));
					break;
				case R.id.index_top_address_close:
					hideTopAddressView();
					break;
				case R.id.http_error_refresh:
					// Keeps the error view visible during the retry; getHomeData sees the false
					// flag, skips hiding it, and sets it back to true.
					shouldHideHttpError = false;
					getHomeData(true);
					break;
				case R.id.location_failed_address_refresh:
					TCAgent.onEvent(mActivity, "首页", "定位失败重新选择地址");
					Intent intent3 = new Intent(mActivity,
							SelectLocationActivity.class);
					mActivity.startActivityForResult(intent3, 22);
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * One-shot switch read by getHomeData: when false the network error view is left on screen for
	 * that one request.
	 */
	private boolean shouldHideHttpError = true;

	/**
	 * Last home result applied; null means nothing is shown yet, which lets a cached result be
	 * used and makes a network failure show the error view.
	 */
	HomeInfo homeInfo = null;

	/**
	 * 0 until the top address bar has been shown once for this fragment instance; after that it is
	 * never shown again.
	 */
	private int topAddressShow = 0;

	private int topAddressShowTime = 10 * 1000;

	private final int topAddressMessageId = 13;

	/**
	 * Static copy of the current store so other classes can read it; it is cleared on a new
	 * location and in onDestroy.
	 */
	public static Store mStore;

	/**
	 * 页面切换监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Only user-driven changes reset the idle timer, so a swipe delays the next auto-turn
			// by a full interval.
			if (!autoTurning)
				lastTurnTime = System.currentTimeMillis();
			generatePageControl(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (!autoTurning)
				lastTurnTime = System.currentTimeMillis();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Dragging means the user took over, so an auto-turn still settling stops counting as
			// automatic from this point.
			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING)
				autoTurning = false;
			if (!autoTurning)
				lastTurnTime = System.currentTimeMillis();
			// The flag is cleared only after the scroll settles, so each callback fired during an
			// automatic turn leaves lastTurnTime untouched.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE)
				autoTurning = false;
		}
	};
	private int addressAnimationTime = 300;
	/**
	 * True while the top address bar animates; show and hide requests made during that time are
	 * dropped rather than queued.
	 */
	private boolean addressAnimationing = false;
	/**
	 * Top margin of the in-scroll category bar as last read by setCategoryLayoutParams; 0 or less
	 * means it has not been positioned yet.
	 */
	int topMargin;

	public IndexSupermarketFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// shareMsg is static, so a message pending from an earlier fragment instance is dropped
		// here.
		shareMsg = "";
		currentStore = null;
		mActivity = getActivity();
		mView = inflater.inflate(R.layout.fragment_index_supermarket, null);
		// Views must be found before initData, which hides the empty and error views right away.
		initView();
		initData();
		// The config value is in seconds: 3.5 gives 3500 ms, and a config value of 0 falls back to
		// 10000 ms.
		turnMarginTime = (long) (1000.0 * HomeFactory.appConfig.getAd_show_time());
		if (turnMarginTime == 0)
			turnMarginTime = 10 * 1000;
		handler.sendEmptyMessageDelayed(6070, turnMarginTime);
		handler.sendEmptyMessageDelayed(6072, 6 * 1000);
		hadView = true;
		// Every creation starts from the currently selected community, which resets store state
		// and issues the first home request.
		setNewLocation(CommunityFactory.selectCommnumityItemBean);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void initData() {
		hideEmptyView();
		hideHttpErrorView();

		if (mActivity != null) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String curDay = df.format(new Date());

			// 上次更新代码时间
			String lastUpdate = ValueStorage
					.getString(TODAY_HAS_UPDATE);

			// The update check runs whenever the stored date differs from today; it is silenced
			// with needToast set to false.
			if (!StringUtil.equals(curDay, lastUpdate)) {
				AppUpdateUtil updateUtil = AppUpdateUtil.getInstance(mActivity);
				updateUtil.needToast = false;
				updateUtil.checkNewAppVersion();
			}
			IntentFilter intentFilter = new IntentFilter();

			intentFilter.addAction("HadLocation");
			intentFilter.addAction("FailedLocation");
			intentFilter.addAction("LoginAction");

			// Shows the location failed view at once when there is no network and no community,
			// instead of waiting for the 6-second timeout.
			showNullView();
			getRedPoint();
		}
	}

	@Override
	public void initView() {

		view4TopAddress = mView.findViewById(R.id.index_top_address_view);
		text4TopAddress = (TextView) mView.findViewById(R.id.index_top_address);
		view4TopAddressClose = mView.findViewById(R.id.index_top_address_close);
		view4TopAddressClose.setOnClickListener(mOnClickListener);
		image4StoreDown = (ImageView) mView.findViewById(R.id.index_market_arrow);

		scrollView = (PullToRefreshScrollView) mView
				.findViewById(R.id.index_market_scrollview);
		observableScrollView = (ObservableScrollView) scrollView
				.getRefreshableView();
		// Pull-down only: a pull reloads the home data without the blocking loading dialog.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getHomeData(false);
			}
		});

		initPullToRefresh();

		// 超市切换
		view4CurrentStore = mView.findViewById(R.id.index_market_name_view);

		textView4CurrentStore = (TextView) mView
				.findViewById(R.id.index_market_name);

		// 点击超市名称切换超市
		view4CurrentStore.setOnClickListener(mOnClickListener);

		viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
		RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) viewPager
				.getLayoutParams();
		pagerLayoutParams.width = NorrariaLifeActivity.screenWidth;
		// Banner keeps a 640 by 200 aspect ratio: a 1080 px wide screen gives 1080 * 200 / 640 =
		// 337 px after integer division.
		pagerLayoutParams.height = NorrariaLifeActivity.screenWidth * 200 / 640;
		viewPager.setLayoutParams(pagerLayoutParams);

		pageControl = (LinearLayout) mView.findViewById(R.id.pageControl);

		mView.findViewById(R.id.index_market_search).setOnClickListener(
				mOnClickListener);

		eventsLinearLayout = (LinearLayout) mView.findViewById(R.id.index_events);

		// 异常和空数据的展示布局和图片
		emtpyLayout = (LinearLayout) mView.findViewById(R.id.no_data_layout);
		image4Empty = (ImageView) mView.findViewById(R.id.location_error_icon);

		resetBtn = (Button) mView.findViewById(R.id.address_refresh);
		resetBtn.setOnClickListener(mOnClickListener);

		mView.findViewById(R.id.location_failed_address_refresh)
				.setOnClickListener(mOnClickListener);

		// 无法获取地址布局
		view4LocationFailed = mView.findViewById(R.id.location_failed);
		image4LocationFailed = (ImageView) mView
				.findViewById(R.id.location_failed_icon);
		text4LocationFailedTip = (TextView) mView
				.findViewById(R.id.location_failed_tip);
		// Grey and red segments are rendered through Html.fromHtml so parts of one sentence can
		// have different colors.
		String locationFailedTip = "<font color=#744c32>请检查是否已打开</font>"
				+ "<font color=#ff5555>定位功能</font>"
				+ "<font color=#744c32>或</font>"
				+ "<font color=#ff5555>网络连接</font>"
				+ "<font color=#744c32>是否正常</font>";
		text4LocationFailedTip.setText(Html.fromHtml(locationFailedTip));

		mView.findViewById(R.id.index_capture).setOnClickListener(
				mOnClickListener);

		view4HttpError = mView.findViewById(R.id.http_error);
		text4HttpErrorTip = (TextView) mView.findViewById(R.id.http_error_tip);
		image4HttpErrorTip = (ImageView) mView.findViewById(R.id.http_error_icon);
		String httpErrorTip = "<font color=#744c32>请检查您的</font>"
				+ "<font color=#ff5555>网络连接</font>"
				+ "<font color=#744c32>或尝试</font>"
				+ "<font color=#ff5555>重新连接</font>";
		text4HttpErrorTip.setText(Html.fromHtml(httpErrorTip));
		button4HttpErrorRefresh = (Button) mView.findViewById(R.id.http_error_refresh);
		button4HttpErrorRefresh.setOnClickListener(mOnClickListener);

		initFeature();
	}

	private void initFeature() {
		text4Bottom = (TextView) mView.findViewById(R.id.index_bottom);
		view4FeatureTip = mView.findViewById(R.id.index_feature_tip);
		view4CategorySpace = mView
				.findViewById(R.id.index_feature_category_space);
		featureCategory = mView.findViewById(R.id.index_feature_category_container);
		featureCategoryLayoutParams = (RelativeLayout.LayoutParams) featureCategory
				.getLayoutParams();
		featureProductLayout = (LinearLayout) mView
				.findViewById(R.id.index_feature_product_layout);
		featureCategoryScroll = (TopicHScrollView) mView
				.findViewById(R.id.index_feature_category_scroll);
		featureCategoryLayout = (LinearLayout) mView
				.findViewById(R.id.index_feature_category_layout);
		selectCategoryView = mView.findViewById(R.id.index_feature_category_select);
		selectCategoryLayoutParams = (RelativeLayout.LayoutParams) selectCategoryView
				.getLayoutParams();
		// With a density of 2 and a 720 px screen: stepMargin 150, preMargin 150 / 4 = 37,
		// leftMarginMax 720 - 150 - 37 = 533.
		initLeftMargin = DisplayUtil.dip2px(mActivity, 0.0F);
		stepMargin = DisplayUtil.dip2px(mActivity, 75.0F);
		preMargin = stepMargin / 4;
		leftMarginMax = NorrariaLifeActivity.screenWidth - stepMargin - preMargin;

		text4Bottom.setOnClickListener(mOnClickListener);

		initCategoryTop();

	}

	/**
	 * Shows or hides the whole feature block at once; callers pass 8 (View.GONE) or 0
	 * (View.VISIBLE).
	 */
	private void nullFeature(int viewState) {
		view4FeatureTip.setVisibility(viewState);
		view4CategorySpace.setVisibility(viewState);
		featureCategory.setVisibility(viewState);
		featureProductLayout.setVisibility(viewState);
	}

	/**
	 * 构造底部分类view
	 * 
	 * @param homeInfo
	 */
	private void addTabView(HomeInfo homeInfo) {
		// A new home result always selects the first tab and moves the underline back to the left
		// edge.
		selectCategoryIndex = 0;
		selectCategoryLayoutParams.leftMargin = 0;
		selectCategoryView.setLayoutParams(selectCategoryLayoutParams);
		// Marks the placeholder position as not yet measured until setCategoryLayoutParams reads
		// it again.
		spaceTop = 0;
		featureCategories = homeInfo.getFeature();
		// Without categories the bottom button becomes grey, disabled delivery text, so its click
		// handler never indexes an empty list.
		if (featureCategories == null || featureCategories.size() == 0) {
			nullFeature(8);
			text4Bottom.setText("超市配送一小时达");
			text4Bottom.setTextColor(Color.rgb(169, 169, 169));
			text4Bottom.setEnabled(false);
			return;
		}
		text4Bottom.setText("查看更多商品");
		text4Bottom.setTextColor(Color.rgb(43, 176, 243));
		text4Bottom.setEnabled(true);
		nullFeature(0);
		indexFeatureCategoryView = new IndexFeatureCategoryView(
				featureCategories, featureCategoryLayout, mActivity, this);
		// 添加商品，默认为第一个
		IndexViewUtil.addFeature(mActivity, featureProductLayout,
				featureCategories.get(0).getList(), this);

		// Waits 20 ms so the new tabs have been laid out and the placeholder has a nonzero top
		// before the bar is positioned.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setCategoryLayoutParams();
			}
		}, 20);

		// The sticky copy is built from the same category list, so both bars have the same tabs
		// and indices.
		addTabViewTop(homeInfo);

	}

	/**
	 * Both tab bars call this, so both are updated together to keep the selected tab, the
	 * underline and the scroll offset the same on each.
	 */
	@Override
	public boolean tabClick(int position) {
		indexFeatureCategoryView.selectTab(position);
		indexFeatureCategoryViewTop.selectTab(position);
		selectCategoryIndex = position;
		IndexViewUtil.addFeature(mActivity, featureProductLayout,
				featureCategories.get(position).getList(), this);
		// Example with the numbers above: position 5 gives leftMargin 750, which is past
		// leftMarginMax 533, so a strip scrolled less than 217 px is moved to 217.
		int leftMargin = initLeftMargin + stepMargin * position;
		int scrollX = featureCategoryScroll.getScrollX();
		int scrollXEnd = leftMargin - leftMarginMax;
		if (leftMargin > leftMarginMax && scrollX < scrollXEnd) {
			featureCategoryScroll.scrollTo(scrollXEnd, 0);
			featureCategoryScrollTop.scrollTo(scrollXEnd, 0);
		}
		// If the strip is scrolled past the selected tab, it scrolls back so the tab sits
		// preMargin from the left edge; at position 5 that is 713 px.
		if (scrollX > leftMargin - preMargin) {
			featureCategoryScroll.scrollTo(leftMargin - preMargin, 0);
			featureCategoryScrollTop.scrollTo(leftMargin - preMargin, 0);
		}
		selectCategoryLayoutParams.leftMargin = leftMargin;
		selectCategoryView.setLayoutParams(selectCategoryLayoutParams);
		selectCategoryLayoutParamsTop.leftMargin = leftMargin;
		selectCategoryViewTop.setLayoutParams(selectCategoryLayoutParamsTop);
		// If the category bar was not yet placed under the placeholder, positioning is retried
		// after the new products change the layout.
		if (topMargin <= 0) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					setCategoryLayoutParams();
				}
			}, 20);

		}
		return true;
	}

	private void initCategoryTop() {
		featureCategoryTop = mView
				.findViewById(R.id.index_feature_category_top_container);
		featureCategoryScrollTop = (TopicHScrollView) mView
				.findViewById(R.id.index_feature_category_top_scroll);
		featureCategoryLayoutTop = (LinearLayout) mView
				.findViewById(R.id.index_feature_category_top_layout);
		selectCategoryViewTop = mView
				.findViewById(R.id.index_feature_category_top_select);
		selectCategoryLayoutParamsTop = (RelativeLayout.LayoutParams) selectCategoryViewTop
				.getLayoutParams();
		// The sticky copy starts hidden; setCategoryLayoutParams shows it only once the page is
		// scrolled past the placeholder.
		featureCategoryTop.setVisibility(View.GONE);
	}

	/**
	 * Must run after featureCategories is set by addTabView, since the copy is built from that
	 * list.
	 */
	private void addTabViewTop(HomeInfo homeInfo) {
		selectCategoryLayoutParamsTop.leftMargin = 0;
		selectCategoryViewTop.setLayoutParams(selectCategoryLayoutParamsTop);
		indexFeatureCategoryViewTop = new IndexFeatureCategoryView(
				featureCategories, featureCategoryLayoutTop, mActivity, this);
	}

	/**
	 * 调用摄像头扫描二维码
	 */
	private void toScan() {
		// 跳转到扫一扫界面

		Intent intent = new Intent(mActivity, CaptureActivity.class);
		mActivity.startActivity(intent);
	}

	Dialog dialog;

	private Store currentStore;

	/**
	 * 开启网络线程获取首页数据
	 */
	private void getHomeData(boolean showDialog) {
		hideEmptyView();
		hideFailedView();
		// MainActivity shows a loading state on the first load and keeps the loaded state while an
		// existing page is refreshed.
		if (homeInfo == null) {
			((MainActivity) mActivity).setMarketState(IndexMarketFragment.LOADING_MARKETS);
		} else {
			((MainActivity) mActivity).setMarketState(IndexMarketFragment.LOAD_MARKETS);
		}
		// view4HttpError的展示在setHomeView的时候消失
		if (shouldHideHttpError) {
			hideHttpErrorView();
		}
		shouldHideHttpError = true;

		if (homeFactory == null) {
			homeFactory = new HomeFactory(this);
		}
		String lat = ValueStorage.getString("currentlocationlat",
				"0");
		String lng = ValueStorage.getString("currentlocationlng",
				"0");
		// A known store takes priority: the request then carries the store id and empty
		// coordinates instead of the saved location.
		storeId = null;
		if (currentStore != null) {
			storeId = currentStore.getStore_id();
			lat = "";
			lng = "";
		}
		if (dialog != null) {
			dialog.dismiss();
		}

		// Without a store and with both coordinates at their default "0" there is nothing to ask
		// for, so the empty view is shown and no request is made.
		if (storeId == null && "0".equals(lat) && "0".equals(lng)) {
			showEmptyView();
			return;
		}
		// The loading dialog is skipped once right after a logout; the flag is cleared on every
		// call, so only that one request is affected.
		if (showDialog && !SettingActivity.userLogout) {
			image4StoreDown.setVisibility(View.GONE);
			dialog = DialogUtil.showToastDialogNoClose(mActivity, "正在加载",
					1, true);
		}
		SettingActivity.userLogout = false;
		homeFactory.home(storeId, lat, lng);
		// A pending invite-rate uid, anything other than "-1", is sent again with every home
		// request until the 6079 success stores "-1".
		if (!StringUtil.isNull(ValueStorage.getString(
				"save_inviterate_suceess_uid", "-1"))
				&& !ValueStorage.getString("save_inviterate_suceess_uid",
						"-1").equals("-1")) {
			homeFactory.saveInviteRate(ValueStorage.getString(
					"save_inviterate_suceess_uid"));
		}
	}

	private void initPullToRefresh() {

		ILoadingLayout startLabels = scrollView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("更新中...");
		startLabels.setReleaseLabel("松开刷新...");
		startLabels.setLastUpdatedLabel("超市配送一小时达");
	}

	/**
	 * 跳转到搜索界面,并传递storeId
	 */
	public void toSearchShops() {
		// Search is scoped to a store, so it is blocked until a current store exists.
		if (currentStore == null) {
			ToastUtil.showToast(mActivity, "无法操作");
			return;
		}
		Intent intent = new Intent(mActivity, SearchActivity.class);
		intent.putExtra(HttpStringConstant.StoreId, currentStore.getStore_id());
		startActivity(intent);
		TCAgent.onEvent(mActivity, "进入搜索页面", "首页");
		TCAgent.onEvent(mActivity, "首页", "搜索");
	}

	/**
	 * 数据库请求成功
	 */
	@Override
	public void onDBSuccess(int requestId, Object object) {
		if (object == null) {
			return;
		}
		switch (requestId) {
		case 6068:
			if (object instanceof HomeInfo) {
				// A cached result is used only when nothing has been applied yet, so it never
				// overwrites a fresher network result.
				if (homeInfo == null) {
					homeInfo = (HomeInfo) object;
					if (dialog != null) {
						dialog.dismiss();
					}
					// Passing true marks it as cached, which keeps threadAddView2 from showing the
					// top address bar.
					setHomeView(homeInfo, true);
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		switch (requestId) {
		case 6068:
			if (dialog != null) {
				dialog.dismiss();
			}
			if (scrollView != null) {
				scrollView.onRefreshComplete();
			}
			// 404 is treated as no store nearby. Other errors only replace the screen when there
			// is no page or no store; otherwise the old content stays.
			if (errorCode == 404) {
				showEmptyView();
			} else if (homeInfo == null || currentStore == null) {
				showHttpErrorView();
			} else {
				((MainActivity) mActivity).setMarketState(IndexMarketFragment.LOAD_MARKETS);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		if (object == null) {
			return;
		}
		switch (requestId) {
		case 6068:
			// The dialog and the pull indicator are closed before the null check on the result
			// type, so a refresh never stays spinning.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (scrollView != null) {
				scrollView.onRefreshComplete();
			}
			if (object instanceof HomeInfo) {
				homeInfo = (HomeInfo) object;
				setHomeView(homeInfo, false);
				// The activity banner is only requested for a known store id and when the
				// application enables it.
				if (currentStore != null
						&& !TextUtils.isEmpty(currentStore.getStore_id())
						&& NorrariaLifeApplication.instance
								.isShowHomeActivityBanner())
					homeFactory.getHomeActivityBanner(currentStore
							.getStore_id());
			}
			break;

		case 6077:
			if (mActivity != null) {
				// Each red point is shown only when its key is in the map filled by HomeFactory;
				// BALANCE or COUPON both light the Me tab.
				if (HomeFactory.redHashMap.containsKey("HOME"))
					((MainActivity) mActivity).showHomeRedPoint(true);
				if (HomeFactory.redHashMap.containsKey("REDBAG"))
					((MainActivity) mActivity).showHongRedPoint(true);
				if (HomeFactory.redHashMap.containsKey("ORDER"))
					((MainActivity) mActivity).showOrderRedPoint(true);
				if (HomeFactory.redHashMap.containsKey("BALANCE")
						|| HomeFactory.redHashMap.containsKey("COUPON"))
					((MainActivity) mActivity).showMeRedPoint(true);
			}
			break;

		case 6078:
			FiveEvaluationBean evaluation = (FiveEvaluationBean) object;
			// The rating prompt appears only when the server asks for it and the count is 0 or
			// less; a positive count turns off future checks.
			if (evaluation != null && evaluation.isDisplay()
					&& evaluation.getCount() <= 0) {
				barDialog(evaluation);
			} else {
				if (evaluation.getCount() > 0)
					ValueStorage.put("need_evaluation", false);
			}
			break;

		case 6079:
			// "-1" is the no-pending-uid marker checked by getHomeData, so the invite rate is not
			// sent again.
			ValueStorage.put("save_inviterate_suceess_uid", "-1");
			break;

		case 6083:
			// Any previous share dialog is closed first, so only one exists at a time.
			if (shareDialog != null) {
				shareDialog.dismiss();
				shareDialog = null;
			}
			homeShare = new HomeShareDialog(mActivity, homeFactory,
					currentStore.getStore_id(), (String) object);
			shareDialog = homeShare.homeShareDialog();
			shareMsg = (String) object;
			showShareDialog();
			break;

		default:
			break;
		}
	}

	private Dialog shareDialog;

	private HomeShareDialog homeShare;

	private HomeFactory homeFactory;

	/** 首页需要弹出dialog时保存msg */
	public static String shareMsg = "";

	/**
	 * Shows the pending share dialog only while the home tab (position 0) is current, and clears
	 * shareMsg so it is shown at most once.
	 */
	public void showShareDialog() {
		if (MainActivity.currPosition == 0 && !TextUtils.isEmpty(shareMsg)
				&& shareDialog != null && !shareDialog.isShowing()) {
			shareDialog.show();
			shareMsg = "";
		}
	}

	public void refreshDialogData() {
		if (homeShare != null && shareDialog != null && shareDialog.isShowing()) {
			homeShare.refreshData();
		}
	}

	private ArrayList<Banner> banners;

	private ArrayList<CategoryBean> categoryBeans;

	private ArrayList<Store> mStores;

	/**
	 * 更新主页信息
	 */
	private void setHomeView(HomeInfo homeInfo, boolean cache) {
		// A null result clears store state and falls back to the empty view.
		if (homeInfo == null) {
			storeId = null;
			currentStore = null;
			showEmptyView();
		} else {
			// INVISIBLE rather than GONE so the sticky bar keeps its size while the new content is
			// built; setCategoryLayoutParams later sets its real state.
			featureCategoryTop.setVisibility(View.INVISIBLE);

			NumCornerManager.getInstance().changeStore();
			banners = homeInfo.getBanners();
			if (banners != null) {
				pagerAdapter4Banner = new PagerAdapter4IndexBanner(mActivity,
						banners);
				viewPager.setAdapter(pagerAdapter4Banner);
				pagerAdapter4Banner.setmPagerClickListener(this);
				viewPager.setOnPageChangeListener(pageChangeListener);
				generatePageControl(0);
			}
			categoryBeans = homeInfo.getCategoryBeans();
			ArrayList<Store> stores = homeInfo.getStores();
			// The store list is only taken when no store is chosen yet, meaning a location-based
			// load; a store-based reload keeps the earlier list.
			if (currentStore == null && (stores != null && stores.size() > 0)) {
				mStores = stores;
				MainActivity.stores = stores;
			}
			setCurrentStore();
			if (currentStore != null) {
				TCAgent.onEvent(mActivity, "首页", currentStore.getStore_name());
			}
			if (indexSnapView != null) {
				// The previous snapshot is destroyed before a new one is built, so only one is
				// alive.
				indexSnapView.destroy();
				indexSnapView = null;
			}

			indexSnapView = new IndexSnapView(mActivity, mView, currentStore,
					homeInfo);
			// Events are added after 25 ms and tabs after 50 ms, so each runs in a later message
			// and in that order.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					threadAddView();

				}
			}, 25);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					threadAddView2(cache);

				}
			}, 50);
			image4StoreDown.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the homeInfo field when it runs, so it uses whichever result was applied last.
	 */
	private void threadAddView() {
		IndexViewUtil.addEvents(mActivity, eventsLinearLayout,
				homeInfo.getBlock(), this, this);
	}

	private void threadAddView2(boolean cache) {
		spaceTop = 0;
		addTabView(homeInfo);
		showHomeView();
		attchCar();
		if (!cache) {
			// Only a network result triggers the bar, and only the first one for this fragment
			// instance; it is hidden again after 10 seconds.
			if (topAddressShow == 0) {
				topAddressShow = 1;
				showTopAddressView();
				handler.sendEmptyMessageDelayed(topAddressMessageId,
						topAddressShowTime);
			}
		}
		// On the very first load ever, the preference flag is stored as false and the store
		// address view is toggled once.
		if (ValueStorage.getBoolean(
				FIRST_VISABLE_MARKET_ADDRESS, true)) {
			ValueStorage.put(
					FIRST_VISABLE_MARKET_ADDRESS, false);
			((MainActivity) mActivity)
					.changeMarketAddressViewState(image4StoreDown);
		}
	}

	/**
	 * 主页刷新时更新当前店铺数据
	 */
	private void setCurrentStore() {
		// With no store list the current store is left as it was.
		if (mStores == null || mStores.size() < 1)
			return;
		int size = mStores.size();
		for (int index = 0; index < size; index++) {
			Store store = mStores.get(index);
			// The first store marked "1" becomes current; if none is marked, the previous current
			// store is kept.
			if (store.getCurrent().equals("1")) {
				currentStore = store;
				break;
			}
		}
		setCurrentStoreView();
	}

	/**
	 * 切换超市
	 * 
	 * @param store
	 */
	public void setCurrentStore(Store store) {
		// Choosing the store that is already current does nothing; a different store clears
		// homeInfo so the next results are treated as a first load.
		if (store != null
				&& (currentStore == null || !currentStore.getStore_id().equals(
						store.getStore_id()))) {
			homeInfo = null;
			currentStore = store;
			mStore = store;
			setCurrentStoreView();
			getHomeData(true);
		}

	}

	/**
	 * 展示当前超市信息
	 */
	public void setCurrentStoreView() {
		// Keeps mStore, the label and MainActivity in step whenever the current store changes.
		if (currentStore == null || mActivity == null)
			return;
		mStore = currentStore;
		textView4CurrentStore.setText(currentStore.getStore_name());
		((MainActivity) mActivity).storeChanged(currentStore);
	}

	/**
	 * 展示定位失败View
	 */
	public void showFailedLocationView() {
		// 不可点击
		image4StoreDown.setVisibility(View.GONE);
		nullFeature(8);
		hideHttpErrorView();
		scrollView.setVisibility(View.GONE);
		hideEmptyView();
		view4LocationFailed.setVisibility(View.VISIBLE);

		((MainActivity) mActivity).setMarketState(IndexMarketFragment.LOCATION_ERROR);

		// 设置文本框
		textView4CurrentStore.setText("寻找超市中");
		// Only null is checked because hideFailedView clears the field after it recycles the
		// bitmap.
		if (bitmap4Failed == null) {
			// 设置显示图片
			try {
				bitmap4Failed = BitmapDecodeUtil.decodeResIdBitmap(mActivity,
						R.drawable.img_location_faile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		image4LocationFailed.setImageBitmap(bitmap4Failed);
	}

	/**
	 * Recycles the bitmap so the picture is not held while the view is hidden; the next show
	 * decodes it again.
	 */
	private void hideFailedView() {
		view4LocationFailed.setVisibility(View.GONE);
		if (bitmap4Failed != null && !bitmap4Failed.isRecycled()) {
			bitmap4Failed.recycle();
			bitmap4Failed = null;
		}
	}

	public void showEmptyView() {
		image4StoreDown.setVisibility(View.GONE);
		nullFeature(8);
		scrollView.setVisibility(View.GONE);
		hideFailedView();
		hideHttpErrorView();
		emtpyLayout.setVisibility(View.VISIBLE);
		textView4CurrentStore.setText("周边无可配送的超市");
		((MainActivity) mActivity).setMarketState(IndexMarketFragment.EMPTY_MARKETS);
		// Decodes again when the bitmap was recycled, so a cleared or recycled field is never set
		// on the image view.
		if (bitmap4Empty == null || bitmap4Empty.isRecycled()) {
			// 设置显示图片
			try {
				bitmap4Empty = BitmapDecodeUtil.decodeResIdBitmap(mActivity,
						R.drawable.address_no_data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		image4Empty.setImageBitmap(bitmap4Empty);
		if (mActivity != null) {
			((MainActivity) mActivity).showCarLayout(false);
		}
	}

	private void hideEmptyView() {
		emtpyLayout.setVisibility(View.GONE);
		if (bitmap4Empty != null && !bitmap4Empty.isRecycled()) {
			bitmap4Empty.recycle();
			bitmap4Empty = null;
		}
	}

	public void showHttpErrorView() {
		image4StoreDown.setVisibility(View.GONE);
		nullFeature(8);
		scrollView.setVisibility(View.GONE);
		hideFailedView();
		hideEmptyView();
		if (currentStore == null) {
			textView4CurrentStore.setText("寻找超市失败");
		} else {
			System.out.println(currentStore.getStore_name());
			textView4CurrentStore.setText(currentStore.getStore_name());
		}

		view4HttpError.setVisibility(View.VISIBLE);

		// Without any known store list MainActivity gets the load-error state; with stores it
		// keeps the loaded state.
		if (mStores == null || mStores.size() == 0) {
			((MainActivity) mActivity).setMarketState(IndexMarketFragment.LOAD_ERROR);
		} else {
			((MainActivity) mActivity).setMarketState(IndexMarketFragment.LOAD_MARKETS);
		}

		if (bitmap4HttpErrorTip == null || bitmap4HttpErrorTip.isRecycled()) {
			// 设置显示图片
			try {
				bitmap4HttpErrorTip = BitmapDecodeUtil.decodeResIdBitmap(
						mActivity, R.drawable.http_error);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		image4HttpErrorTip.setImageBitmap(bitmap4HttpErrorTip);
		if (mActivity != null) {
			((MainActivity) mActivity).showCarLayout(false);
		}
	}

	private void hideHttpErrorView() {
		view4HttpError.setVisibility(View.GONE);
		if (bitmap4HttpErrorTip != null && !bitmap4HttpErrorTip.isRecycled()) {
			bitmap4HttpErrorTip.recycle();
			bitmap4HttpErrorTip = null;
		}
	}

	/**
	 * Called from initData; with a network or a chosen community it only hides the store arrow and
	 * leaves the screen to the first request.
	 */
	private void showNullView() {
		image4StoreDown.setVisibility(View.GONE);
		if (!NetWorkStateUtil.hasNetWorkConection(mActivity)
				&& CommunityFactory.selectCommnumityItemBean == null) {
			showFailedLocationView();
			if (mActivity != null) {
				((MainActivity) mActivity).showCarLayout(false);
			}
		}
	}

	public void showHomeView() {
		scrollView.setVisibility(View.VISIBLE);
		hideEmptyView();
		hideFailedView();
		hideHttpErrorView();
		// A new page always starts at the top.
		if (scrollView.getRefreshableView().getScrollY() > 0) {
			scrollView.getRefreshableView().scrollTo(0, 0);
		}
		if (mActivity != null) {
			((MainActivity) mActivity).showCarLayout(true);
		}
		((MainActivity) mActivity).setMarketState(IndexMarketFragment.LOAD_MARKETS);
	}

	/**
	 * 点击分类的回调
	 */
	@Override
	public void categoryClick(int position) {
		if (mActivity != null) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			// Case 0 has no break and runs on into case 2, so positions 0, 1 and 2 each log the
			// same two events; other positions log nothing.
			switch (position) {
			case 0:
				map.put("精品位置", position);
			case 2:
				map.put("精品位置", position);
				TCAgent.onEvent(mActivity, "首页", "首页分类", map);
				TCAgent.onEvent(mActivity, "进入店铺列表", "分类");
				break;
			case 1:
				map.put("精品位置", position);
				TCAgent.onEvent(mActivity, "首页", "首页分类", map);
				TCAgent.onEvent(mActivity, "进入店铺列表", "分类");
				break;
			default:
				break;
			}
			CategoryBean categoryBean = categoryBeans.get(position);
			// A category opens its URL and reports the click only when it has a URL.
			if (categoryBean != null) {
				if (!TextUtils.isEmpty(categoryBean.getUrl())) {
					Utils.fromWetResult(mActivity, categoryBean.getUrl());
					UploadData.HomeProductCategory(storeId,
							categoryBean.getId());
				}
			}
		}
	}

	/**
	 * 点击图片广告的回调
	 */
	@Override
	public void onPagerClick(int pager) {
		if (mActivity != null) {
			TCAgent.onEvent(mActivity, "首页", "Banner图片");
			// The page index from the adapter is used directly as an index into the same banners
			// list the adapter was built from.
			Banner info = (Banner) banners.get(pager);
			if (info != null && !TextUtils.isEmpty(info.getUrl())) {
				UploadData.homePageData(info.getUrl());
				Utils.fromWetResult(mActivity, info.getUrl());
			}
		}
	}

	/**
	 * 生成图片小点
	 * 
	 * @param currentIndex
	 */
	private void generatePageControl(int currentIndex) {
		if (mActivity != null) {
			pageControl.removeAllViews();
			if (banners != null) {
				int len = banners.size();
				// No dots are drawn for one banner or none; each call rebuilds every dot,
				// highlighting the one at currentIndex.
				if (len > 1) {
					for (int i = 0; i < len; i++) {
						ImageView imageView = new ImageView(mActivity);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								DisplayUtil.dip2px(mActivity, 8.0F),
								DisplayUtil.dip2px(mActivity, 8.0F));
						// Spacing is 12 raw pixels, while the dot size is converted from 8 dp.
						params.rightMargin = 12;
						imageView.setLayoutParams(params);
						if (currentIndex == i) {
							imageView.setImageResource(R.drawable.img_yellow);
						} else {
							imageView.setImageResource(R.drawable.img_cycle);
						}
						pageControl.addView(imageView);
					}
				}
			}
		}
	}

	/**
	 * 打开商品链接或跳转到商品详情页面
	 * 
	 * @param product
	 */
	@Override
	public void productClick(int position, ProductDetailOtherBean product) {
		if (product != null && mActivity != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("精品位置", position);
			TCAgent.onEvent(mActivity, "首页", "精品推荐", map);
			String url = product.getUrl();
			// A product URL takes priority; the detail page opens only without a URL and with a
			// known store.
			if (!StringUtil.isEmptyString(url)) {
				Utils.fromWetResult(mActivity, url);
			} else if (currentStore != null) {
				Intent intent = new Intent(mActivity,
						ProductDetailsActivity.class);
				intent.putExtra(HttpStringConstant.StoreId,
						StringUtil.str2Int(currentStore.getStore_id()));
				intent.putExtra(HttpStringConstant.ProductId,
						StringUtil.str2Int(product.getProduct_id()));
				intent.putExtra(HttpStringConstant.ProductName,
						product.getName());
				intent.putExtra(HttpStringConstant.ProductImg,
						product.getImage());
				intent.putExtra(HttpStringConstant.Price, product.getPrice());
				intent.putExtra(HttpStringConstant.SOLD_OUT,
						product.getSold_out());
				intent.putExtra(HttpStringConstant.Qty, product.getNum());
				startActivity(intent);
			}
		}
	}

	/**
	 * 加入购物车
	 */
	@Override
	public void carClick(ImageView imageView4Product, int position,
			ProductDetailOtherBean product) {
		ProductDetailOtherBean info = product;
		// A sold-out value of "1" blocks adding to the cart before the store check.
		if (StringUtil.equals("1", info.getSold_out())) {
			ToastUtil.showToast(mActivity, "该商品已抢光");
		} else if (currentStore == null) {
			ToastUtil.showToast(mActivity, "无法操作");
		} else {

			boolean isAdd = ((CarBaseActivity) mActivity).showPathAnimation(
					info.getImage(), imageView4Product,
					product.getProduct_id());
			// The local count rises only when the activity reports the item was added, and the new
			// count is sent as the cart quantity.
			if (isAdd) {
				info.setNum(info.getNum() + 1);
				ShopDetailBean bean = new ShopDetailBean();
				bean.setProduct_id(StringUtil.str2Int(info.getProduct_id()));
				bean.setStore_id(StringUtil.str2Int(currentStore.getStore_id()));
				bean.setPrice(info.getPrice());
				bean.setOriginal_price(info.getOriginal_price());
				bean.setQty(info.getNum());
				bean.setName(info.getName());
				((CarBaseActivity) mActivity).updateCarItem(bean);
			}
		}
	}

	public void getRedPoint() {
		// Red points are only requested for a logged-in user; the reply arrives as request 6077.
		if (UserFactory.hasLogin()) {
			if (homeFactory == null) {
				homeFactory = new HomeFactory(this);
			}
			homeFactory.getRedpointList(new StringBuilder(String
					.valueOf(UserFactory.currentUser.getId())).toString());
		}
	}

	@Override
	public void onDestroy() {
		// Clears the static store so no other class sees the store of a destroyed fragment.
		mStore = null;
		super.onDestroy();
	}

	/**
	 * 首页5星评价弹框
	 * 
	 * @param evaluation
	 */
	private void barDialog(final FiveEvaluationBean evaluation) {

		final CustomDialog dialog = new CustomDialog(mActivity,
				R.layout.dialog_bar, R.style.DialogStyle);
		// Touching outside does not close the dialog; it closes through the three buttons, each of
		// which also stores need_evaluation as false.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelOnBackClick(true);
		dialog.setCancelable(false);

		TextView title = (TextView) dialog.findViewById(R.id.dialog_bar_title);
		TextView content = (TextView) dialog
				.findViewById(R.id.dialog_bar_content);
		Button evaluationBtn = (Button) dialog
				.findViewById(R.id.dialog_bar_evaluation);
		Button feedBackBtn = (Button) dialog
				.findViewById(R.id.dialog_bar_feedback);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_bar_cancel);

		title.setText(evaluation.getTitle());
		content.setText(evaluation.getContent());

		evaluationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
				ValueStorage.put(
						"need_evaluation", false);
				// The uid is stored before it is sent, so getHomeData resends it if this request
				// does not succeed.
				ValueStorage.put(
						"save_inviterate_suceess_uid",
						new StringBuilder(String
								.valueOf(UserFactory.currentUser.getId()))
								.toString());
				homeFactory.saveInviteRate(new StringBuilder(String
						.valueOf(UserFactory.currentUser.getId())).toString());
				Intent i = Utils.getIntent(mActivity);
				boolean b = Utils.judge(mActivity, i);
				if (!b) {
					mActivity.startActivity(i);
				}
			}
		});

		feedBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
				ValueStorage.put(
						"need_evaluation", false);
				Intent intent = new Intent(mActivity, FeedBackActivity.class);
				mActivity.startActivity(intent);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
				ValueStorage.put(
						"need_evaluation", false);
			}
		});

		dialog.show();
	}

	private void hideTopAddressView() {
		// Skips the call while an animation is running or when the bar is already gone.
		if (addressAnimationing || View.GONE == view4TopAddress.getVisibility())
			return;
		addressAnimationing = true;
		NorrariaTranslateAnimationUtil.hideToTop(view4TopAddress,
				addressAnimationTime, new NorrariaAnimationListener() {

					@Override
					public void animaitonEnd(Animation animation) {
						addressAnimationing = false;
					}
				});
	}

	private void showTopAddressView() {
		if (addressAnimationing
				|| View.VISIBLE == view4TopAddress.getVisibility())
			return;
		addressAnimationing = true;
		NorrariaTranslateAnimationUtil.showFromTop(view4TopAddress,
				addressAnimationTime, new NorrariaAnimationListener() {

					@Override
					public void animaitonEnd(Animation animation) {
						addressAnimationing = false;
					}
				});
	}

	public void setNewLocation(CommnumityItemBean community) {
		// Every store-related field is cleared first, so even a null community leaves the fragment
		// with no store and the content hidden.
		storeId = null;
		mStore = null;
		currentStore = null;
		mStores = null;
		homeInfo = null;
		MainActivity.stores = null;
		scrollView.setVisibility(View.GONE);
		if (community == null || mActivity == null)
			return;
		String cityName = "";
		String city = community.getCity_name();
		if (!StringUtil.isEmptyString(city)) {
			cityName = city;
		}
		String region = community.getRegion();
		if (!StringUtil.isEmptyString(region)) {
			cityName += region;
		}
		String communityName = "";
		if (!StringUtil.isNull(community.getName())) {
			communityName = community.getName();
		}
		// The street stands in when the name is empty; for example, city "A", region "B", no name,
		// street "C" and address "D" display "当前地址：ABCD".
		if (StringUtil.isEmptyString(communityName)) {
			communityName = community.getStreet();
		}
		String address = community.getAddress();
		if (!StringUtil.isEmptyString(address)) {
			communityName += address;
		}
		text4TopAddress.setText("当前地址：" + cityName + communityName);
		if (CommunityFactory.selectCommnumityItemBean != null) {
			((MainActivity) mActivity).goneLocationingFragment(false);
		}
		textView4CurrentStore.setText("寻找超市中");
		// getHomeData creates homeFactory before any early return, so it is not null for the
		// evaluation check that follows.
		getHomeData(true);
		if (ValueStorage.getBoolean(
				"need_evaluation", true) && UserFactory.hasLogin()) {
			homeFactory.isNeedEvaluation();
		}
	}

	/**
	 * Every vertical scroll re-checks whether the sticky category bar should show.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		setCategoryLayoutParams();
	}

	@Override
	public void urlClick(IndexTopic indexTopic, String url) {
		if (!StringUtil.isEmptyString(url)) {
			Utils.fromWetResult(mActivity, url);
		}
	}

	/**
	 * The cart bar is attached only with a store and a scroll view to follow.
	 */
	public void attchCar() {
		if (mActivity != null && currentStore != null
				&& observableScrollView != null) {
			((MainActivity) mActivity).showCarLayout(currentStore.getStore_id(),
					observableScrollView, this);
			attachToView();
		}
	}

	public void attachToView() {
		if (mActivity != null
				&& ((MainActivity) mActivity).carBottomView != null) {
			((MainActivity) mActivity).carBottomView.attachToScrollView(
					observableScrollView, null, this);
		}
	}

	int spaceTop = 0;

	/**
	 * Makes the category bar stick to the top: the in-scroll bar is placed on the placeholder, and
	 * the top copy is shown once the page scrolls past it.
	 */
	public void setCategoryLayoutParams() {
		spaceTop = view4CategorySpace.getTop();
		// A top of 0 means the placeholder has not been laid out, so nothing is changed until a
		// later call.
		if (spaceTop == 0) {
			return;
		}
		if (View.GONE == featureCategory.getVisibility()) {
			featureCategoryTop.setVisibility(View.GONE);
			return;
		}
		topMargin = featureCategoryLayoutParams.topMargin;
		if (topMargin != spaceTop) {
			featureCategoryLayoutParams.topMargin = spaceTop;
			featureCategory.setLayoutParams(featureCategoryLayoutParams);
		}
		int y = observableScrollView.getScrollY();
		int x = featureCategoryScroll.getScrollX();
		int xTop = featureCategoryScrollTop.getScrollX();
		// Example: placeholder top 900 and scroll 950 show the top copy; the bar that was visible
		// before the switch passes its horizontal offset to the other.
		if (y >= spaceTop) {
			if (featureCategoryTop.getVisibility() != View.VISIBLE) {
				featureCategoryTop.setVisibility(View.VISIBLE);
				if (xTop != x) {
					featureCategoryScrollTop.scrollTo(x, 0);
				}
			} else {
				if (xTop != x) {
					featureCategoryScroll.scrollTo(xTop, 0);
				}
			}
		} else {
			if (featureCategoryTop.getVisibility() == View.VISIBLE) {
				if (xTop != x) {
					featureCategoryScroll.scrollTo(xTop, 0);
				}
				featureCategoryTop.setVisibility(View.GONE);
			} else {
				if (xTop != x) {
					featureCategoryScrollTop.scrollTo(x, 0);
				}
			}
		}

	}
	
	@Override
	public void onDestroyView() {
		if(indexSnapView != null)
			indexSnapView.destroy();
		// Removes every pending message and runnable, which stops the banner loop and keeps
		// delayed runnables from touching views that are being torn down.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

}
