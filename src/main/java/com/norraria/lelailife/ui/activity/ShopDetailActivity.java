/*
 * Shows a store's products in a paged pull-to-refresh list beside a sliding category menu,
 * fetching data through ShopFactory and handling replies in onHttpSuccess and onDBSuccess, both
 * keyed by request id. initData reads the store, category and city from the Intent and calls
 * getStoreCategoryData. If no category is set when the category reply arrives, the first child of
 * the first group (or the group itself) is chosen and page 1 of its products is requested. A
 * page-1 reply replaces the list; later pages append. currentPageInfo and the loadingMore flag are
 * shared by scroll-triggered loading and pull-to-refresh. One dialog field is dismissed and
 * replaced before each request and dismissed again in every callback, and slide-menu offsets
 * resize the list through updateView.
 */
package com.norraria.lelailife.ui.activity;

import android.annotation.SuppressLint;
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
import com.norraria.lelailife.entity.ShopDetailCategoryChildrenBean;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.factory.ShopFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.ui.activity.product.CarBaseActivity;
import com.norraria.lelailife.ui.activity.product.SwitchMarketActivity;
import com.norraria.lelailife.ui.customview.AnimatedExpandableListView;
import com.norraria.lelailife.ui.customview.CarBottomView;
import com.norraria.lelailife.ui.customview.ScrollDirectionListener;
import com.norraria.lelailife.ui.fragment.tab4main.SwitchMarketFragment;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.ValueStorage;
import com.galbelix.slidmenu.SlideMenu;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * 店铺商品列表
 */
