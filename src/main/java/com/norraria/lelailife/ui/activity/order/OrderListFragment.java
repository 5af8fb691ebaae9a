/*
 * Shows the orders of one order state as a paged pull-to-refresh list, fetching pages through an
 * OrderFactory that reports back to this fragment's UIRequestDataCallBack methods. refreshData
 * asks for page 1, and a pull from the top calls it again, while the scroll listener asks for the
 * next page as the last rows come near. Both results reach setOrderData, which either replaces the
 * rows and adapter or appends to them. currentPageInfo and loadingMore are the shared paging
 * state, and mOrderState must be set through newOrderListFragment before the view is created, or
 * no request is sent.
 */
package com.norraria.lelailife.ui.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.OrderState;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;

import java.util.ArrayList;

public class OrderListFragment extends NorrariaFragment implements UIRequestDataCallBack {

    /**
     * The inner ListView of mListView; the footer view and the scroll listener are attached to
     * this one, not to the pull-to-refresh wrapper.
     */
    private ListView listView;
    private Activity mActivity;

    private OrderFactory orderFactory;
    /**
     * Rows backing the adapter; a page-1 result replaces the whole list and later pages are
     * appended, and it can become null when a response carries no page info, which showEmpty
     * treats as empty.
     */
    private ArrayList<Order> orderInfos = new ArrayList<Order>();
    private ListAdapter4Order listAdapter4Order;
    private ProgressBar loadMoreProgressBar;
    private TextView loadMoreTip;
    private View loadMoreView;
    /**
     * Current page, last page and the time value sent with every request; rebuilt for page 1 by
     * refreshData, then replaced by the page-1 response.
     */
    private NorrariaPageInfo currentPageInfo;
    /**
     * True while a next-page request is outstanding; it stops onScroll from sending repeats and
     * marks an incoming page above 1 as one to append.
     */
    private boolean loadingMore = false;
    private OrderState mOrderState;
    private View view4Empty;
    PullToRefreshListView mListView;

    /**
     * The state is kept in a field of this instance, not in the fragment's arguments Bundle.
     */
    public static OrderListFragment newOrderListFragment(
            OrderState orderState) {
        OrderListFragment orderListFragment = new OrderListFragment();
        orderListFragment.mOrderState = orderState;
        return orderListFragment;
    }

    public OrderListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for the adapter that setOrderData creates once data arrives.
        mActivity = getActivity();
        mView = inflater.inflate(R.layout.fragment_order_list, null);

        // initView must run first, because the request and refresh listener set up in initData use
        // mListView.
        initView();
        initData();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refreshData() {
        loadingMore = false;
        if (orderFactory == null) {
            orderFactory = new OrderFactory(this);
        }
        // Fresh paging state for page 1; the request below takes its page and time values from it.
        currentPageInfo = new NorrariaPageInfo(0L, 1);
        // With no state set, no request is sent and the list stays as it is.
        if (mOrderState != null) {
            orderFactory.getOrders(UserFactory.currentUser.getId(), mOrderState.getState(), currentPageInfo.getCurrentPage(), currentPageInfo.getTime());
        }
    }

