/*
 * Shows one store's products as a pull-to-refresh list with a sliding category sidebar, and
 * reloads both when the store or category changes. ShopFactory does the fetching, and its results
 * come back through onHttpSuccess, onDBSuccess and onHttpFailed, sorted by request id. A category
 * response fills the expandable sidebar and, when no category is chosen yet, picks the first one
 * and asks for page 1 of its products. A product response replaces the list on page 1 and appends
 * to it on later pages. The callbacks and click handlers share store_id, category_id,
 * currentPageInfo, loadingMore and one loading dialog, and every request path resets some of these
 * before it calls the factory.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.ExampleAdapter;
import com.norraria.lelailife.adapter.ShopDetailAdapter;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.ShopBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.entity.ShopDetailCategoryBean;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.factory.ShopFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.MerchantDetailsActivity;
import com.norraria.lelailife.ui.activity.SearchActivity;
import com.norraria.lelailife.ui.activity.product.SwitchMarketActivity;
import com.norraria.lelailife.ui.customview.AnimatedExpandableListView;
import com.norraria.lelailife.ui.customview.ScrollDirectionListener;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.ValueStorage;
import com.galbelix.slidmenu.SlideMenu;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * Each interface is a callback hook: UIRequestDataCallBack receives factory results,
 * MarketItemOnClickListener receives a store pick, SlideMenu state and offset changes resize the
 * list, and the pull interfaces tell the SlideMenu whether the parent should handle the gesture.
 */
