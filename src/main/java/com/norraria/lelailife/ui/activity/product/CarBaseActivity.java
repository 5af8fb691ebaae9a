/*
 * Base activity for screens that show a store's shopping-cart fragment above a bottom cart bar. It
 * creates that fragment for a store id and passes item updates, count lookups, back presses and
 * content-state changes on to it. A broadcast receiver registered in onCreate records
 * "CarDataChanged" and "Car2Order" events in flags. onPause and onResume toggle
 * shouldGetBroadcastReceiver, so data changes are only recorded while the screen is paused.
 * onResume then either tells the fragment an order was placed or reloads the cart from the
 * database for currentStoreId.
 */
package com.norraria.lelailife.ui.activity.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.norraria.lelailife.animation.BezierCurveAnimation;
import com.norraria.lelailife.db.ShoppingCarDBAction;
import com.norraria.lelailife.entity.ShopBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.customview.CarBottomView;
import com.norraria.lelailife.ui.fragment.FragmentUtil;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

public abstract class CarBaseActivity extends NorrariaLifeActivity implements StoreShoppingCarFragment.CarChangedListener {
    public static final String FROM_CAR = "FROM_CAR";
    public static final String FROM_WHERE = "FROM_WHERE";

    private String fromCar = "";

    public CarBottomView carBottomView = null;


    public StoreShoppingCarFragment carFragment;
    private BroadcastReceiver mCarReceiver;
    public boolean shouldGetBroadcastReceiver;
    public boolean shouldChangeData;
    public boolean hadCarOrder;

    /**
     * Store whose cart rows onResume reloads from the database; set by newCarFragment and
     * resetStoreId.
     */
    private int currentStoreId;


    /**
     * Records the store id and copies the store name only when IndexSupermarketFragment.mStore
     * exists. It registers this activity as the change listener and adds the fragment to the given
     * container.
     */
    public StoreShoppingCarFragment newCarFragment(int store_id, int resContainerId) {
        ShopBean shop = new ShopBean();
        currentStoreId = store_id;
        shop.setStore_id(store_id);

        if (IndexSupermarketFragment.mStore != null)
            shop.setStore_name(IndexSupermarketFragment.mStore.getStore_name());

        StoreShoppingCarFragment fragment;
        fragment = StoreShoppingCarFragment.newShoppingCarFragment(shop);
        fragment.setmCarChangedListener(this);
        FragmentUtil.addFragment(this, resContainerId, fragment);
        return fragment;
    }

    /**
     * The new ShopBean carries only the store id, with no name.
     */
    public void resetStoreId(int store_id) {
        ShopBean shop = new ShopBean();
        currentStoreId = store_id;
        shop.setStore_id(store_id);

        if (carFragment != null)
            carFragment.resetShop(shop);
    }

    public void updateCarItem(ShopDetailBean shopProduct) {
        if (carFragment != null) {
            carFragment.updateCar(shopProduct);
        }
    }

    /**
     * Returns 0 when there is no fragment or the product id has no entry, because the lookup
     * defaults to 0.
     */
    public int getCarCount(ShopDetailBean shopProduct) {
        return carFragment != null ? carFragment.numsArray.get(shopProduct.getProduct_id(), 0) : 0;
    }

    @Override
    public void backs() {
        // The fragment gets the first chance at the back press; the activity goes back only when
        // there is no fragment or shouldGoneCarView returns false.
        if (carFragment == null || !carFragment.shouldGoneCarView())
            super.backs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromCar = getIntent().getStringExtra(FROM_WHERE);
        mCarReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();

                    // A data change counts only while paused. "Car2Order" counts at any time and
                    // clears a pending reload, though a later "CarDataChanged" can set it again.
                    if (shouldGetBroadcastReceiver && StringUtil.equals(action, "CarDataChanged")) {
                        shouldChangeData = true;
                    } else if (StringUtil.equals(action, "Car2Order")) {
                        hadCarOrder = true;
                        shouldChangeData = false;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter("CarDataChanged");
        filter.addAction("Car2Order");
        // The receiver stays registered until onDestroy, so it also gets broadcasts while the
        // activity is in the background.
        registerReceiver(mCarReceiver, filter);
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void norrariaInit() {
        super.norrariaInit();

        // carBottomView must be set before this runs; a bar assigned later gets no click listener
        // here.
        if (carBottomView != null)
            carBottomView.getImageView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toCar();

                }
            });

    }

    @Override
    public void onShowOrderView() {

    }

    @Override
    public void onHideOrderView() {

    }

    public void toCar() {

        // An empty count text on the bottom bar is treated as an empty cart, and a toast is shown
        // instead of navigating.
        if (StringUtil.isEmptyString(carBottomView.getTextView().getText().toString())) {
            ToastUtil.showToast(getApplicationContext(), "您的购物车里啥都没有");
        } else {
            // When launched with FROM_WHERE equal to FROM_CAR, the activity finishes instead of
            // starting another cart screen.
            if (StringUtil.equals(FROM_CAR, fromCar)) {
                finish();
            } else
                IntentUtil.toShopCar(this);
        }
    }

    @Override
    protected void onDestroy() {

        // Unregistering and nulling the receiver keeps a second onDestroy call from unregistering
        // it twice.
        if (mCarReceiver != null) {
            unregisterReceiver(mCarReceiver);
            mCarReceiver = null;
        }

        if (carFragment != null) {
            FragmentUtil.removeFragment(this, carFragment);
            carFragment = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Foreground again, so later "CarDataChanged" broadcasts are ignored until the next pause.
        shouldGetBroadcastReceiver = false;
        if (hadCarOrder) {
            hadCarOrder = false;
            if (carFragment != null) {
                carFragment.hadCarOrder();
            }

        }

        // The database read happens even when carFragment is null; the result is simply not used
        // then.
        if (shouldChangeData) {
            shouldChangeData = false;
            //重新读取数据库数据
            ArrayList<ShopDetailBean> products = ShoppingCarDBAction.getShoppingCarDBAction(getApplicationContext()).getShoppingCarProducts(currentStoreId);
            if (carFragment != null) {
                carFragment.resetProducts(products);
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        shouldGetBroadcastReceiver = true;
    }

    /**
     * Returns false when there is no fragment, leaving the key to the caller.
     */
    public boolean takeBackKey() {
        boolean handle = false;
        if (carFragment != null) {
            handle = carFragment.takeBackKey();
        }
        return handle;

    }

    public void changeCarContentViewState() {
        // Skipped until the fragment's shopCarLayout exists.
        if (carFragment != null && carFragment.shopCarLayout != null) {
            carFragment.changeCarContentViewState();
        }
    }

    /**
     * Animates and returns true when there is no fragment or limitAddProducts accepts the product;
     * otherwise it returns false and does nothing. A hidden bottom bar is shown first so the curve
     * has a visible end point.
     */
    public boolean showPathAnimation(String url, View startView, String product_id) {
        if (carFragment == null
                || carFragment.limitAddProducts(product_id)) {
            if (carBottomView != null) {
                if (!carBottomView.isVisible()) {
                    carBottomView.setVisibility(View.VISIBLE);
                    carBottomView.show();
                }

                BezierCurveAnimation path =
                        new BezierCurveAnimation(this, url, startView, carBottomView);
                path.startAnimation();

            }

            return true;
        }

        return false;
    }

}