    @Override
    public void initData() {
        refreshData();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a pull from the top reloads; the mode is put back to start-only before page
                // 1 is requested again.
                if (mListView.isHeaderShown()) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshData();
                }
            }
        });

    }

    private void setLoadMoreView() {
        // Footer holding the loading tip and spinner that setLoadMoreTip updates.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
        loadMoreTip = (TextView) loadMoreView.findViewById(R.id.load_more_tip);
        loadMoreProgressBar = (ProgressBar) loadMoreView.findViewById(R.id.load_more_progress);

        listView.addFooterView(loadMoreView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Nothing is fetched while the paging state is unknown or the last page is already
                // loaded.
                if (currentPageInfo != null && currentPageInfo.getCurrentPage() < currentPageInfo.getLastPage()) {
                    // Fetches when the last visible row is within 4 of the end: first 10, visible
                    // 8, total 22 gives 10 + 8 + 4 = 22 >= 22, so it fires. The total includes the
                    // footer, and further scroll calls are ignored by loadMoreData's flag.
                    if ((firstVisibleItem + visibleItemCount + 4) >= totalItemCount) {
                        loadMoreData();
                    }
                }
            }
        });
    }

    private void setLoadMoreTip() {
        // On the last page the tip shows the finished text with the adapter's row count and hides
        // the spinner; on any earlier page it shows the loading text with the spinner.
        if (currentPageInfo.getCurrentPage() >= currentPageInfo.getLastPage()) {
            String tip = "加载完毕";
            if (listAdapter4Order != null) {
                tip += "，共" + listAdapter4Order.getCount() + "条数据";
            }
            loadMoreTip.setText(tip);
            loadMoreProgressBar.setVisibility(View.GONE);
        } else {
            loadMoreTip.setText("正在加载数据");
            loadMoreProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadMoreData() {
        if (!loadingMore) {
            loadingMore = true;
            // Requests the page after the current one with the time value from page 1;
            // currentPageInfo only advances once the reply reaches setOrderData.
            orderFactory.getOrders(UserFactory.currentUser.getId(), mOrderState.getState(), currentPageInfo.getCurrentPage() + 1, currentPageInfo.getTime());
        }
    }

    @Override
    public void initView() {
        view4Empty = mView.findViewById(R.id.fragment_order_list_empty);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.order_listview);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.getRefreshableView().setFastScrollEnabled(false);
        // Both the footer and the scroll listener below need this inner list.
        listView = mListView.getRefreshableView();

        setLoadMoreView();
        initPullToRefresh();
    }

    private void initPullToRefresh() {
        // The arguments select the start (pull-down) loading layout only, so the labels below
        // change just the header.
        ILoadingLayout startLabels = mListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("更新中...");// 刷新时
        startLabels.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示
        startLabels.setLastUpdatedLabel("超市配送一小时达");
    }

    /**
     * Results from the local store go through the same path as network ones; a null result is
     * ignored.
     */
    @Override
    public void onDBSuccess(int requestId, Object object) {
        if (object != null) {
            setOrderData(object);
        }
    }

    @Override
    public void onHttpSuccess(int requestId, Object object) {
        switch (requestId) {
            // Only request id 6028 is handled; other successful requests change nothing here.
            case 6028:
                setOrderData(object);
                // Hides the pull header once the rows have been set.
                mListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses between appending and replacing by the page number in the reply. A page above 1 is
     * appended only while loadingMore is set, so a next-page reply that arrives after a refresh
     * has cleared the flag is dropped. Page 1, or a reply without page info, replaces the rows,
     * the adapter and currentPageInfo.
     */
    private void setOrderData(Object object) {
        NorrariaPageInfo norrariaPageInfoTemp = null;
        ArrayList<Order> orderInfosTemp = null;
        // An object that is not a NorrariaPageInfo leaves both temps null and ends in the replace
        // branch.
        if (object != null && object instanceof NorrariaPageInfo) {
            norrariaPageInfoTemp = (NorrariaPageInfo) object;
            orderInfosTemp = (ArrayList<Order>) norrariaPageInfoTemp.getData();
        }
        if (norrariaPageInfoTemp != null && norrariaPageInfoTemp.getCurrentPage() > 1) {
            if (loadingMore) {
                loadingMore = false;
                // Only the page number advances; the last page and the time value from the first
                // reply are kept.
                currentPageInfo.setCurrentPage(norrariaPageInfoTemp.getCurrentPage());
                orderInfos.addAll(orderInfosTemp);
                listAdapter4Order.notifyDataSetChanged();
            }
            setLoadMoreTip();
            showEmpty();
        } else {
            loadingMore = false;
            // The reply's list becomes the backing list, and a new adapter is set so that rows
            // from the old list are dropped.
            orderInfos = orderInfosTemp;
            listAdapter4Order = new ListAdapter4Order(mActivity, orderInfos, this);
            mListView.setAdapter(listAdapter4Order);
            // From here on, the reply's last page and time value drive paging.
            currentPageInfo = norrariaPageInfoTemp;
            setLoadMoreTip();
            showEmpty();
        }
    }

    @Override
    public void onHttpFailed(int requestId, int errorCode, Object object) {
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        showEmpty();
        loadingMore = false;
    }

    /**
     * Does nothing until the first result has created the adapter.
     */
    public void payOrder(Object paymethod) {
        if (listAdapter4Order != null) {
            listAdapter4Order.payOrder(paymethod);
        }
    }

    /**
     * With no rows the footer is hidden along with the list, so no loading tip is shown under the
     * empty view.
     */
    private void showEmpty() {
        if (orderInfos == null || orderInfos.size() == 0) {
            view4Empty.setVisibility(View.VISIBLE);
            loadMoreView.setVisibility(View.GONE);
        } else {
            view4Empty.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    public void setCurrentOrderState(Intent intent) {
        if (listAdapter4Order != null) {
            listAdapter4Order.setCurrentOrderState(intent);
        }
    }

}