public class CategoriseFragment extends NorrariaFragment implements
		View.OnClickListener, UIRequestDataCallBack, SwitchMarketFragment.MarketItemOnClickListener,
		SlideMenu.OnSlideStateChangeListener, PullToRefreshBase.PullStateChange, PullToRefreshBase.PullAction {

	/** Current slide state */
	private static final String SLIDE_STATE = "SlideState";
	/** Current offset percent */
	private static final String OFFSET_PERCENT = "OffsetPercent";

	/**
	 * Root of the inflated layout; every findViewById goes through it, so initView only works
	 * after onCreateView has inflated it.
	 */
	private View mView;

	private SlideMenu mSlideMenu;
	private AnimatedExpandableListView expandListView;
	private ExampleAdapter expandAdapter;
	private TextView refreshTv;
	private RelativeLayout searchLayout;
	private PullToRefreshListView mListView;
	private ListView listView;
	private LinearLayout headLayout;
	private RelativeLayout marketLayout;
	private RelativeLayout shopCarLayout;
	private RelativeLayout tipsLayout;
	private LinearLayout tipsDeleteLayout;

	private TextView noticeText;
	private TextView loadMoreTip;
	private View loadMoreView;
	private View emptyView;

	// loading
	private ProgressBar loadMoreProgressBar;
	private RelativeLayout back;
	private RelativeLayout openBtn;
	private TextView title;

	private String storeName;// 商店名字
	/**
	 * Zero means no category is chosen yet; the category response then picks a default before
	 * products are requested.
	 */
	public int category_id;// 店家的类别ID
	/**
	 * The value -1 sends getStoreCategoryData down the default-store path, where the real id is
	 * taken from the first product response.
	 */
	public int store_id;// 店家的ID

	/**
	 * Last content offset reported by the SlideMenu; updateView takes it off the screen width to
	 * size the list.
	 */
	private int currentContentOffset;
	private float mOffsetPercent;
	private int mSlideState;
	/**
	 * Sent along with store_id on every category request.
	 */
	public int city_id;
	/**
	 * Replaced by the page-1 response and advanced by later pages; comparing its current page with
	 * its last page decides whether more pages may be fetched.
	 */
	private NorrariaPageInfo currentPageInfo;
	/**
	 * Stops the scroll listener, which fires many times near the end of the list, from sending
	 * more than one next-page request; cleared by product responses and failures.
	 */
	private boolean loadingMore = false;
	/**
	 * Single loading dialog; each request path dismisses the old one before showing a new one, so
	 * only one is on screen.
	 */
	private Dialog dialog;
	private ShopFactory factory;

	private ShopDetailAdapter adapter;
	/**
	 * The same list instance goes into ShopDetailAdapter, so appending a page and calling
	 * notifyDataSetChanged is enough to show it.
	 */
	private ArrayList<ShopDetailBean> shopBeans = new ArrayList<ShopDetailBean>();
	private ArrayList<ShopDetailBean> buyshopBeans = new ArrayList<ShopDetailBean>();

	/**
	 * Last value from pullSroll, read again by OnPullUp.
	 */
	private int headerScrollValue;

	/**
	 * Request code for SwitchMarketActivity, matched in onActivityResult.
	 */
	private int switchMarket = 99;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_shop_detail_layout, null);
		initView();
		initData();
		// Falls back to the superclass view only if inflation gave no view.
		return mView != null ? mView : super.onCreateView(inflater, container,
				savedInstanceState);

	}

	@Override
	public void initView() {

		RelativeLayout v = (RelativeLayout) mView
				.findViewById(R.id.rl_shop_list_back);
		v.setVisibility(View.GONE);

		mSlideMenu = (SlideMenu) mView.findViewById(R.id.slideMenu);
		mSlideMenu.setOnSlideStateChangeListener(this);
		mSlideMenu.setPrimaryShadowWidth(0);

		openBtn = (RelativeLayout) mView.findViewById(R.id.shop_detail_open);
		// Toggles the sidebar, but only once the category adapter has at least one group, so an
		// empty menu is never opened.
		openBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (expandAdapter != null && expandAdapter.getGroupCount() != 0) {
					if (mSlideMenu.isOpen()) {
						mSlideMenu.close(true);
					} else {
						mSlideMenu.open(false, false);
					}
				}
			}
		});

		title = (TextView) mView.findViewById(R.id.tv_shop_name);

		back = (RelativeLayout) mView.findViewById(R.id.rl_shop_list_back);
		back.setOnClickListener(this);

		marketLayout = (RelativeLayout) mView
				.findViewById(R.id.switch_market_layout);
		marketLayout.setOnClickListener(this);

		headLayout = (LinearLayout) mView.findViewById(R.id.ll_shop_list_center);
		headLayout.setOnClickListener(this);
		shopCarLayout = (RelativeLayout) mView
				.findViewById(R.id.rl_shop_list_right);
		shopCarLayout.setOnClickListener(this);

		marketLayout.setVisibility(View.VISIBLE);
		shopCarLayout.setVisibility(View.GONE);

		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.shop_detail_listview);
		// Pins the list to full screen width so updateView can later narrow it as the menu slides.
		ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
		layoutParams.width = NorrariaLifeActivity.screenWidth;
		mListView.setLayoutParams(layoutParams);

		mListView.setPullAction(this);
		mListView.setPullStateChange(this);

		// Only pull-down is enabled; further pages are fetched by the scroll listener in
		// attachToView, not by pulling from the end.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mListView.getRefreshableView();
		// Needs listView already set, because it adds the footer to it.
		setLoadMoreView();
		initPullToRefresh();
		listView.setFastScrollEnabled(false);

		expandListView = (AnimatedExpandableListView) mView
				.findViewById(R.id.shop_detail_catory_listview);

		searchLayout = (RelativeLayout) mView.findViewById(R.id.shop_detail_search);
		searchLayout.setOnClickListener(this);

		noticeText = (TextView) mView.findViewById(R.id.norraria_notice_title);
		tipsLayout = (RelativeLayout) mView.findViewById(R.id.norraria_notice_layout);
		tipsLayout.setVisibility(View.GONE);

		tipsDeleteLayout = (LinearLayout) mView.findViewById(R.id.delete_tips_layout);

		// Empty view with a retry button; it is attached to the list only when a product request
		// fails and no rows are shown.
		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_shop_detail_empty, null);
		refreshTv = (TextView) emptyView.findViewById(R.id.refresh_empty);
		refreshTv.setOnClickListener(this);

		// Must come after listView is set, since it passes listView to the host activity.
		attchCar();

		tipsDeleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stores a non-empty flag; onHttpSuccess shows tips only while this stored value
				// is empty, so dismissing hides later tips too.
				ValueStorage.put(HttpStringConstant.is_show_content, "true");
				tipsLayout.setVisibility(View.GONE);
			}
		});

		if (marketLayout == null) {
			marketLayout.setVisibility(View.GONE);
		} else {
			// The store switcher stays visible only when MainActivity knows more than one store.
			if (MainActivity.stores == null || MainActivity.stores.size() <= 1) {
				marketLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Casts the host to MainActivity, so this fragment assumes it is hosted there.
	 */
	public void attchCar(){
		if (getActivity() != null) {
			((MainActivity) getActivity()).showCarLayout(store_id + "", listView);
			attachToView();
		}
	}
	
	public void attachToView() {
		if (getActivity() != null) {
			((MainActivity) getActivity()).carBottomView.attachToListView(
					listView, new ScrollDirectionListener() {

						@Override
						public void onStartScroll(AbsListView view,
								int fisrstItem, int visibleItem, int itemCount) {
							// Fetches the next page only while pages remain and the last visible
							// row is within four of the end; e.g. first 16, visible 5, count 24
							// gives 25 >= 24, so loadMoreData runs.
							if (currentPageInfo != null && currentPageInfo.getCurrentPage() < currentPageInfo.getLastPage()) {
								if (fisrstItem + visibleItem + 4 >= itemCount) {
									loadMoreData();
								}
							}
						}

						@Override
						public void onScrollUp() {

						}

						@Override
						public void onScrollDown() {
							
						}
					});
		}
	}
	
	@Override
	public void initData() {
		// Fresh page info so paging starts again from the first page.
		currentPageInfo = new NorrariaPageInfo(0, 1);
		factory = new ShopFactory(this);

		// Nothing is requested and no refresh listener is set unless
		// IndexSupermarketFragment.mStore was set beforehand; a non-numeric store id makes
		// Integer.valueOf throw.
		if (IndexSupermarketFragment.mStore != null) {
			storeName = IndexSupermarketFragment.mStore.getStore_name();
			store_id = Integer.valueOf(IndexSupermarketFragment.mStore
					.getStore_id());
			title.setText(storeName);
			getStoreCategoryData();
			mListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// A pull from the header reloads page 1 and clears loadingMore so
							// scrolling can page again.
							if (mListView.isHeaderShown()) {
								loadingMore = false;
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								factory.getStoreCategoryProduct(store_id + "",
										category_id, 1);
							} else {
								if (currentPageInfo.getCurrentPage() == currentPageInfo
										.getLastPage()) {
									// At the last page no request is sent; the refresh spinner is
									// closed and a toast shown after one second.
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											mListView.onRefreshComplete();
											mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
											Toast.makeText(
													getActivity(),
													"已经是最后一条数据",
													Toast.LENGTH_LONG).show();
										}
									}, 1000);

								} else {
									factory.getStoreCategoryProduct(
											store_id + "", category_id,
											currentPageInfo.getCurrentPage() + 1);
								}
							}
						}
					});
		}
	}

	/**
	 * Does nothing when the store id is unchanged; otherwise it empties both adapters and hides
	 * the footer before reloading, and without an attached activity it only updates the fields.
	 */
	public void resetData(String mStoreName, int mStore_id, int mCategory_id) {
		if (store_id != mStore_id) {
			storeName = mStoreName;
			store_id = mStore_id;
			category_id = mCategory_id;
			currentPageInfo = new NorrariaPageInfo(0, 1);
			if (getActivity() != null) {
				expandAdapter = new ExampleAdapter(getActivity(),
						new ArrayList<ShopDetailCategoryBean>());
				expandListView.setAdapter(expandAdapter);
				expandAdapter.setCurrentCategoryId(category_id);
				expandAdapter.notifyDataSetChanged();
				shopBeans.clear();
				adapter = new ShopDetailAdapter(getActivity(),
						new ArrayList<ShopDetailBean>());
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Kept hidden until a product response makes it visible again.
				loadMoreView.setVisibility(View.GONE);
				getStoreCategoryData();
			}
		}
	}

	public void onCarNumChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void setLoadMoreView() {
		loadMoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.load_more, null);
		loadMoreTip = (TextView) loadMoreView.findViewById(R.id.load_more_tip);
		loadMoreProgressBar = (ProgressBar) loadMoreView
				.findViewById(R.id.load_more_progress);
		listView.addFooterView(loadMoreView);
	}

	/**
	 * Example: current page 3 and last page 3 shows the end-of-list text and hides the spinner;
	 * page 2 of 3 shows the loading text with the spinner.
	 */
	private void setLoadMoreTip() {

		if (currentPageInfo.getCurrentPage() >= currentPageInfo.getLastPage()) {
			String tip = "到底啦，更多商品即将上线";
			loadMoreTip.setText(tip);
			loadMoreProgressBar.setVisibility(View.GONE);
		} else {
			loadMoreTip.setText("正在加载数据");
			loadMoreProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks for current page + 1; the flag is cleared in onHttpSuccess or onHttpFailed for the
	 * product request.
	 */
	private void loadMoreData() {
		if (!loadingMore) {
			loadingMore = true;
			factory.getStoreCategoryProduct(store_id + "", category_id,
					currentPageInfo.getCurrentPage() + 1);
		}

	}

	/**
	 * Reloads only when attached to an activity; otherwise the id is just stored for the next
	 * load.
	 */
	public void setCategory_id(int category_id) {
		this.category_id = category_id;
		if (getActivity() != null) {
			getStoreCategoryData();
		}
	}

	/**
	 * Requests page 1 with the store id "default"; onHttpSuccess then takes the real store id from
	 * the response and asks for its categories.
	 */
	private void loadConvenienceStore() {
		if (dialog != null)
			dialog.dismiss();
		dialog = DialogUtil.showToastDialogNoClose(getActivity(), "正在加载",
				1, true);
		factory.getStoreCategoryProduct("default", category_id, 1);
	}

	/**
	 * Categories and products may be requested together, and whichever callback comes first
	 * dismisses the shared dialog.
	 */
	private void getStoreCategoryData() {
		if (dialog != null)
			dialog.dismiss();
		dialog = DialogUtil.showToastDialogNoClose(getActivity(), "正在加载",
				1, true);
		if (store_id == -1) {
			loadConvenienceStore();
		} else {

			factory.getStoreCategory(city_id, store_id);

			// With no category chosen the product request waits until the category response has
			// picked one.
			if (category_id != 0) {
				getStoreCategoryProductData();
			}
		}

	}

	private void getStoreCategoryProductData() {
		if (dialog != null)
			dialog.dismiss();
		dialog = DialogUtil.showToastDialogNoClose(getActivity(), "正在加载",
				1, true);
		factory.getStoreCategoryProduct(store_id + "", category_id, 1);
	}

	private void initPullToRefresh() {
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("更新中...");
		startLabels.setReleaseLabel("松开刷新...");
		startLabels.setLastUpdatedLabel("超市配送一小时达");
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Retry from the empty view resets paging state and reloads categories and products.
		case R.id.refresh_empty:
			loadingMore = false;
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			getStoreCategoryData();
			break;
		case R.id.shop_detail_search:
			intent = new Intent(getActivity(), SearchActivity.class);
			// The store id goes to SearchActivity as a String, while MerchantDetailsActivity below
			// receives it as an int.
			intent.putExtra(HttpStringConstant.StoreId, store_id + "");
			startActivity(intent);
			break;
		case R.id.ll_shop_list_center:
			TCAgent.onEvent(getActivity(), "商品列表操作", "进入商品详情");
			TCAgent.onEvent(getActivity(), "进入商品详情", "商品列表");

			intent = new Intent(getActivity(), MerchantDetailsActivity.class);
			intent.putExtra(HttpStringConstant.StoreId, store_id);
			intent.putExtra(HttpStringConstant.StoreName, storeName);
			startActivity(intent);
			break;
		// Only records the two analytics events; no screen is opened here.
		case R.id.rl_shop_list_right:
			TCAgent.onEvent(getActivity(), "进入购物车", "商品列表");
			TCAgent.onEvent(getActivity(), "商品列表操作", "进入购物车");

			break;
		case R.id.switch_market_layout:
			TCAgent.onEvent(getActivity(), "商品列表操作", "切换超市");
			addSwitchMarketFragment();

			break;
		default:
			break;
		}

	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (requestId) {
		case 6055:// json数据解析成功
			NorrariaPageInfo pageInfo = (NorrariaPageInfo) object;
			ShopBean bean = (ShopBean) pageInfo.getData();
			if (bean != null && !bean.equals("[]")) {
				if (pageInfo.getCurrentPage() == 1) {
					shopBeans.clear();
					shopBeans.addAll(bean.getProduct());
					currentPageInfo = pageInfo;

					adapter = new ShopDetailAdapter(getActivity(), shopBeans);
					mListView.setAdapter(adapter);
				}

				tipsLayout.setVisibility(View.GONE);
				if (!StringUtil.isNull(bean.getStore_name())) {
					title.setText(bean.getStore_name());
				}

				adapter.setStroe_Id(store_id);
				adapter.notifyDataSetChanged();
				updateGroupView();

				// Closes the pull-to-refresh header one second later, not right away.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 1000);
			}

			break;
		case 6056:// json数据解析成功
			@SuppressWarnings("unchecked")
			ArrayList<ShopDetailCategoryBean> currentList = (ArrayList<ShopDetailCategoryBean>) object;
			expandCurrentListView(currentList);
			// Default category choice: the first group's first child if it has children, else the
			// group itself; e.g. group 10 with children 11 and 12 gives 11.
			if (category_id == 0 && currentList != null
					&& currentList.size() > 0) {
				if (currentList.get(0).getChild_category() != null
						&& currentList.get(0).getChild_category().size() > 0) {
					this.category_id = currentList.get(0).getChild_category()
							.get(0).getId();
				} else {
					this.category_id = currentList.get(0).getId();
				}
				getStoreCategoryProductData();
			}
			// Opens the sidebar only when the list has entries.
			if (mSlideMenu != null && !mSlideMenu.isOpen()
					&& currentList != null && currentList.size() > 0)
				mSlideMenu.open(false, false);
			break;
		default:
			break;
		}

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (requestId) {
		case 6055:// json数据解析成功
			// Cleared first so the scroll listener can ask for the next page once this one is
			// handled.
			loadingMore = false;

			NorrariaPageInfo pageInfo = (NorrariaPageInfo) object;
			ShopBean bean = (ShopBean) pageInfo.getData();

			if (bean != null && !bean.equals("[]")) {

				// Default-store path: the store id learned from the response lets the category
				// request go out now.
				if (store_id == -1) {
					this.store_id = bean.getStore_id();
					title.setText(bean.getStore_name());
					factory.getStoreCategory(city_id, store_id);
				}

				// Page 1 rebuilds the adapter around shopBeans; a later page appends and advances
				// the current page. E.g. page 2 of 2 appends, then setLoadMoreTip shows the end
				// text and the scroll listener stops asking.
				if (pageInfo.getCurrentPage() == 1) {
					buyshopBeans.clear();
					shopBeans.clear();
					shopBeans.addAll(bean.getProduct());
					currentPageInfo = pageInfo;

					adapter = new ShopDetailAdapter(getActivity(), shopBeans);
					mListView.setAdapter(adapter);
					updateGroupView();
				} else {
					currentPageInfo.setCurrentPage(pageInfo.getCurrentPage());
					shopBeans.addAll(bean.getProduct());
				}

				if (loadMoreView.getVisibility() == View.GONE) {
					loadMoreView.setVisibility(View.VISIBLE);
				}

				if (adapter != null) {
					// No tips text hides the banner; otherwise it shows only if the user has not
					// dismissed it before.
					if (TextUtils.isEmpty(bean.getTips())) {
						tipsLayout.setVisibility(View.GONE);
					}else if(TextUtils.isEmpty(ValueStorage.getString(HttpStringConstant.is_show_content))){
						tipsLayout.setVisibility(View.VISIBLE);
						noticeText.setText(bean.getTips());
					}else {
						tipsLayout.setVisibility(View.GONE);
					}
					if (!StringUtil.isNull(bean.getStore_name())) {
						title.setText(bean.getStore_name());
					}

					adapter.setStroe_Id(store_id);
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
					setLoadMoreTip();
				}

			}
			break;
		case 6056:// json数据解析成功

			@SuppressWarnings("unchecked")
			ArrayList<ShopDetailCategoryBean> currList = (ArrayList<ShopDetailCategoryBean>) object;
			expandCurrentListView(currList);

			if (category_id == 0 && currList != null && currList.size() > 0) {
				if (currList.get(0).getChild_category() != null
						&& currList.get(0).getChild_category().size() > 0) {
					this.category_id = currList.get(0).getChild_category()
							.get(0).getId();
				} else {
					this.category_id = currList.get(0).getId();
				}
				getStoreCategoryProductData();
			}
			// Unlike onDBSuccess this opens the sidebar even for an empty list.
			if (mSlideMenu != null && !mSlideMenu.isOpen()) {
				mSlideMenu.open(false, false);
			}
			break;
		case 6026:
			// Shows the returned message, empties buyshopBeans and redraws the rows.
			ToastUtil.showToast(getActivity(), object.toString());
			int size = buyshopBeans.size();
			for (int i = 0; i < size; i++) {
			}
			buyshopBeans.clear();

			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		if (dialog != null) {
			dialog.dismiss();
		}
		mListView.onRefreshComplete();
		if (object == null) {
			if (requestId == 6055) {
				loadingMore = false;
			}
			return;
		}
		// The payload is cast to String here, so any non-null failure object is expected to be
		// text.
		if (!StringUtil.isEmptyString((String) object))
			ToastUtil.showToast(getActivity(), object.toString());
		switch (requestId) {
		case 6055:
			loadingMore = false;
			// The empty view with its retry button is set only when the list has no rows.
			if (adapter == null || adapter.getCount() == 0) {
				mListView.setEmptyView(emptyView);
			}

			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == switchMarket) {
				setCurrentStore(data);
			}
		}
	}

	public void addSwitchMarketFragment() {
		Intent intent = new Intent(getActivity(), SwitchMarketActivity.class);
		startActivityForResult(intent, switchMarket);
	}

	/**
	 * Tells MainActivity the new store, resets category_id to 0 and requests page-1 products and
	 * categories; the category response then picks a default category and requests products again.
	 */
	private void setCurrentStore(Intent data) {
		if (data != null) {
			String storeId = data.getStringExtra(HttpStringConstant.StoreId);
			((MainActivity) getActivity())
					.resetStoreId(StringUtil.str2Int(storeId));

			storeName = data.getStringExtra(HttpStringConstant.StoreName);
			if (dialog != null)
				dialog.dismiss();
			dialog = DialogUtil.showToastDialogNoClose(getActivity(), "正在加载",
					1, true);
			this.store_id = StringUtil.str2Int(storeId);
			category_id = 0;
			factory.getStoreCategoryProduct(store_id + "", category_id, 1);
			factory.getStoreCategory(city_id, store_id);
			title.setText(storeName);
		}
	}

	// 实现切换店家的接口
	@Override
	public void setCurrentStore(Store store) {
		if (store != null && !store.getStore_id().equals(String.valueOf(store_id))) {
			MainActivity.tempStore = store;
			if (dialog != null)
				dialog.dismiss();
			dialog = DialogUtil.showToastDialogNoClose(getActivity(), "正在加载",
					1, true);

			this.store_id = StringUtil.str2Int(store.getStore_id());
			category_id = 0;
			// With category_id at 0 this asks only for categories; products follow once a default
			// category is chosen.
			getStoreCategoryData();
			storeName = store.getStore_name();
			title.setText(storeName);
		}
	}

	// 展开当期ListView
	private void expandCurrentListView(final ArrayList<ShopDetailCategoryBean> currList) {
		if (currList == null || "[]".equals(currList))
			return;
		if (mSlideMenu != null && !mSlideMenu.isOpen()) {
			mSlideMenu.open(false, false);
		}
		if (getActivity() != null) {
			expandAdapter = new ExampleAdapter(getActivity(), currList);
			expandListView.setAdapter(expandAdapter);
			expandAdapter.setCurrentCategoryId(category_id);
			expandAdapter.notifyDataSetChanged();

			// Only group ids are compared, so if category_id is a child id every group collapses
			// here; updateGroupView expands the parent later.
			for (int i = 0; i < currList.size(); i++) {
				if (((ShopDetailCategoryBean) expandAdapter.getGroup(i)).getId() == category_id)
					expandListView.expandGroupWithAnimation(i);// 用来设置指定group是否展开
				else {
					expandListView.collapseGroupWithAnimation(i);
				}
			}

			// Accordion behaviour: expanding one group collapses all others.
			expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				public void onGroupExpand(int groupPosition) {
					for (int i = 0; i < currList.size(); i++) {
						if (groupPosition != i) {
							expandListView.collapseGroupWithAnimation(i);
						}
					}
				}
			});

			// Loads products only when the clicked group's id differs, then toggles its expansion;
			// returning true skips the list's default group handling.
			expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				public boolean onGroupClick(ExpandableListView parent,
						View v, int groupPosition, long id) {
					expandListView.setSelectedGroup(groupPosition);

					if (category_id != currList.get(groupPosition).getId()) {
						category_id = currList.get(groupPosition).getId();
						expandAdapter.setCurrentCategoryId(category_id);
						expandAdapter.notifyDataSetChanged();
						if (dialog != null)
							dialog.dismiss();
						dialog = DialogUtil.showToastDialogNoClose(
								getActivity(), "正在加载", 1, true);
						factory.getStoreCategoryProduct(store_id + "",
								category_id, 1);
						UploadData.productCategory(store_id, category_id);
					}

					if (expandListView.isGroupExpanded(groupPosition)) {
						expandListView.collapseGroupWithAnimation(groupPosition);
					} else {
						expandListView.expandGroupWithAnimation(groupPosition);
					}
					return true;
				}
			});

			expandListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						// Always reloads page 1 for the tapped child, even if it is already the
						// current category.
						public boolean onChildClick(
								ExpandableListView parent, View v,
								int groupPosition, int childPosition,
								long id) {
							category_id = currList.get(groupPosition).getChild_category()
									.get(childPosition).getId();
							expandAdapter.setCurrentCategoryId(category_id);
							expandAdapter.notifyDataSetChanged();
							if (dialog != null)
								dialog.dismiss();
							dialog = DialogUtil.showToastDialogNoClose(
									getActivity(), "正在加载", 1, true);
							factory.getStoreCategoryProduct(store_id + "",
									category_id, 1);
							UploadData.productCategory(store_id, category_id);
							return false;
						}
					});

		}

	}

	// 通过当前的category_id更新groupView
	private void updateGroupView() {
		if (expandAdapter != null) {
			for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
				ShopDetailCategoryBean bean = (ShopDetailCategoryBean) expandAdapter.getGroup(i);

				if (bean.getId() == category_id) {
					expandAdapter.setSelectedPosition(i, 0);
					expandAdapter.notifyDataSetChanged();
					return;
				}

				for (int j = 0; bean.getChild_category() != null && j < bean.getChild_category().size(); j++) {
					if (bean.getChild_category().get(j).getId() == category_id) {
						for (int k = 0; k < expandAdapter.getGroupCount(); k++) {
							if (k == i) {
								expandListView.expandGroup(k);
							} else {
								expandListView.collapseGroup(k);
							}
						}

						expandAdapter.setCurrentCategoryId(category_id);
						expandAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	@Override
	public void onSlideStateChange(int state) {
		mSlideState = state;
		updateView();
	}

	@Override
	public void onSlideOffsetChange(float percent, int offset) {
		mOffsetPercent = percent;
		currentContentOffset = offset;
		updateView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putFloat(OFFSET_PERCENT, mOffsetPercent);
		outState.putInt(SLIDE_STATE, mSlideState);
	}

	/** 改变滑动过程中的ListView width */
	private void updateView() {
		SlideMenu.LayoutParams layoutParams = new SlideMenu.LayoutParams(
				NorrariaLifeActivity.screenWidth - currentContentOffset,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.rightMargin = 0;
		mListView.setLayoutParams(layoutParams);
	}

	public void onChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void OnPullStateChanged(float mValue) {
		mSlideMenu.setParentAction(true);
	}

	@Override
	public void OnPullUp() {
		if (headerScrollValue < 0) {
			mSlideMenu.setParentAction(true);
		} else {
			mSlideMenu.setParentAction(false);
		}
	}

	@Override
	public void pullSroll(int value) {
		headerScrollValue = value;
		if (value < 0) {
			mSlideMenu.setParentAction(true);
		} else {
			mSlideMenu.setParentAction(false);
		}
	}

	@Override
	public void refreshData() {
		onCarNumChanged();
	}
}
