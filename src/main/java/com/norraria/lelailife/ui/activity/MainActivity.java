/*
 * Hosts the app's main tabbed screen: five tabs, indexed 0 to 4, each backed by a Tab4Main whose
 * fragment is created on first use and shown in one shared container, plus a market/address
 * overlay fragment and a locating fragment laid over the whole screen. Taps from the tab view
 * enter through tabClick and code-driven switches through selectTab, and both end in
 * setSelectTab4Main, which shows the new fragment and hides the one tracked in mTab4Main. A
 * broadcast receiver registered in onCreate only records flags such as requestHome and orderIds,
 * and onResume acts on them later. Activity results are posted 30 ms later through a handler, then
 * routed by request code. The static fields currPosition, stores and tempStore carry state that
 * can be reached without an instance.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.CaremTools;
import com.norraria.lelailife.broadcastreceiver.NorrariaBaseBroadcastReceiver;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.http.analysis.UploadAnalysisUtil;
import com.norraria.lelailife.sdk.share.ShareView;
import com.norraria.lelailife.ui.activity.address.LocationingFragment;
import com.norraria.lelailife.ui.activity.order.OrderDetailsActivity;
import com.norraria.lelailife.ui.activity.order.OrderManagerFragment;
import com.norraria.lelailife.ui.activity.product.CarBaseActivity;
import com.norraria.lelailife.ui.activity.product.SwitchMarketActivity;
import com.norraria.lelailife.ui.customview.BadgeView;
import com.norraria.lelailife.ui.customview.CarBottomView;
import com.norraria.lelailife.ui.customview.NorrariaTabView;
import com.norraria.lelailife.ui.customview.ObservableScrollView;
import com.norraria.lelailife.ui.fragment.FragmentUtil;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.ui.fragment.tab4main.CategoriseFragment;
import com.norraria.lelailife.ui.fragment.tab4main.IndexMarketFragment;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;
import com.norraria.lelailife.ui.fragment.tab4main.RedPacketFragment;
import com.norraria.lelailife.ui.fragment.tab4main.SwitchMarketFragment;
import com.norraria.lelailife.ui.fragment.tab4main.Tab4Main;
import com.norraria.lelailife.ui.fragment.tab4main.UserFragment;
import com.norraria.lelailife.util.ActivityUtil;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.NetWorkStateUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.ValueStorage;
import com.norraria.lelailife.wxapi.WXService;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class MainActivity extends CarBaseActivity implements
        CaremTools.PhotoBack, NorrariaTabView.NorrariaTabOnClick,
        SwitchMarketFragment.MarketItemOnClickListener {
    /**
     * Request code given to the login screen when tab 3 is tapped while logged out; when that
     * result comes back and the user is now logged in, the final branch of mainOnActivityResult
     * selects tab 3.
     */
    public static final int ORDERONCLINK = 111;
    /**
     * Request code whose RESULT_OK result with data moves the home fragment to the selected
     * community and stores firstSelectCommunity as false.
     */
    public static final int SelectCommunity = 22;
    private LinearLayout tabLinearLayout;
    private RelativeLayout activity_main_pop;
    /**
     * Index of the visible tab: 0 home, 1 categories, 2 red packet, 3 orders, 4 user, matching the
     * switch in setSelectTab4Main. It is public static, so it can be read without an instance, and
     * onCreate resets it to 0.
     */
    public static int currPosition = 0;
    private CaremTools mCaremTools;
    private ArrayList<Tab4Main> mTab4Mains;
    private UserFragment mUserFragment;
    /**
     * Tab that is showing now; the next tab selection hides this tab's fragment and then replaces
     * this reference.
     */
    Tab4Main mTab4Main;
    private NorrariaTabView norrariaTabView;
    private BadgeView homeBadge;
    private BadgeView hongBadge;
    private BadgeView orderBadge;
    private BadgeView meBadge;
    private IndexSupermarketFragment mSupermarketFragment;
    private NorrariaBaseBroadcastReceiver mainBroadcastReceiver;
    LocationingFragment locationingFragment;
    RedPacketFragment redpacketFragment;
    private IndexMarketFragment indexMarketFragment;
    OrderManagerFragment orderFragment;

    /**
     * Order id from the last FinishShopping broadcast; onResume reads it to decide between opening
     * order details and going home.
     */
    private String orderIds;
    /**
     * Set by the FinishShopping broadcast; the next onResume clears it and acts on orderIds.
     */
    private boolean requestHome = false;
    /**
     * Set just before order details are opened from onResume; the next resume checks it before
     * anything else and switches to the orders tab.
     */
    private boolean refreshNewOrder;
    /**
     * Shared store list; onDestroy sets it to null, so readers must allow for null.
     */
    public static ArrayList<Store> stores;
    /**
     * Lets onResume skip the change-address dialog on the very first resume after creation.
     */
    private boolean firstResume = true;
    CategoriseFragment categoriseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NorrariaLifeActivity.exitApp();
        super.onCreate(savedInstanceState);
        // The receiver is registered before the layout is set, so its broadcasts are heard for the
        // whole life of the activity until onDestroy.
        registerMainBroadcastReceiver();
        currPosition = 0;
        setContentView(R.layout.activity_main);

        // Writes the default city id only when none is stored; a saved value is never overwritten.
        if (TextUtils.isEmpty(ValueStorage.getString(HttpStringConstant.CityId))) {
            ValueStorage.put(HttpStringConstant.CityId, "11");
        }
        UploadAnalysisUtil.getLocalLog();
        UserFactory.postDeviceToken();

    }

    /**
     * Store handed in from outside; the next onResume that has no pending order flag applies it
     * through setCurrentStore and then clears it, so it is applied once.
     */
    public static Store tempStore;

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume except the first asks the market overlay to show its change-address dialog.
        if (!firstResume) {
            indexMarketFragment.showChangeAddressDialog();
        }
        firstResume = false;

        if (mUserFragment != null && currPosition == 4) {
            mUserFragment.refreshData();
        }
        if (currPosition == 0) {
            mSupermarketFragment.refreshDialogData();
        }
        // Exactly one of these three branches runs per resume. Trace: FinishShopping with ORDER_ID
        // "123" sets requestHome; on resume the cart view is hidden, refreshNewOrder is set and
        // OrderDetailsActivity opens; when the user comes back, this first branch selects tab 3.
        if (refreshNewOrder) {
            refreshNewOrder = false;
            if (carFragment != null) {
                carFragment.hideView();
            }
            // Both branches select tab 3; only a fragment that existed before gets
            // refreshNewOrder, because when it was null selectTab(3) has just created a new one.
            if (orderFragment == null) {
                selectTab(3);
            } else {
                selectTab(3);
                orderFragment.refreshNewOrder();
            }

        } else if (requestHome) {
            requestHome = false;
            // With no pending order id, finishing a purchase just returns to the home tab.
            if (!StringUtil.isEmptyString(orderIds)) {
                if (carFragment != null) {
                    carFragment.hideView();
                }
                refreshNewOrder = true;
                Intent intentTo = new Intent(this, OrderDetailsActivity.class);
                intentTo.putExtra("order_id", orderIds);
                startActivity(intentTo);
            } else {
                selectTab(0);
            }
        } else {
            if (tempStore != null) {
                setCurrentStore(tempStore);
                tempStore = null;
            }
            if (redpacketFragment != null && currPosition == 2) {
                redpacketFragment.refreshData();
            }
            // A user who logs out while on the orders tab is sent to the home tab on return.
            if (currPosition == 3
                    && !UserFactory.hasLogin()) {
                selectTab(0);
            }

            // The bottom cart bar is re-evaluated only in this plain branch; the order branches
            // leave it as it is.
            setBottomCarViewState();
        }
    }

    /**
     * Shows the bottom cart bar only on tab 0 or 1, and only when a store is chosen, a cart
     * fragment exists and the cart view itself is not open; every other case hides it, and nothing
     * happens while carBottomView is null.
     */
    private void setBottomCarViewState() {
        if (carBottomView != null) {
            if (currPosition == 0 || currPosition == 1) {
                if (IndexSupermarketFragment.mStore == null) {
                    carBottomView.setVisibility(View.GONE);
                } else if (carFragment == null) {
                    carBottomView.setVisibility(View.GONE);
                } else if (carFragment.isViewVisable()) {
                    carBottomView.setVisibility(View.GONE);

                } else {
                    carBottomView.show();

                }
            } else {
                carBottomView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver, clears the static stores, and sets hadDeatroyed so
        // goneLocationingFragment stops touching fragments after destruction.
        if (mainBroadcastReceiver != null) {
            unregisterReceiver(mainBroadcastReceiver);
            mainBroadcastReceiver = null;
        }
        stores = null;
        hadDeatroyed = true;
        super.onDestroy();
    }

    /**
     * Read by goneLocationingFragment, which does nothing once this is true.
     */
    boolean hadDeatroyed;

    @Override
    public void onBackPressed() {
        Back();
    }

    /**
     * Offers the back press first to the market overlay, then to the cart view, then to an open
     * share view; the double-press exit runs only when none of them takes it. For example, with
     * the cart open, the first back closes the cart instead of starting the exit.
     */
    public void Back() {
        if (indexMarketFragment != null && indexMarketFragment.takeBackKey()) {
            // 返回键已被地址/超市视图处理
        } else if (carFragment != null && carFragment.shouldGoneCarView()) {
            // 返回键已被购物车视图处理
        } else if (shareBack && shareView != null) {
            shareView.destroyView();
        } else {
            ActivityUtil.doubleClickExit(this);
        }
    }

    /**
     * Used only to post activity results with a delay; handleMessage adds nothing to the default.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler belongs to the activity, so mainOnActivityResult runs on the main thread 30
        // ms after the result arrives, not inside this callback.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mainOnActivityResult(requestCode, resultCode, data);
            }
        }, 30);

    }

    private void mainOnActivityResult(int requestCode, int resultCode,
                                      Intent data) {
        // Branches are checked in order. The first three need RESULT_OK and non-null data, and
        // every other result falls through to the final branch.
        if (data != null && resultCode == RESULT_OK
                && 88 == requestCode) {
            int paymethod = data.getIntExtra("PAYMETHOD", 0);

            // A missing PAYMETHOD extra reads as 0 and is ignored; payment goes ahead only when
            // the orders fragment exists.
            if (paymethod != 0 && orderFragment != null) {
                orderFragment.payOrder(paymethod);
            }
        } else if (data != null && resultCode == RESULT_OK
                && SelectCommunity == requestCode) {
            newLocationMarket();
            ValueStorage.put("firstSelectCommunity", false);
        } else if (resultCode == RESULT_OK && requestCode == 10001
                && data != null) {

            // Address picker result: the address comes from one extra and its id from a separate
            // int extra, which defaults to 0, before it is passed on to choose the community.
            AddressInfo tempAddressInfo = (AddressInfo) data
                    .getSerializableExtra("addressInfo");
            if (tempAddressInfo != null) {
                tempAddressInfo.setId(data.getIntExtra("addressInfoId", 0));
                IntentUtil.selectAddressCommunity(tempAddressInfo);
            }
        } else {
            // Result codes 10 and 12 start the camera and the gallery pickers, and any other
            // RESULT_OK goes to the photo tool.
            if (resultCode == 10) {
                getPicFromCamera();
            } else if (resultCode == 12) {
                getPicFromGallery();
            } else if (resultCode == RESULT_OK) {
                mCaremTools.onActivityResult(requestCode, resultCode, data);// 选择头像
            }
            // The checks below are separate ifs, so one result can trigger several of them. For
            // example, an ORDERONCLINK result with RESULT_OK first reaches mCaremTools, then
            // selects tab 3 if the user is logged in, and is then passed to the cart fragment.
            if (currPosition == 2 && redpacketFragment != null
                    && requestCode == 166) {
                redpacketFragment.refreshData();
            }
            if (requestCode == ORDERONCLINK
                    && UserFactory.hasLogin()) {
                selectTab(3);
            }

            if (carFragment != null) {
                carFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Tab 0's Tab4Main is given the home fragment added here, so the first selection of tab 0
     * reuses it instead of building another. The tab view is created only after that link is made.
     */
    @Override
    public void initData() {
        mCaremTools = new CaremTools(this);

        mTab4Mains = Tab4Main.initTabs4Main();

        indexMarketFragment = new IndexMarketFragment();

        mSupermarketFragment = new IndexSupermarketFragment();

        FragmentUtil.addFragment(this, R.id.activity_main_address_markets,
                indexMarketFragment);

        FragmentUtil.addFragment(this, R.id.activity_main_container,
                mSupermarketFragment);

        mTab4Main = mTab4Mains.get(0);
        mTab4Main.setFragment(mSupermarketFragment);

        norrariaTabView = new NorrariaTabView(mTab4Mains, tabLinearLayout, this, this);

        // TD
        TCAgent.onEvent(this, "Tab页面", "推荐");

        // When a community is already selected, the locating fragment is removed at once without
        // moving the home market.
        if (CommunityFactory.selectCommnumityItemBean != null) {
            goneLocationingFragment(false);
        }
        // 初始化推送
        try {
            JPushInterface.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        tabLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_main_tab);
        addLocationingFragment();
        activity_main_pop = (RelativeLayout) findViewById(R.id.activity_main_pop);
        activity_main_pop.setVisibility(View.GONE);
        // Returning true consumes every touch, so while the pop layer is visible the views beneath
        // it get no input.
        activity_main_pop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        carBottomView = (CarBottomView) findViewById(R.id.car_bottom_view_layout);
        // The cart bar starts hidden; setBottomCarViewState and the showCarLayout overloads decide
        // when it appears.
        carBottomView.setVisibility(View.GONE);

    }

    /**
     * Adds the locating fragment over the whole main layout at most once, and only while a network
     * connection exists; offline, nothing is added and goneLocationingFragment has nothing to
     * remove.
     */
    public void addLocationingFragment() {

        if (locationingFragment == null
                && NetWorkStateUtil.hasNetWorkConection(this)) {
            locationingFragment = new LocationingFragment();
            FragmentUtil.addFragment(this, R.id.activity_main,
                    locationingFragment);
        }

    }

    /**
     * Removes the locating fragment unless the activity was destroyed; with newMarket true, the
     * home fragment is also moved to the selected community.
     */
    public void goneLocationingFragment(boolean newMarket) {
        if (!hadDeatroyed && locationingFragment != null) {

            FragmentUtil.removeFragment(this, locationingFragment);
            locationingFragment = null;
            if (newMarket && mSupermarketFragment != null) {
                mSupermarketFragment
                        .setNewLocation(CommunityFactory.selectCommnumityItemBean);
            }
        }
    }

    /**
     * Selecting the tab that is already current only refreshes its fragment. Otherwise the
     * fragment is created and added on first use, or refreshed if it exists, then shown, and the
     * previous tab's fragment is hidden. Trace from tab 0 to tab 2 the first time: a
     * RedPacketFragment is created, stored in redpacketFragment, added and shown, tab 0's fragment
     * is hidden, and mTab4Main becomes tab 2.
     */
    private void setSelectTab4Main(int position) {
        // currPosition is updated before the cart bar state is worked out, because
        // setBottomCarViewState reads it.
        currPosition = position;
        setBottomCarViewState();

        mSupermarketFragment.showShareDialog();
        Tab4Main tab4Main = mTab4Mains.get(position);
        if (tab4Main.isSelected()) {
            tab4Main.getFragment().refreshData();
        } else {
            tab4Main.setSelected(true);
            NorrariaFragment fragment = tab4Main.getFragment();
            if (fragment == null) {
                // Each new fragment is also kept in its own field so other methods, such as the
                // broadcast receiver and onResume, can reach it.
                switch (position) {
                    case 0:
                        mSupermarketFragment = new IndexSupermarketFragment();
                        fragment = mSupermarketFragment;
                        break;
                    case 1:
                        categoriseFragment = new CategoriseFragment();
                        fragment = categoriseFragment;
                        break;
                    case 2:
                        redpacketFragment = new RedPacketFragment();
                        fragment = redpacketFragment;
                        break;
                    case 3:
                        orderFragment = new OrderManagerFragment();
                        fragment = orderFragment;
                        break;
                    case 4:
                        mUserFragment = new UserFragment();
                        fragment = mUserFragment;
                        break;
                    default:
                        break;
                }

                tab4Main.setFragment(fragment);
                FragmentUtil.addFragment(this, R.id.activity_main_container,
                        fragment);
            } else {
                tab4Main.getFragment().refreshData();
            }
            FragmentUtil.showFragment(this, fragment);

            // The previous tab is deselected and hidden only while it is still marked selected.
            if (mTab4Main != null && mTab4Main.isSelected()) {
                mTab4Main.setSelected(false);
                fragment = mTab4Main.getFragment();
                if (fragment != null) {
                    FragmentUtil.hideFragment(this, fragment);
                }

            }
            mTab4Main = tab4Main;
        }
    }

    public void getPicFromGallery() {
        mCaremTools.doPickPhotoFromGallery();
    }

    public void getPicFromCamera() {
        mCaremTools.doTakePhoto();
    }

    /**
     * Photos from the picker go to the user tab's avatar; if that tab has never been opened, the
     * photo is dropped.
     */
    @Override
    public void getPhoto(Bitmap photo) {
        if (mUserFragment != null) {
            mUserFragment.setUserIcon(photo);
        }
    }

    private void registerMainBroadcastReceiver() {
        mainBroadcastReceiver = new NorrariaBaseBroadcastReceiver() {
            @Override
            public void customAction(Context context, Intent intent) {
                super.customAction(context, intent);
                String action = intent.getAction();
                // On logout the orders fragment is removed and unlinked from tab 3, so the next
                // visit to tab 3 builds a new one.
                if (action.equals("LogoutAction")) {
                    if (orderFragment != null) {
                        FragmentUtil.removeFragment(MainActivity.this,
                                orderFragment);
                        orderFragment = null;
                        mTab4Mains.get(3).setFragment(null);
                    }
                } else if (action.equals("FinishShopping")) {
                    // Only records the order; all navigation waits for onResume.
                    orderIds = intent.getStringExtra("ORDER_ID");
                    requestHome = true;
                } else if (action.equals("APP_CONFIG")) {
                    // Refreshes tab 2's icons and label from the app config held by HomeFactory.
                    norrariaTabView
                            .setTabParam(2, HomeFactory.appConfig.getIcon_nor(),
                                    HomeFactory.appConfig.getIcon_sel(),
                                    HomeFactory.appConfig.getText());
                } else if (action.equals("ORDER_DETAIL_STATUS")
                        && orderFragment != null) {
                    orderFragment.setCurrentOrderState(intent);
                } else if (action.equals(WXService.WX_OAUTH_CODE)) {
                    // Reacts only when the pending WeChat share flow was started by this class, so
                    // flows started by other activities are left alone.
                    if (StringUtil.equals(ShareView.wxActivityClassName,
                            MainActivity.this.getClass().getName())) {
                        showWXLoginShareDialog();
                    }
                } else if (action.equals(WXService.HAD_WX_USERINFO)) {
                    if (StringUtil.equals(ShareView.wxActivityClassName,
                            MainActivity.this.getClass().getName())) {
                        disWXLoginShareDialog();
                        ShareView.shareToWX(MainActivity.this);
                    }
                } else if (action.equals(WXService.WX_USERINFO_FAILED)) {
                    // A failed user-info request closes the dialog without the class check.
                    disWXLoginShareDialog();
                }
            }

            @Override
            public void noNetworkAction() {
                super.noNetworkAction();
            }

            @Override
            public void hadNetworkAction() {
                super.hadNetworkAction();
            }
        };

        // The filter lists exactly the actions that customAction handles.
        IntentFilter filter = new IntentFilter("FinishShopping");
        filter.addAction("APP_CONFIG");
        filter.addAction("ORDER_DETAIL_STATUS");
        filter.addAction(WXService.HAD_WX_USERINFO);
        filter.addAction(WXService.WX_USERINFO_FAILED);
        filter.addAction(WXService.WX_OAUTH_CODE);
        filter.addAction("LogoutAction");
        registerReceiver(mainBroadcastReceiver, filter);
    }

    /**
     * selectTab(1) creates the categories fragment on first use, so the category id is normally
     * applied right after the switch.
     */
    public void toCategoriseFragment(int category_id) {
        selectTab(1);
        if (categoriseFragment != null) {
            categoriseFragment.setCategory_id(category_id);
        }
    }

    /**
     * Request code for SwitchMarketActivity.
     */
    private int switchMarket = 90;

    /**
     * Returns true only after switching tabs. Tab 3 without login opens the login screen, and tab
     * 1 with no store forces the home tab with a toast; both of these return false. Unlike
     * selectTab, this does not call norrariaTabView.selectTab.
     */
    @Override
    public boolean tabClick(int position) {
        // 点击tab切换
        boolean handled = false;
        if (position == 3 && !UserFactory.hasLogin()) {
            UserFactory.toLogin(MainActivity.this, ORDERONCLINK);
        } else if (position == 1 && IndexSupermarketFragment.mStore == null) {
            selectTab(0);
            ToastUtil.showToast(MainActivity.this, "您还未选择超市哦");
        } else {
            setSelectTab4Main(position);
            // Each case clears that tab's badge and logs an analytics event; tab 1 does neither.
            switch (position) {
                case 0:
                    showHomeRedPoint(false);
                    TCAgent.onEvent(this, "Tab页面", "推荐");
                    break;

                case 3:
                    showOrderRedPoint(false);
                    TCAgent.onEvent(this, "Tab页面", "购物车");
                    break;

                case 2:
                    showHongRedPoint(false);
                    TCAgent.onEvent(this, "Tab页面", "送红包");
                    TCAgent.onEvent(this, "进入送红包页");
                    break;

                case 4:
                    TCAgent.onEvent(this, "Tab页面", "我");
                    break;

                default:
                    break;
            }
            handled = true;
        }

        return handled;
    }

    public void addSwitchMarketFragment() {
        Intent intent = new Intent(this, SwitchMarketActivity.class);
        startActivityForResult(intent, switchMarket);
    }

    /**
     * Puts the store on the home fragment, then updates push tags and the categories fragment
     * through storeChanged.
     */
    @Override
    public void setCurrentStore(Store store) {
        mSupermarketFragment.setCurrentStore(store);
        storeChanged(store);
    }

    /**
     * The overlay is always hidden; the store is applied only when changed is true.
     */
    public void indexMarketChangeStore(Store store, boolean changed) {
        if (indexMarketFragment != null) {
            indexMarketFragment.hideView(false);
        }
        if (changed) {
            mSupermarketFragment.setCurrentStore(store);
            storeChanged(store);
        }
    }

    /**
     * Replaces the push tags with one tag, the store id. The store must be non-null, and its id
     * must be a decimal string, or Integer.valueOf throws NumberFormatException; the categories
     * fragment is reset to that store starting at 0.
     */
    public void storeChanged(Store store) {
        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add(store.getStore_id());

        JPushInterface.setAliasAndTags(this, null, tagSet, null);

        if (categoriseFragment != null) {
            categoriseFragment.resetData(store.getStore_name(),
                    Integer.valueOf(store.getStore_id()), 0);
        }

    }

    /**
     * Shows or hides the touch-blocking pop layer.
     */
    public void popShow(boolean flag) {
        if (flag) {
            activity_main_pop.setVisibility(View.VISIBLE);
        } else {
            activity_main_pop.setVisibility(View.GONE);
        }
    }

    /**
     * Switches tabs from code and moves the tab view's highlight. Unlike tabClick, it skips the
     * login and store checks and logs no analytics.
     */
    public void selectTab(int position) {
        setSelectTab4Main(position);
        norrariaTabView.selectTab(position);

        switch (position) {
            case 0:
                showHomeRedPoint(false);
                break;
            case 3:
                showOrderRedPoint(false);
                break;
            case 2:
                showHongRedPoint(false);
                break;
            default:
                break;
        }

    }

    @Override
    public void onChanged() {
        if (categoriseFragment != null) {
            categoriseFragment.onCarNumChanged();
        }
    }

    /**
     * After the order view closes, the cart bar comes back only on tabs 0 and 1.
     */
    @Override
    public void onHideOrderView() {
        super.onHideOrderView();
        if (currPosition == 0 || currPosition == 1) {
            carBottomView.setVisibility(View.VISIBLE);
            carBottomView.show(true);
        }
    }

    @Override
    public void onShowOrderView() {
        super.onShowOrderView();
        if (carBottomView != null) {
            // Any animation is detached before the bar is hidden.
            carBottomView.clearAnimation();
            carBottomView.setAnimation(null);
            carBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * The badge's horizontal margin comes from screenWidth with integer division. For example, at
     * 1080 px the home badge sits at 864 plus 15 dp, the red-packet badge at 432, the order badge
     * at 216, and the user badge at 15 dp alone. A true flag creates a new BadgeView each time.
     */
    public void showHomeRedPoint(boolean flag) {
        if (tabLinearLayout == null) {
            return;
        }
        if (flag) {
            homeBadge = new BadgeView(this, tabLinearLayout);
            homeBadge.setBadgePosition(2);
            homeBadge
                    .setBadgeMargin(
                            (screenWidth * 4 / 5) + DisplayUtil.dip2px(this, 15),
                            DisplayUtil.dip2px(this, 6));
            homeBadge.show();
        } else if (homeBadge != null) {
            homeBadge.hide();
        }
    }

    public void showHongRedPoint(boolean flag) {
        if (tabLinearLayout == null) {
            return;
        }
        if (flag) {
            hongBadge = new BadgeView(this, tabLinearLayout);
            hongBadge.setBadgePosition(2);
            hongBadge
                    .setBadgeMargin(
                            (screenWidth * 2 / 5) + DisplayUtil.dip2px(this, 15),
                            DisplayUtil.dip2px(this, 6));
            hongBadge.show();
        } else if (hongBadge != null) {
            hongBadge.hide();
        }
    }

    public void showOrderRedPoint(boolean flag) {

        if (tabLinearLayout == null) {
            return;
        }
        if (flag) {
            orderBadge = new BadgeView(this, tabLinearLayout);
            orderBadge.setBadgePosition(2);
            orderBadge.setBadgeMargin(screenWidth / 5
                    + DisplayUtil.dip2px(this, 15), DisplayUtil.dip2px(this, 6));
            orderBadge.show();
        } else if (orderBadge != null) {
            orderBadge.hide();
        }
    }

    public void showMeRedPoint(boolean flag) {
        if (tabLinearLayout == null) {
            return;
        }
        if (flag) {
            // Any earlier user badge is hidden before a new one is made, so only one is shown; the
            // user fragment gets its own red point too.
            if (meBadge != null) {
                meBadge.hide();
                meBadge = null;
            }
            meBadge = new BadgeView(this, tabLinearLayout);
            meBadge.setBadgePosition(2);
            meBadge.setBadgeMargin(DisplayUtil.dip2px(this, 15),
                    DisplayUtil.dip2px(this, 6));
            meBadge.show();
            if (mUserFragment != null) {
                mUserFragment.showRedPoint();
            }
        } else if (meBadge != null) {
            meBadge.hide();
        }

    }

    /**
     * Forwards the red-point request to the home fragment.
     */
    public void getRedPoint() {
        mSupermarketFragment.getRedPoint();
    }

    /**
     * The bar is shown only on tab 0. The first call creates the cart fragment in
     * main_shop_car_layout for the parsed store id, and later calls just reset the id.
     */
    public void showCarLayout(String store_id, ObservableScrollView view,
                              ObservableScrollView.ScrollViewListener listener) {
        if (currPosition == 0) {
            carBottomView.setVisibility(View.VISIBLE);
            carBottomView.show();
        } else {
            carBottomView.setVisibility(View.GONE);
        }
        if (carFragment != null) {
            resetStoreId(StringUtil.str2Int(store_id));
        } else {
            carFragment = newCarFragment(StringUtil.str2Int(store_id),
                    R.id.main_shop_car_layout);
        }

    }

    /**
     * Same bar rule as above, but for tab 1; the cart fragment is not touched.
     */
    public void showCarLayout(String store_id, ListView view) {
        if (currPosition == 1) {
            carBottomView.setVisibility(View.VISIBLE);
            carBottomView.show();
        } else {
            carBottomView.setVisibility(View.GONE);
        }

    }

    /**
     * Hiding both runs the bar's hide and sets it to GONE.
     */
    public void showCarLayout(boolean flag) {
        if (flag) {
            carBottomView.show();
        } else {
            carBottomView.hide();
            carBottomView.setVisibility(View.GONE);
        }
    }

    public void loadFaiedView(boolean loading) {
        if (categoriseFragment != null) {
        }
    }

    /**
     * Passes the market state through to the overlay, if it exists.
     */
    public void setMarketState(int state) {
        if (indexMarketFragment != null) {
            indexMarketFragment.setMarketState(state);
        }
    }

    /**
     * 切换小区后更新首页超市位置
     */
    public void newLocationMarket() {
        mSupermarketFragment
                .setNewLocation(CommunityFactory.selectCommnumityItemBean);
    }

    /**
     * Forwards the hint image to the overlay so it can update its view state.
     */
    public void changeMarketAddressViewState(ImageView hintImageView2) {
        if (indexMarketFragment != null) {
            indexMarketFragment.changeViewState(hintImageView2);
        }
    }

}
