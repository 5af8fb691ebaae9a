/*
 * Shows the wallet balance with a count-up animation above a paged list of balance records.
 * Pulling down refreshes the list, and scrolling near the end loads the next page. refreshData
 * requests the first page with a fresh Page, and loadMoreData requests the following page using
 * the time saved from page one. Both replies arrive in onHttpSuccess, which stores the new Page
 * and records, and setRecordView then either replaces the list or appends to it. loadingMore is
 * set when a next-page request goes out and cleared on reply or failure, so scrolling cannot send
 * overlapping requests.
 */
package com.norraria.lelailife.ui.activity.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.Page;
import com.norraria.lelailife.factory.CouponFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 我的钱包
 */
public class WalletActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {

    private View view4Empty;

    PullToRefreshListView refreshListView;

    private ListView listView;

    private WalletRecordAdapter walletRecordAdapter;

    /**
     * Records currently shown; the adapter is built on this list, so appended items appear after
     * notifyDataSetChanged.
     */
    private ArrayList<WalletRecord> walletRecords;

    /**
     * Records from the latest reply, held until setRecordView adopts or appends them.
     */
    private ArrayList<WalletRecord> walletRecordsTemp;

    private View loadMoreView;

    private TextView loadMoreTip;

    /**
     * Pagination from the latest reply; its time value is carried forward into next-page requests.
     */
    private Page page;

    private ProgressBar loadMoreProgressBar;

    private boolean refreshing;

    private boolean loadingMore = false;

    private CouponFactory couponFactory;

    private TextView balance;

    /**
     * Value currently shown by the animation, target value, and step added on each tick.
     */
    private double mCurValue;
    private double mGalValue;

    private double mRate;

    /**
     * Multiplier on both the step and the stop test; at 1 it changes nothing.
     */
    private int rate = 1;

    private static final int REFRESH = 1;

    DecimalFormat fnum = new DecimalFormat("0.00");

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    // Each tick shows the current value, adds one step and reschedules itself 50
                    // ms later until the target is reached, then shows the exact target. For a
                    // balance of 10.00 the step is 0.50, so about 20 ticks run, taking roughly one
                    // second after the initial one-second delay.
                    if ((rate * mCurValue) < mGalValue) {
                        refreshing = true;
                        balance.setText(fnum.format(mCurValue));
                        mCurValue += (mRate * rate);// mRate 每次变化的值
                        mHandler.sendEmptyMessageDelayed(REFRESH, 50);
                    } else {
                        refreshing = false;
                        balance.setText(fnum.format(mGalValue));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
    }

