/*
 * Shows a store's paged search results for a keyword and lets the user scroll or pull for more
 * pages, with the cart bar and cart fragment from CarBaseActivity laid over the list. Requests go
 * out through ShopFactory, and the answer comes back in onHttpSuccess as a NorrariaPageInfo
 * wrapping a ShopBean. A first-page answer replaces the list and adapter, while later pages are
 * appended. The loadingMore flag makes sure only one next-page request is pending at a time:
 * loadMoreData sets it, and a success or failure clears it. Paging starts either from the scroll
 * listener when the list nears its end or from a pull-up on the list.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.SeachProductAdapter;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.ShopBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.factory.ShopFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.ui.activity.product.CarBaseActivity;
import com.norraria.lelailife.ui.customview.CarBottomView;
import com.norraria.lelailife.ui.customview.ScrollDirectionListener;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * 点击搜索结果activity
 */

public class SearchProductActivity extends CarBaseActivity implements UIRequestDataCallBack, View.OnClickListener {

    private ShopFactory factory;
    private String keyWord, storeId;

    /**
     * The adapter holds this same list, so a first page clears and refills it and later pages
     * append to it; the list object is never replaced.
     */
    private ArrayList<ShopDetailBean> shopBeans = new ArrayList<>();//商品列表
    private SeachProductAdapter adapter;

    private PullToRefreshListView mListView;
    private ListView listView;
    private TextView noData;//没有数据的时候显示；
    /**
     * After a first-page answer this is replaced by the returned page info, whose last page then
     * decides whether paging may continue. Later pages only update its current page number.
     */
    private NorrariaPageInfo currentPageInfo;
    private RelativeLayout back;
    private TextView title;
    private ProgressBar loadMoreProgressBar;

    private TextView loadMoreTip;
    private View loadMoreView;
    private Dialog dialog;
    /**
     * True while a next-page request is pending. A later-page answer is only appended while this
     * is set, so an answer that arrives after a pull-down reset is dropped.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public void initView() {

        back = (RelativeLayout) findViewById(R.id.activity_back);
        title = (TextView) findViewById(R.id.textview_activity_title);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_food_info);
        // Footer and scroll hooks go on the inner ListView, not on the pull-to-refresh wrapper.
        listView = mListView.getRefreshableView();
        setLoadMoreView();
        // Only pull-up is active at first; the refresh listener later switches the mode to
        // pull-down.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.getRefreshableView().setFastScrollEnabled(false);
        initPullToRefresh();
        setRightViewState(View.GONE);
        back.setOnClickListener(this);
        title.setOnClickListener(this);

        noData = (TextView) findViewById(R.id.no_data);
        carBottomView = (CarBottomView) findViewById(R.id.car_bottom_view_layout);
        carBottomView.attachToListView(listView, new ScrollDirectionListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onStartScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with first visible row 10, 8 visible rows and 22 total, 10 + 8 + 4 = 22
                // >= 22, so the next page is fetched while the user is still 4 rows from the end.
                // This does nothing once the current page has reached the last page.
                if (currentPageInfo != null
                        && currentPageInfo.getCurrentPage() < currentPageInfo.getLastPage()
                        && firstVisibleItem + visibleItemCount + 4 >= totalItemCount) {
                    loadMoreData();
                }
            }
        });

    }

    @Override
    public void initData() {
        // The page info is reset before the first request, and that request asks for its current
        // page number.
        currentPageInfo = new NorrariaPageInfo(0, 1);
        factory = new ShopFactory(this);
        if (getIntent() != null) {
            // The "keyword" and StoreId extras must be present; the store id stays a string here
            // and is converted to int wherever an int is needed.
            keyWord = getIntent().getExtras().getString("keyword");
            setNorrariaTitle("搜索:  " + keyWord);
            storeId = getIntent().getExtras().getString(HttpStringConstant.StoreId);
            carFragment = newCarFragment(StringUtil.str2Int(storeId), R.id.search_product_toppest_layer);
            // Any earlier loading dialog is dismissed first, so only one stays up; both HTTP
            // callbacks dismiss it.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", 1, true);
            factory.searchProductResult(keyWord, storeId, currentPageInfo.getCurrentPage());
        }

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isHeaderShown tells a pull-down apart from a pull-up. A pull-down resets to the
                // first page and clears loadingMore, so a later page still pending is ignored when
                // it arrives.
                if (mListView.isHeaderShown()) {
                    //下拉刷新数据
                    currentPageInfo = new NorrariaPageInfo(0, 1);
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    loadingMore = false;
                    factory.searchProductResult(keyWord, storeId, currentPageInfo.getCurrentPage());
                } else if (currentPageInfo.getCurrentPage() == currentPageInfo.getLastPage()) {
                    // On the last page the pull is closed after 1000 ms with a toast, and the mode
                    // switches to pull-down, which turns pull-up off from then on.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            Toast.makeText(SearchProductActivity.this, "已经是最后一条数据", Toast.LENGTH_LONG).show();
                        }
                    }, 1000);

                } else {
                    loadMoreData();
                }
            }
        });

    }


    /**
     * The footer is added from initView, before onHttpSuccess sets any adapter on the list.
     */
    private void setLoadMoreView() {
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        loadMoreTip = (TextView) loadMoreView.findViewById(R.id.load_more_tip);
        loadMoreProgressBar = (ProgressBar) loadMoreView.findViewById(R.id.load_more_progress);
        listView.addFooterView(loadMoreView);
    }