public class ShopDetailActivity extends CarBaseActivity implements
        android.view.View.OnClickListener, UIRequestDataCallBack,
        SwitchMarketFragment.MarketItemOnClickListener,
        SlideMenu.OnSlideStateChangeListener, PullToRefreshBase.PullStateChange, PullToRefreshBase.PullAction {

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState for the slide offset and
     * slide state.
     */
    private final static String OFFSET_PERCENT = "OffsetPercent";
    private final static String SLIDE_STATE = "SlideState";
    private ListView listView;
    private LinearLayout tipsDeleteLayout;
    private RelativeLayout tipsLayout, shopCarLayout;
    private RelativeLayout searchLayout, marketLayout;
    private TextView noticeText, title;
    private RelativeLayout back;
    private LinearLayout headLayout;
    private TextView refreshTv;
    private PullToRefreshListView mListView;
    private AnimatedExpandableListView expandListView;
    /**
     * Backs ShopDetailAdapter: a page-1 reply clears and refills it, and a later page is appended
     * to it.
     */
    private ArrayList<ShopDetailBean> shopBeans = new ArrayList<ShopDetailBean>();
    /**
     * Cleared on every page-1 network reply and on request 6026, before the adapter is notified.
     */
    private ArrayList<ShopDetailBean> buyshopBeans = new ArrayList<ShopDetailBean>();
    private ShopDetailAdapter adapter;
    private ShopFactory factory;
    /**
     * store_id -1 selects the convenience path, which requests products for the "default" store
     * and then adopts the store id from the reply. category_id 0 means no category is chosen yet.
     * city_id falls back to 11 when the Intent has no CityId.
     */
    private int store_id, category_id, city_id;
    private RelativeLayout openBtn;
    private View emptyView;
    private Dialog dialog;
    private String storeName;
    private ExampleAdapter expandAdapter;
    /**
     * Blocks duplicate next-page requests from scrolling. loadMoreData sets it; a 6055 reply, a
     * 6055 failure, a header refresh and the empty-view retry clear it.
     */
    private boolean loadingMore = false;
    /**
     * Request code for SwitchMarketActivity, matched in onActivityResult.
     */
    private int switchMarket = 99;
    /**
     * A page-1 reply replaces the whole object, while a later page only updates its current page,
     * so the last page always comes from the most recent page-1 reply.
     */
    private NorrariaPageInfo currentPageInfo;
    private View loadMoreView;
    private TextView loadMoreTip;
    private ProgressBar loadMoreProgressBar;
    /**
     * Last value passed to pullSroll, read by OnPullUp.
     */
    private int headerScrollValue;
    private float mOffsetPercent;
    private int mSlideState;
    /**
     * Content offset reported by the slide menu; updateView subtracts it from screenWidth to size
     * the list.
     */
    private int currentContentOffset;
    private SlideMenu mSlideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail_layout);
        TCAgent.onEvent(this, "商品列表操作", "进入店铺详情");
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // setContentView triggers onContentChanged, so the slide menu is found and wired here as
        // soon as the layout exists.
        mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
        mSlideMenu.setCarBaseActivity(this);
        mSlideMenu.setOnSlideStateChangeListener(this);
        mSlideMenu.setPrimaryShadowWidth(0);
        openBtn = (RelativeLayout) findViewById(R.id.shop_detail_open);
        openBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The open button does nothing until a category reply has produced an adapter with
                // at least one group.
                if (expandAdapter == null || expandAdapter.getGroupCount() == 0) {
                    return;
                }
                if (mSlideMenu.isOpen()) {
                    mSlideMenu.close(true);
                } else {
                    mSlideMenu.open(false, false);
                }
            }
        });
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.tv_shop_name);
        back = (RelativeLayout) findViewById(R.id.rl_shop_list_back);
        back.setOnClickListener(this);
        marketLayout = (RelativeLayout) findViewById(R.id.switch_market_layout);
        marketLayout.setOnClickListener(this);
        headLayout = (LinearLayout) findViewById(R.id.ll_shop_list_center);
        headLayout.setOnClickListener(this);
        shopCarLayout = (RelativeLayout) findViewById(R.id.rl_shop_list_right);
        shopCarLayout.setOnClickListener(this);
        marketLayout.setVisibility(View.VISIBLE);

        //隐藏购物车
        shopCarLayout.setVisibility(View.GONE);

        mListView = (PullToRefreshListView) findViewById(R.id.shop_detail_listview);
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // The list starts at full screen width; updateView narrows it later as the menu slides.
        params.width = screenWidth;
        mListView.setLayoutParams(params);
        mListView.setPullAction(this);
        mListView.setPullStateChange(this);
        // Starts with only pull-up loading enabled. Refresh paths switch to PULL_FROM_START once a
        // refresh runs or the last page is reached.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = mListView.getRefreshableView();
        // Needs listView from getRefreshableView, and adds the footer before any adapter is set.
        setLoadMoreView();
        initPullToRefresh();
        listView.setFastScrollEnabled(false);
        expandListView = (AnimatedExpandableListView) findViewById(R.id.shop_detail_catory_listview);
        searchLayout = (RelativeLayout) findViewById(R.id.shop_detail_search);
        searchLayout.setOnClickListener(this);
        noticeText = (TextView) findViewById(R.id.norraria_notice_title);
        tipsLayout = (RelativeLayout) findViewById(R.id.norraria_notice_layout);
        tipsLayout.setVisibility(View.GONE);
        tipsDeleteLayout = (LinearLayout) findViewById(R.id.delete_tips_layout);
        // Inflated without a parent; it is shown only when a 6055 failure leaves the list empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.activity_shop_detail_empty, null);
        refreshTv = (TextView) emptyView.findViewById(R.id.refresh_empty);
        refreshTv.setOnClickListener(this);

        carBottomView = (CarBottomView) findViewById(R.id.car_bottom_shop_detail_layout);
        carBottomView.setVisibility(View.VISIBLE);
        // Scroll-based paging, separate from pull-to-refresh, that runs only while pages remain.
        carBottomView.attachToListView(listView, new ScrollDirectionListener() {
            @Override
            public void onStartScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (currentPageInfo != null) {
                    if (currentPageInfo.getCurrentPage() < currentPageInfo.getLastPage()) {
                        // Starts the next page when within four rows of the end, e.g. first 10 +
                        // visible 6 + 4 = 20 >= total 20 calls loadMoreData.
                        if ((firstVisibleItem + visibleItemCount + 4) >= totalItemCount) {
                            loadMoreData();
                        }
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
        tipsDeleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stores "true" under is_show_content; onHttpSuccess shows tips only while that
                // stored string is empty, so dismissing the tip keeps it hidden on later loads.
                ValueStorage.put(HttpStringConstant.is_show_content, "true");
                tipsLayout.setVisibility(View.GONE);
            }
        });

        if (marketLayout == null) {
            marketLayout.setVisibility(View.GONE);
        } else {
            // The market switch stays visible only when MainActivity.stores holds more than one
            // store.
            if (MainActivity.stores != null && MainActivity.stores.size() > 1) {

            } else {
                marketLayout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {
        Intent intent = getIntent();
        // Fresh page state for this screen; the first page-1 reply replaces it.
        currentPageInfo = new NorrariaPageInfo(0L, 1);
        factory = new ShopFactory(this);
        if (intent != null) {
            storeName = intent.getStringExtra(HttpStringConstant.StoreName);
            title.setText(storeName);
            store_id = intent.getIntExtra(HttpStringConstant.StoreId, 0);
            category_id = intent.getIntExtra(HttpStringConstant.CategoryId, 0);
            city_id = intent.getIntExtra(HttpStringConstant.CityId, 11);
            // The market switch is also hidden unless the Intent's Is_Market extra is exactly "1".
            if (!"1".equals(intent.getStringExtra(HttpStringConstant.Is_Market))) {
                marketLayout.setVisibility(View.GONE);
            }

            // The cart fragment is created for the incoming store before any data request is sent.
            carFragment = newCarFragment(store_id, R.id.shop_detail_toppest_layer);
            getStoreCategoryData();
        }

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // A header pull reloads page 1 of the current category and re-enables
                // pull-from-start.
                if (mListView.isHeaderShown()) {
                    loadingMore = false;
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    factory.getStoreCategoryProduct(store_id + "", category_id, 1);
                } else {
                    // At the last page no request is sent; after one second the refresh is ended,
                    // the mode switches to pull-from-start and an end-of-data toast is shown.
                    if (currentPageInfo.getCurrentPage() == currentPageInfo.getLastPage()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                                //下拉刷新
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                Toast.makeText(ShopDetailActivity.this, "已经是最后一条数据", Toast.LENGTH_LONG).show();
                            }
                        }, 1000);
                    } else {
                        // Requests the next page directly, without setting loadingMore.
                        factory.getStoreCategoryProduct(store_id + "", category_id, currentPageInfo.getCurrentPage() + 1);
                    }
                }
            }
        });
    }

    private void setLoadMoreView() {
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        loadMoreTip = (TextView) loadMoreView.findViewById(R.id.load_more_tip);
        loadMoreProgressBar = (ProgressBar) loadMoreView.findViewById(R.id.load_more_progress);
        // The footer is added before mListView.setAdapter runs in a reply handler, as older
        // ListView versions require.
        listView.addFooterView(loadMoreView);
    }

    private void setLoadMoreTip() {
        // When the current page reaches the last page, e.g. page 3 of 3, the footer shows the end
        // message and hides the spinner; otherwise it shows the loading text and the spinner.
        if (currentPageInfo.getCurrentPage() >= currentPageInfo.getLastPage()) {
            String tip = "到底啦，更多商品即将上线";
            loadMoreTip.setText(tip);
            loadMoreProgressBar.setVisibility(View.GONE);
        } else {
            loadMoreTip.setText("正在加载数据");
            loadMoreProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadMoreData() {
        // Only one next-page request can be in flight; the flag is cleared when the 6055 reply or
        // failure arrives.
        if (!loadingMore) {
            loadingMore = true;
            factory.getStoreCategoryProduct(store_id + "", category_id,
                    currentPageInfo.getCurrentPage() + 1);
        }

    }

    private void loadConvenienceStore() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", 1, true);
        // Uses the literal store key "default", page 1; onHttpSuccess then takes the real store id
        // from the reply and requests its categories.
        factory.getStoreCategoryProduct("default", category_id, 1);

    }

    private void getStoreCategoryData() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", 1, true);
        // Categories are always requested for a real store. Products are requested now only if a
        // category is already known; otherwise the 6056 reply picks one and requests them.
        if (store_id == -1) {
            loadConvenienceStore();
        } else {
            factory.getStoreCategory(city_id, store_id);
            if (category_id != 0) {
                // Replaces the dialog shown a few steps earlier with a new one.
                getStoreCategoryProductData();
            }
        }
    }

    private void getStoreCategoryProductData() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", 1, true);
        factory.getStoreCategoryProduct(store_id + "", category_id, 1);
    }

    private void initPullToRefresh(){
        // getLoadingLayoutProxy(true, false) sets labels on the start (header) loading layout
        // only.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("更新中...");
        startLabels.setReleaseLabel("松开刷新...");
        startLabels.setLastUpdatedLabel("超市配送一小时达");
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.refresh_empty:
                // Retry from the empty view resets paging and reruns the full category and product
                // load.
                loadingMore = false;
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                getStoreCategoryData();
                break;
            case R.id.shop_detail_search:
                intent = new Intent(this, SearchActivity.class);
                // The store id is sent here as a String, but as an int to MerchantDetailsActivity.
                intent.putExtra(HttpStringConstant.StoreId, store_id + "");
                startActivity(intent);
                break;
            case R.id.rl_shop_list_back:
                if (getIntent() != null) {
                    // When the screen was opened with the is_scheme extra, MainActivity is started
                    // before this activity finishes.
                    if (getIntent().hasExtra("is_scheme")) {
                        intent = new Intent(ShopDetailActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
                finish();
                break;
            case R.id.ll_shop_list_center:
                TCAgent.onEvent(this, "商品列表操作", "进入商品详情");
                TCAgent.onEvent(this, "进入商品详情", "商品列表");
                if (getIntent() != null) {
                    intent = new Intent(this, MerchantDetailsActivity.class);
                    intent.putExtra(HttpStringConstant.StoreId, store_id);
                    intent.putExtra(HttpStringConstant.StoreName, storeName);
                    startActivity(intent);
                }
                break;
            // This button is hidden in initView, so a click here only logs analytics events.
            case R.id.rl_shop_list_right:
                TCAgent.onEvent(ShopDetailActivity.this, "进入购物车", "商品列表");
                TCAgent.onEvent(this, "商品列表操作", "进入购物车");
                break;
            case R.id.switch_market_layout:
                //切换超市
                TCAgent.onEvent(this, "商品列表操作", "切换超市");
                addSwitchMarketFragment();
                break;
        }
    }

    @Override
    public void onDBSuccess(int requestId, Object object) {
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (requestId) {
            case 6055:
                //数据结构：返回LelaiPageInfo<ShopBean>
                NorrariaPageInfo pageInfo = (NorrariaPageInfo) object;
                ShopBean bean = (ShopBean) pageInfo.getData();
                if (bean == null || bean.equals("[]")) {
                    return;
                }
                // Non-first pages from this path are not appended to the list.
                if (pageInfo.getCurrentPage() == 1) {
                    shopBeans.clear();
                    shopBeans.addAll(bean.getProduct());
                    currentPageInfo = pageInfo;
                    adapter = new ShopDetailAdapter(this, shopBeans);
                    mListView.setAdapter(adapter);
                }
                tipsLayout.setVisibility(View.GONE);
                if (!StringUtil.isNull(bean.getStore_name())) {
                    title.setText(bean.getStore_name());
                }
                adapter.setStroe_Id(store_id);
                adapter.notifyDataSetChanged();
                updateGroupView();
                //关闭pull to refresh
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 1000);
                break;
            case 6056:
                //数据结构：ArrayList<ShopDetailCategoryBean>
                final ArrayList<ShopDetailCategoryBean> list = (ArrayList<ShopDetailCategoryBean>) object;
                expandCurrentListView(list);
                // With no category chosen, takes the first group's first child id, or the group id
                // if it has no children, then loads page 1 of that category.
                if (category_id == 0 && list != null && list.size() > 0) {
                    if(list.get(0).getChild_category() != null && list.get(0).getChild_category().size() > 0){
                        category_id = ((ShopDetailCategoryChildrenBean) list.get(0).getChild_category().get(0)).getId();
                    }else {
                        category_id = list.get(0).getId();
                    }
                    getStoreCategoryProductData();
                }
                // Opens the menu for a non-empty list when it is closed.
                if (mSlideMenu != null && !mSlideMenu.isOpen() && list != null && list.size() > 0) {
                    mSlideMenu.open(false, false);
                }
                break;
        }

    }

    @Override
    public void onHttpSuccess(int requestId, Object object) {
        if (dialog != null) {
            // The dialog is dismissed only if it is showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        switch (requestId) {
            case 6055:
                //数据结构：返回LelaiPageInfo<ShopBean>
                loadingMore = false;
                NorrariaPageInfo pageInfo = (NorrariaPageInfo) object;
                ShopBean bean = (ShopBean) pageInfo.getData();
                if (bean == null || bean.equals("[]")) {
                    return;
                }

                // Convenience path: the reply supplies the real store, its name becomes the title,
                // and categories are requested for it.
                if (store_id == -1) {
                    store_id = bean.getStore_id();
                    title.setText(bean.getStore_name());
                    factory.getStoreCategory(city_id, store_id);
                }

                // A page-1 reply rebuilds the adapter. A later page only appends rows and moves
                // the current page, e.g. page 2 of last page 5 keeps scroll loading active until
                // page 5.
                if (pageInfo.getCurrentPage() == 1) {
                    buyshopBeans.clear();
                    shopBeans.clear();
                    shopBeans.addAll(bean.getProduct());
                    currentPageInfo = pageInfo;
                    adapter = new ShopDetailAdapter(this, shopBeans);
                    mListView.setAdapter(adapter);
                    updateGroupView();
                } else {
                    currentPageInfo.setCurrentPage(pageInfo.getCurrentPage());
                    shopBeans.addAll(bean.getProduct());
                }

                // No adapter means no page-1 reply has arrived yet, so tips, title and footer are
                // left unchanged.
                if (adapter != null) {
                    if (TextUtils.isEmpty(bean.getTips())) {
                        tipsLayout.setVisibility(View.GONE);
                    } else {
                        // The tip banner appears only while the user has not dismissed tips.
                        if (TextUtils.isEmpty(ValueStorage.getString(HttpStringConstant.is_show_content))) {
                            tipsLayout.setVisibility(View.VISIBLE);
                            noticeText.setText(bean.getTips());
                        } else {
                            tipsLayout.setVisibility(View.GONE);
                        }
                    }
                    if (!StringUtil.isNull(bean.getStore_name())) {
                        title.setText(bean.getStore_name());
                    }
                    adapter.setStroe_Id(store_id);
                    adapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    // Updated after every product page so the footer matches the new page
                    // position.
                    setLoadMoreTip();
                }
                break;
            case 6056:
                //数据结构：ArrayList<ShopDetailCategoryBean>
                ArrayList<ShopDetailCategoryBean> list = (ArrayList<ShopDetailCategoryBean>) object;
                expandCurrentListView(list);
                // Chooses the default category the same way as the cached path.
                if (category_id == 0 && list != null && list.size() > 0) {
                    if(list.get(0).getChild_category() != null && list.get(0).getChild_category().size() > 0){
                        category_id = ((ShopDetailCategoryChildrenBean) list.get(0).getChild_category().get(0)).getId();
                    }else {
                        category_id = list.get(0).getId();
                    }
                    getStoreCategoryProductData();
                }

                // Like the cached path, the menu opens only for a non-empty list.
                if (mSlideMenu != null && !mSlideMenu.isOpen() && list != null && list.size() > 0) {
                    mSlideMenu.open(false, false);
                }
                break;
            case 6026:
                // Shows the reply text, empties buyshopBeans and redraws the product rows.
                ToastUtil.showToast(this, object.toString());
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
        // Ends the pull animation whatever request failed.
        mListView.onRefreshComplete();
        if (requestId == 6055) {
            // Clearing the flag lets scroll loading retry after a failed page.
            loadingMore = false;
        }
        if (object != null) {
            // The error payload is cast to String and shown as a toast when it is not empty.
            if (!StringUtil.isEmptyString((String) object)) {
                ToastUtil.showToast(this, object.toString());
            }

            switch (requestId) {
                case 6055:
                    // The empty view with its retry link appears only when no products have been
                    // loaded.
                    if (adapter == null || adapter.getCount() == 0) {
                        mListView.setEmptyView(emptyView);
                    }
                    // A convenience-store load that fails closes the screen after one second.
                    if (store_id == -1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful market-switch result is handled here; every other result goes to the
        // cart fragment.
        if (resultCode == RESULT_OK && requestCode == switchMarket) {
            setCurrentStore(data);
        } else {
            if (carFragment != null) {
                carFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void addSwitchMarketFragment() {
        Intent intent = new Intent(this, SwitchMarketActivity.class);
        startActivityForResult(intent, switchMarket);
    }

    /**
     * Reloads for the store chosen in SwitchMarketActivity: resetStoreId, then page 1 with
     * category 0, then categories. Because category_id is 0, the category reply picks a default
     * and requests products again.
     */
    private void setCurrentStore(Intent data) {
        if (data != null) {
            String storeId = data.getStringExtra(HttpStringConstant.StoreId);
            resetStoreId(StringUtil.str2Int(storeId));
            storeName = data.getStringExtra(HttpStringConstant.StoreName);
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", 1, true);
            store_id = StringUtil.str2Int(storeId);
            category_id = 0;
            factory.getStoreCategoryProduct(store_id + "", category_id, 1);
            factory.getStoreCategory(city_id, store_id);
            title.setText(storeName);

        }
    }

    @Override
    public void setCurrentStore(Store store) {
        // Store ids are compared as strings, so choosing the current store does nothing.
        if (store != null && !store.getStore_id().equals(String.valueOf(store_id))) {
            MainActivity.tempStore = store;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", 1, true);
            store_id = StringUtil.str2Int(store.getStore_id());
            category_id = 0;
            // getStoreCategoryData dismisses the dialog just created and shows its own.
            getStoreCategoryData();
            storeName = store.getStore_name();
            title.setText(storeName);

        }
    }

    private void expandCurrentListView(final ArrayList<ShopDetailCategoryBean> currList) {
        // A null list keeps the previous menu adapter and listeners.
        if (currList == null) {
            return;
        }
        if (!currList.isEmpty() && mSlideMenu != null && !mSlideMenu.isOpen()) {
            mSlideMenu.open(false, false);
        }
        // Each category reply builds a new adapter and new listeners bound to that list.
        expandAdapter = new ExampleAdapter(ShopDetailActivity.this, currList);
        expandListView.setAdapter(expandAdapter);
        expandAdapter.setCurrentCategoryId(category_id);
        expandAdapter.notifyDataSetChanged();
        // Expands only the group whose id equals category_id; when the category is a child,
        // updateGroupView does the expanding.
        for (int i = 0; i < currList.size(); i++) {
            if (((ShopDetailCategoryBean) expandAdapter.getGroup(i)).getId() == category_id) {
                expandListView.expandGroupWithAnimation(i);
            } else {
                expandListView.collapseGroupWithAnimation(i);
            }
        }
        // Keeps at most one group open by collapsing all the others.
        expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < currList.size(); i++) {
                    if (groupPosition != i) {
                        expandListView.collapseGroupWithAnimation(i);
                    }
                }
            }
        });

        // Returning true consumes the click, so the animated expand or collapse below replaces the
        // default toggle.
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                expandListView.setSelectedGroup(groupPosition);
                // Products reload only when a different group is clicked; clicking the selected
                // group just toggles it.
                if (category_id != currList.get(groupPosition).getId()) {
                    category_id = currList.get(groupPosition).getId();
                    expandAdapter.setCurrentCategoryId(category_id);
                    expandAdapter.notifyDataSetChanged();

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = DialogUtil.showToastDialogNoClose(ShopDetailActivity.this, "正在加载", 1, true);
                    factory.getStoreCategoryProduct(store_id + "", category_id, 1);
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

        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // A child click always reloads page 1, even for the category already shown, and
                // reports the choice through UploadData.
                category_id = ((ShopDetailCategoryChildrenBean) currList.get(groupPosition).getChild_category().get(childPosition)).getId();
                expandAdapter.setCurrentCategoryId(category_id);
                expandAdapter.notifyDataSetChanged();
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = DialogUtil
                        .showToastDialogNoClose(ShopDetailActivity.this, "正在加载", 1, true);
                factory.getStoreCategoryProduct(store_id + "", category_id, 1);
                UploadData.productCategory(store_id, category_id);
                // Returning false leaves the click to the list's default handling.
                return false;
            }
        });
    }

    /**
     * Marks category_id in the menu, checking each group id before that group's children, and
     * stops at the first match. For example, if category 42 is the second child of group 2, group
     * 2 is expanded and all others collapsed.
     */
    private void updateGroupView() {
        if (expandAdapter != null) {
            for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
                ShopDetailCategoryBean group = (ShopDetailCategoryBean) expandAdapter.getGroup(i);
                if (group.getId() == category_id) {
                    // A group-level match selects that group's position with child index 0.
                    expandAdapter.setSelectedPosition(i, 0);
                    expandAdapter.notifyDataSetChanged();
                    return;
                }
                for (int j = 0; group.getChild_category() != null && j < group.getChild_category().size(); j++) {
                    if (((ShopDetailCategoryChildrenBean) group.getChild_category().get(j)).getId() == category_id) {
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
    public void onSlideStateChange(int slideState) {
        // Each state or offset change recomputes the list width.
        mSlideState = slideState;
        updateView();
    }

    @Override
    public void onSlideOffsetChange(float offsetPercent, int mCurrentContentOffset) {
        mOffsetPercent = offsetPercent;
        currentContentOffset = mCurrentContentOffset;
        updateView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // currentContentOffset is not saved, so in a recreated instance updateView runs with
        // offset 0, which gives full width.
        mOffsetPercent = savedInstanceState.getFloat(OFFSET_PERCENT);
        mSlideState = savedInstanceState.getInt(SLIDE_STATE);
        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (carBottomView != null) {
            // The bottom cart bar stays hidden while the cart fragment's view is visible.
            if (carFragment != null && carFragment.isViewVisable()) {
                carBottomView.setVisibility(View.GONE);
            } else {
                carBottomView.show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat(OFFSET_PERCENT, mOffsetPercent);
        outState.putInt(SLIDE_STATE, mSlideState);
    }

    private void updateView() {
        // The list fills the space the menu leaves, e.g. 1080 - 300 = 780 px wide, at full height.
        SlideMenu.LayoutParams params = new SlideMenu.LayoutParams(screenWidth - currentContentOffset, ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = 0;
        mListView.setLayoutParams(params);
    }


    @Override
    public void onChanged() {
        // Redraws product rows when notified, if a page has loaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHideOrderView() {
        super.onHideOrderView();
        // Brings the bottom cart bar back with its show animation.
        carBottomView.setVisibility(View.VISIBLE);
        carBottomView.show(true);
    }

    @Override
    public void onShowOrderView() {
        super.onShowOrderView();
        if (carBottomView != null) {
            // Clears any running animation so the bar does not reappear while the order view is
            // shown.
            carBottomView.clearAnimation();
            carBottomView.setAnimation(null);
            carBottomView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog before the activity is destroyed, so its window does not
        // outlive the activity.
        if(dialog != null){
            dialog.dismiss();
        }
        super.onDestroy();

    }

    @Override
    public void OnPullStateChanged(float scanle) {
        // Any pull-state change passes true to the slide menu.
        mSlideMenu.setParentAction(true);
    }

    @Override
    public void OnPullUp() {
        // Uses the last value from pullSroll: a negative value passes true, otherwise false.
        if(headerScrollValue < 0){
            mSlideMenu.setParentAction(true);
        }else {
            mSlideMenu.setParentAction(false);
        }
    }

    @Override
    public void pullSroll(int value) {
        // Cached for OnPullUp; a negative value passes true to setParentAction, otherwise false.
        headerScrollValue = value;
        if(value < 0){
            mSlideMenu.setParentAction(true);
        }else {
            mSlideMenu.setParentAction(false);
        }
    }

}