    @Override
    public void initView() {
        setNorrariaTitle("钱包");
        setRightViewState(View.GONE);

        view4Empty = findViewById(R.id.activity_wallet_empty);
        refreshListView = (PullToRefreshListView)findViewById(R.id.wallet_balance_record_list);
        listView = refreshListView.getRefreshableView();

        balance = (TextView)findViewById(R.id.wallet_balance);

        initPullToRefresh();
        // Only a pull-down from the top refreshes; further pages come from the scroll listener set
        // up in setLoadMoreView.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (refreshListView.isHeaderShown())
                {
                    refreshData();
                }
            }
        });

        setLoadMoreView();
        // Animates the balance cached on the current user straight away; the first page of records
        // may later restart the animation with a newer value.
        setValue(StringUtil.str2Double(UserFactory.currentUser.getBalance()));
    }

    @Override
    public void initData() {
        couponFactory = new CouponFactory(this);
        // The loading dialog is dismissed in onHttpSuccess or onHttpFailed.
        showDialog4LoadData();
        refreshData();

    }

    private void refreshData(){
        // A new Page replaces the old one, so the request uses that object's own page number and
        // time rather than those from the previous reply.
        page = new Page();
        couponFactory.getBalanceLog(UserFactory.currentUser.getId(), page.getCurrent_page(), page.getTime());
    }

    public void setValue(double value) {
        // Cancels any pending tick, so a new target never runs alongside an older animation.
        mHandler.removeMessages(REFRESH);
        mCurValue = 0;
        mGalValue = value;

        // The step is one twentieth of the target, rounded half-up to two decimals. A target of
        // 10.00 gives 0.50, while 0.01 gives 0.0005, which rounds to 0.00.
        mRate = (mGalValue / 20);//动画速度精确到小数点后面两位
        BigDecimal b = new BigDecimal(mRate);
        mRate = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // 步长舍入为0时直接显示最终数值
        if (mRate <= 0) {
            // A zero or negative step would never reach the target, so the current value starts at
            // the target and the first tick shows it directly.
            mCurValue = mGalValue;
        }

        mHandler.sendEmptyMessageDelayed(REFRESH, 1000);
    }

    @Override
    public void onDBSuccess(int requestId, Object object) {

    }

    @Override
    public void onHttpSuccess(int requestId, Object object) {

        // Only this request id is handled; a reply under any other id leaves the loading dialog
        // and the list untouched.
        switch (requestId){
            case 6076://钱包交易记录
                disDialog4LoadData();
                refreshListView.onRefreshComplete();
                if (object != null && object instanceof WalletRecordPage){
                    WalletRecordPage walletRecordPage = (WalletRecordPage)object;
                    walletRecordsTemp = walletRecordPage.getList();
                    // A page-one reply brings a new time. Later pages take the time from the
                    // previous Page, so every follow-up request sends the same value.
                    Page previousPage = page;
                    page = walletRecordPage.getPageNation();
                    if (page!= null && page.getCurrent_page() == 1){
                        page.setTime(walletRecordPage.getTime());
                    } else if (page != null && previousPage != null){
                        page.setTime(previousPage.getTime());
                    }
                }
                setRecordView();
                break;
        }
    }

    public void setRecordView(){
        // Shown again here because showEmpty hides the list whenever there are no records.
        refreshListView.setVisibility(View.VISIBLE);
        //下拉刷新
        if (page != null && page.getCurrent_page() == 1){
            loadingMore = false;
            walletRecords = walletRecordsTemp;
            if (walletRecords != null && walletRecords.size() > 0){
                // The first record's balance is treated as the newest balance and restarts the
                // animation.
                setValue(StringUtil.str2Double(walletRecords.get(0).getBalance()));
            }
            view4Empty.setVisibility(View.GONE);
            walletRecordAdapter = new WalletRecordAdapter(this,walletRecords);
            listView.setAdapter(walletRecordAdapter);
            setLoadMoreTip();
            showEmpty();
        }
        //加载更多
        else {
            // Appends only when loadMoreData asked for this page; a reply without that flag adds
            // nothing.
            if (loadingMore) {
                loadingMore = false;
                if (walletRecords == null){
                    walletRecords = new ArrayList<>();
                }
                if (walletRecordsTemp != null && walletRecordsTemp.size() > 0){
                    walletRecords.addAll(walletRecordsTemp);
                    if (walletRecordAdapter == null){
                        walletRecordAdapter = new WalletRecordAdapter(this,walletRecords);
                        listView.setAdapter(walletRecordAdapter);
                    }
                    walletRecordAdapter.notifyDataSetChanged();
                }
            }
            setLoadMoreTip();
            showEmpty();
        }
    }


    @Override
    public void onHttpFailed(int requestId, int errorCode, Object object) {
        refreshListView.onRefreshComplete();
        disDialog4LoadData();
        // Clearing the flag lets the next scroll retry the page that failed.
        loadingMore = false;
        showEmpty();
    }

    private void initPullToRefresh()
    {
        ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("更新中...");
        startLabels.setReleaseLabel("松开刷新...");
        startLabels.setLastUpdatedLabel("超市配送一小时达");
    }


    private void setLoadMoreView() {
        loadMoreView =  LayoutInflater.from(this).inflate(R.layout.load_more, null);
        loadMoreTip = (TextView) loadMoreView.findViewById(R.id.load_more_tip);
        loadMoreProgressBar = (ProgressBar) loadMoreView.findViewById(R.id.load_more_progress);
        listView.addFooterView(loadMoreView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                // Loads only while pages remain. arg1 is the first visible position, arg2 the
                // visible count and arg3 the total item count. With 10, 6 and 20, the sum plus 4
                // reaches 20, so the request starts four items before the end; loadMoreData
                // ignores repeat calls until the reply arrives.
                if (page != null && page.getCurrent_page() < page.getLast_page()) {
                    if (arg1 + arg2 + 4 >= arg3) {
                        loadMoreData();
                    }
                }
            }
        });
    }

    private void setLoadMoreTip() {
        // On the last page the tip reports the adapter's item count and the spinner is hidden.
        if (page.getCurrent_page() >= page.getLast_page()) {
            String tip ="加载完毕";
            if (walletRecordAdapter != null){
                tip += "，共" + walletRecordAdapter.getCount() + "条数据";
            }
            loadMoreTip.setText(tip);
            loadMoreProgressBar.setVisibility(View.GONE);
        }
        else {
            loadMoreTip.setText("正在加载数据");
            loadMoreProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreData()
    {
        if (!loadingMore){
            loadingMore = true;
            couponFactory.getBalanceLog(UserFactory.currentUser.getId(), page.getCurrent_page() + 1, page.getTime());
        }
    }

    private void showEmpty() {
        if (walletRecords == null || walletRecords.size() == 0) {
            view4Empty.setVisibility(View.VISIBLE);
            loadMoreTip.setVisibility(View.GONE);
            refreshListView.setVisibility(View.GONE);
        } else {
            view4Empty.setVisibility(View.GONE);
            loadMoreTip.setVisibility(View.VISIBLE);
        }

    }
}