    /**
     * At or past the last page the footer shows the end text and hides the spinner; otherwise it
     * shows the loading text with the spinner.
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
     * The page number is not advanced here, only in onHttpSuccess. Example: on page 2 this asks
     * for page 3, and further scroll events send nothing until the answer or a failure clears the
     * flag.
     */
    private void loadMoreData() {
        if (!loadingMore) {
            loadingMore = true;
            factory.searchProductResult(keyWord, storeId, currentPageInfo.getCurrentPage() + 1);
        }
    }

    private void initPullToRefresh() {
        // Only the pull-down (start) loading layout gets these labels.
        ILoadingLayout startLabels = mListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("更新中...");// 刷新时
        startLabels.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示
        startLabels.setLastUpdatedLabel("超市配送一小时达");
    }


    @Override
    public void onDBSuccess(int uri, Object objData) {

    }

    @Override
    public void onClick(View v) {
        // The title also acts as a link: it logs two analytics events and opens the store's detail
        // screen with the store id as an int.
        switch (v.getId()) {
            case R.id.activity_back:
                this.finish();
                break;

            case R.id.textview_activity_title:
                TCAgent.onEvent(SearchProductActivity.this, "搜索产品操作", "进入商品详情");
                TCAgent.onEvent(SearchProductActivity.this, "进入商品详情", "搜索产品");
                if (getIntent() != null) {
                    Intent intent = new Intent(this, MerchantDetailsActivity.class);
                    intent.putExtra(HttpStringConstant.StoreId, StringUtil.str2Int(storeId));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onHttpSuccess(int reqType, Object objData) {
        // The loading dialog is closed on every success, whatever the request type.
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (reqType) {

            case 6026:
                // Shows the server's text and redraws the rows.
                ToastUtil.showToast(getApplicationContext(), objData.toString());
                adapter.notifyDataSetChanged();
                break;

            case 6069://搜索商品的结果,刷新数据
                NorrariaPageInfo pageInfo = (NorrariaPageInfo) objData;
                ShopBean shopBean = (ShopBean) pageInfo.getData();
                // Covers a null payload and an empty product list. For page 1 the footer is hidden
                // as well, so no loading tip shows under the empty message. An empty later page
                // keeps the rows already shown and ends paging.
                if (shopBean == null || shopBean.equals("[]") || "[]".equals(shopBean.getProduct()) || shopBean.getProduct().size() < 1) {
                    // An empty later page ends paging. Setting the current page to the last page
                    // stops the scroll trigger and makes the footer show its end text.
                    if (pageInfo.getCurrentPage() > 1) {
                        if (loadingMore) {
                            loadingMore = false;
                            currentPageInfo.setCurrentPage(currentPageInfo.getLastPage());
                            setLoadMoreTip();
                        }
                        mListView.onRefreshComplete();
                    } else {
                        //没有数据
                        mListView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        loadMoreView.setVisibility(View.GONE);
                    }
                } else {
                    // A first page replaces everything: the rows, the page info (including its
                    // last page) and the adapter.
                    if (pageInfo.getCurrentPage() == 1) {
                        shopBeans.clear();
                        shopBeans.addAll(shopBean.getProduct());//初始化数据区域
                        currentPageInfo = pageInfo;
                        adapter = new SeachProductAdapter(this, shopBeans);
                        mListView.setAdapter(adapter);
                        loadingMore = false;
                    } else if (loadingMore) {
                        loadingMore = false;
                        currentPageInfo.setCurrentPage(pageInfo.getCurrentPage());
                        shopBeans.addAll(shopBean.getProduct());
                    }
                    noData.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // The store id and keyword are handed to the adapter again on every load.
                    adapter.setStroe_Id(StringUtil.str2Int(storeId));
                    adapter.setKeyWord(keyWord);
                    adapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();

                    setLoadMoreTip();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onHttpFailed(int reqType, int statCode, Object failData) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // A failure closes the pull and clears loadingMore. Since the page number was not
        // advanced, the next scroll or pull asks for the same page again.
        mListView.onRefreshComplete();
        loadingMore = false;
        switch (reqType) {
            default:
                // failData is cast to String, so a non-string payload fails here.
                if (failData != null && !StringUtil.isEmptyString((String) failData)) {
                    ToastUtil.showToast(getApplicationContext(), failData.toString());
                }
                break;
        }
    }

    @Override
    public void onChanged() {
        // Before the first result there is no adapter, so the change is skipped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHideOrderView() {
        super.onHideOrderView();
        // The cart bar comes back with its show animation once the order view is hidden.
        carBottomView.setVisibility(View.VISIBLE);
        carBottomView.show(true);
    }

    @Override
    public void onShowOrderView() {
        super.onShowOrderView();
        if (carBottomView != null) {
            // Any running animation is cleared before hiding the bar.
            carBottomView.clearAnimation();
            carBottomView.setAnimation(null);
            carBottomView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (carBottomView != null) {
            // On return the cart bar stays hidden while the cart fragment's view is visible;
            // otherwise it is shown again.
            if (carFragment != null && carFragment.isViewVisable()) {
                carBottomView.setVisibility(View.GONE);
            } else {
                carBottomView.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the cart fragment, which is not registered with the fragment
        // manager by this class.
        if (carFragment != null) {
            carFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


}
