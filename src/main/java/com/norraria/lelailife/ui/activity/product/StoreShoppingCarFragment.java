/*
 * Shows one store's shopping cart as a slide-up panel over the host activity. It loads the cart
 * for that store from the local database, checks it against the server's price reply, and keeps
 * totals, the count badge and the confirm button in step as items change. The same product objects
 * are held in `products` (the list the adapter shows), in `productsArray` by product id, and with
 * their counts in `numsArray`. `productsArrayDB` is a snapshot used only to compare against the
 * server. Loading runs onCreateView → initView → initData → getLocalCar → cartItemsPrice. The
 * price reply arrives in onHttpSuccess, passes through updateCartItemsPrice and the handler, and
 * ends in background database writes. Item edits go through updateCar → updateProductView, which
 * saves the change, refreshes setOrderView and notifies the CarChangedListener.
 */
package com.norraria.lelailife.ui.activity.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaAnimationListener;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.db.ShoppingCarDBAction;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.ShopBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.ShoppingCarFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.manager.NumCornerManager;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.order.OrderUtil;
import com.norraria.lelailife.ui.customview.CarBottomView;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Also acts as the request callback: ShoppingCarFactory is built with this fragment, so server
 * replies come back through onHttpSuccess and onHttpFailed.
 */
public class StoreShoppingCarFragment extends NorrariaFragment implements UIRequestDataCallBack {
    private Activity mActivity;
    private Dialog dialog;
    private ShoppingCarFactory shoppingCarFactory; //购物车事务类
    private OrderFactory orderFactory;

    private ShopBean shopBean;
    private View carContentView;
    /**
     * Ordered list the adapter shows; updateCar puts new products at index 0, and removals must
     * also be made in productsArray and numsArray.
     */
    public ArrayList<ShopDetailBean> products;
    private ArrayList<ShopDetailBean> productsSelected;
    ListAdapter4StoreShoppingCar listAdapter4ShoppingCar;
    /**
     * Lookup by product id that returns the same instance as in products, so edits made through it
     * show in the list.
     */
    public SparseArray<ShopDetailBean> productsArray;
    public SparseArray<Integer> numsArray;
    CartItemsPrice cartItemsPrice;
    /**
     * Maps a product id string to its purchase-limit group; built on demand in limitAddProducts
     * and set back to null whenever the price reply or the shop changes.
     */
    private HashMap<String, CarLimit> map;
    /**
     * Snapshot by product id taken in cartItemsPrice(); the handler removes each id the server
     * returns, so it is used up by one comparison pass.
     */
    public SparseArray<ShopDetailBean> productsArrayDB;

    /**
     * Created without a Looper argument on the thread that builds the fragment, so handleMessage
     * runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 carries the server's item list, sent by updateCartItemsPrice after the
            // slide-in delay.
            if (msg.what == 1) {
                try {
                    ArrayList<ShopDetailBean> shopDetailBeansService = (ArrayList<ShopDetailBean>) msg.obj;
                    //获取购物车中的商品列表信息，并对比
                    int size = shopDetailBeansService.size();
                    final ArrayList<ShopDetailBean> listDetailBeansUpate = new ArrayList<ShopDetailBean>();
                    for (int i = 0; i < size; i++) {
                        ShopDetailBean item = shopDetailBeansService.get(i);
                        // The snapshot holds the same objects as products, so changing product2DB
                        // also changes the row on screen.
                        ShopDetailBean product2DB = productsArrayDB.get(item.getProduct_id(), null);
                        if (product2DB != null) {
                            // Example: stored price "10.00" and server price "9.50" differ, so
                            // both prices are copied onto the local object and it is queued for a
                            // database update.
                            if (!StringUtil.equals(product2DB.getPrice(), item.getPrice()) ||
                                    !StringUtil.equals(product2DB.getOriginal_price(), item.getOriginal_price())) {
                                product2DB.setPrice(item.getPrice());
                                product2DB.setOriginal_price(item.getOriginal_price());
                                listDetailBeansUpate.add(product2DB);
                            }
                            // Dropping matched ids leaves only the products the server did not
                            // return, which the second pass then handles.
                            productsArrayDB.remove(item.getProduct_id());
                        }
                    }
                    // Products left in productsArrayDB are no longer returned by the server
                    size = productsArrayDB.size();
                    final ArrayList<ShopDetailBean> listDetailBeansDelete = new ArrayList<ShopDetailBean>();
                    for (int i = 0; i < size; i++ ) {
                        ShopDetailBean item = productsArrayDB.valueAt(i);
                        ShopDetailBean product2Local = productsArray.get(item.getProduct_id(), null);
                        if (product2Local != null) {
                            // Count set to 0 before removal, so any other holder of this object
                            // sees it as gone.
                            product2Local.setCount(0);
                            productsArray.remove(item.getProduct_id());
                            products.remove(product2Local);
                            listDetailBeansDelete.add(product2Local);
                        }
                    }
                    // The list and totals are refreshed here on the UI thread; only the database
                    // writes move to a worker thread.
                    if (listAdapter4ShoppingCar != null) {
                        listAdapter4ShoppingCar.notifyDataSetChanged();
                    }
                    setOrderView();
                    // Deletions run before updates. The two lists are final locals that nothing
                    // else changes once this thread starts.
                    new Thread() {
                        @Override
                        public void run() {
                            ShoppingCarDBAction.getShoppingCarDBAction(mActivity).removeShoppingCarInfos(listDetailBeansDelete);
                            ShoppingCarDBAction.getShoppingCarDBAction(mActivity).updateShoppingCarInfos(listDetailBeansUpate);
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Host callbacks: onChanged after cart content or panel changes, onShowOrderView after the bar
     * slides in, onHideOrderView once both hide animations finish.
     */
    public interface CarChangedListener{
        public void onChanged() ;
        public void onShowOrderView();
        public void onHideOrderView();
    }
    private CarChangedListener mCarChangedListener;
    public void setmCarChangedListener(CarChangedListener mCarChangedListener) {
        this.mCarChangedListener = mCarChangedListener;
    }

    /**
     * The shop is set straight on the field; if it is null, getLocalCar returns early and nothing
     * loads.
     */
    public static StoreShoppingCarFragment newShoppingCarFragment(ShopBean shopBean) {
        StoreShoppingCarFragment shoppingCarFragment = new StoreShoppingCarFragment();
        shoppingCarFragment.shopBean = shopBean;
        return shoppingCarFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // The root starts GONE; hideOrderView treats GONE as already hidden.
        mView = inflater.inflate(R.layout.fragment_store_shoppingcar, null);
        mView.setVisibility(View.GONE);
        // initView must run before initData, because getLocalCar writes into the text and list
        // views it finds.
        initView();
        initData();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initData() {

        shoppingCarFactory = new ShoppingCarFactory(this);
        getLocalCar();
    }

    public void getLocalCar() {
        if (mActivity == null || shopBean == null) {
            return;
        }
        text4StoreName.setText(shopBean.getStore_name());
        // Cached price replies are keyed by the store id turned into a string, e.g. store 12
        // becomes "12"; updateCartItemsPrice uses the same key.
        if (((NorrariaLifeApplication)mActivity.getApplication()).hadUpdateCarMap.containsKey(shopBean.getStore_id() + "")) {
            cartItemsPrice = ((NorrariaLifeApplication)mActivity.getApplication()).hadUpdateCarMap.get(shopBean.getStore_id() + "");
        }
        // Products come from the database each time, while the price reply may come from the
        // application-wide cache.
        products = ShoppingCarDBAction.getShoppingCarDBAction(mActivity).getShoppingCarProducts(shopBean.getStore_id());
        setViewAdapter();
        cartItemsPrice();
    }

    private void setViewAdapter() {
        // The adapter wraps the products list itself, so in-place edits show after
        // notifyDataSetChanged.
        listAdapter4ShoppingCar = new ListAdapter4StoreShoppingCar(mActivity, products, this);
        listView.setAdapter(listAdapter4ShoppingCar);
        setOrderView();
    }

    private TextView textView4SumMoney, textView4Num, textView4SumOriginalMoney;
    private View view4Confirm;
    private View orderView, view4Store, contentView, carProductView;
    private ListView listView;
    RelativeLayout.LayoutParams listLayoutParams;

    /**
     * Rebuilds all three id indexes from products. With a cached reply it only refreshes the
     * header, so no server comparison runs. Otherwise it asks the factory, and the reply returns
     * through onHttpSuccess with code 6071. Opening the panel calls this again, so the snapshot is
     * fresh for each comparison.
     */
    private void cartItemsPrice() {
        productsArrayDB = new SparseArray<ShopDetailBean>();
        productsArray = new SparseArray<ShopDetailBean>();
        numsArray = new SparseArray<Integer>();
        if (products != null) {
            int size = products.size();
            for (int i = 0; i < size; i++) {
                ShopDetailBean item = products.get(i);
                productsArray.put(item.getProduct_id(), item);
                productsArrayDB.put(item.getProduct_id(), item);
                numsArray.put(item.getProduct_id(), item.getCount());
            }
        }
        if (cartItemsPrice != null) {
            setStoreInfo(cartItemsPrice);
        } else {
            shoppingCarFactory.cartItemsPrice(shopBean.getStore_id(), products);
        }
    }

    /**
     * Also writes the reply's store name back into shopBean, so later reads use the server's name.
     */
    private void setStoreInfo (CartItemsPrice cartItemsPrice) {
        text4StoreName.setText(cartItemsPrice.getStore_name());
        shopBean.setStore_name(cartItemsPrice.getStore_name());
        text4StoreTip.setText(cartItemsPrice.getTips());
    }

    /**
     * Milliseconds used both for the panel slide-in and as the delay before the comparison
     * message, so list changes land after the slide ends.
     */
    private int anitionTime = 500;
    private void updateCartItemsPrice(final CartItemsPrice cartItemsPrice) {
        this.cartItemsPrice = cartItemsPrice;
        // Cleared so limitAddProducts rebuilds the limit lookup from this reply's limit list.
        map = null;
        ((NorrariaLifeApplication)mActivity.getApplication()).hadUpdateCarMap.put(shopBean.getStore_id() + "", cartItemsPrice);
        setStoreInfo(cartItemsPrice);

        new Thread() {
            @Override
            public void run() {
                ArrayList<ShopDetailBean> shopDetailBeansService = cartItemsPrice.getItems();
                // A null or empty item list sends no message, so no local product is removed or
                // repriced.
                if (shopDetailBeansService == null) {
                    return;
                }
                int size = shopDetailBeansService.size();
                if (size == 0) {
                    return;
                }

                Message message = new Message();
                message.what = 1;
                message.obj = shopDetailBeansService;
                handler.sendMessageDelayed(message, anitionTime);
            }
        }.start();
    }
    @Override
    public void initView() {
        carProductView = mView.findViewById(R.id.store_car_products_view);
        orderView = mView.findViewById(R.id.car_bottom_view);
        orderView.setOnClickListener(mOnClickListener);
        carContentView = mView.findViewById(R.id.store_car_content_view);
        LinearLayout.LayoutParams carLayoutParams = (LinearLayout.LayoutParams)carContentView.getLayoutParams();
        // Top margin is three tenths of the screen height; multiplying before dividing keeps
        // precision, e.g. 1920 * 3 / 10 = 576 px.
        carLayoutParams.topMargin = NorrariaLifeActivity.screenHeight*3/10;
        carContentView.setLayoutParams(carLayoutParams);

        view4Store = mView.findViewById(R.id.car_shop_view);
        text4StoreName = (TextView) mView.findViewById(R.id.car_shop_name);
        text4StoreTip = (TextView) mView.findViewById(R.id.car_shop_tip);
        view4Store.setOnClickListener(mOnClickListener);

        view4Confirm = mView.findViewById(R.id.car_bottom_confirm);
        view4Confirm.setOnClickListener(mOnClickListener);

        textView4SumOriginalMoney = (TextView) mView.findViewById(R.id.car_bottom_original_sum);
        textView4SumMoney = (TextView) mView.findViewById(R.id.car_bottom_sum);
        contentView = mView.findViewById(R.id.car_content_view);
        textView4Num = (TextView) mView.findViewById(R.id.car_bottom_car_num);

        listView = (ListView) mView.findViewById(R.id.store_shoppingcar_listview);
        listLayoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        contentView.setOnClickListener(mOnClickListener);
        shopCarLayout = (RelativeLayout) mView.findViewById(R.id.car_bottom_car_view);
        shopCarLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * The bottom cart icon and the dim content area both close the panel; clicks on other
     * registered views, such as the store header, fall to the default case and do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_back:
                    mActivity.finish();
                    break;

                case R.id.car_bottom_car_view:
                case R.id.car_content_view:
                    hideOrderView();
                    break;

                case R.id.car_bottom_confirm:
                    buyConfirm();
                    break;

                default:
                    break;
            }
        }
    };

    public RelativeLayout shopCarLayout;
    private TextView text4StoreName, text4StoreTip;
    /**
     * Set for the whole two-step hide animation, so repeated hide calls do not stack animations.
     */
    private boolean isHiding = false;
    /**
     * Toggles the product panel. An empty cart just hides the content area. An open panel is
     * hidden. A closed one rebuilds the indexes (and may request prices), scrolls to the top,
     * slides the card up, and notifies the listener after 100 ms.
     */
    public void changeCarContentViewState() {
        if ((products == null) || (products.size() == 0)) {
            contentView.setVisibility(View.GONE);
            return;
        }
        if (contentView.getVisibility() == View.VISIBLE) {
            carContentView.clearAnimation();
            hideOrderView();
        } else {
            cartItemsPrice();
            if (listAdapter4ShoppingCar != null) {
                listView.setSelection(0);
            }
            carProductView.setVisibility(View.VISIBLE);
            carContentView.clearAnimation();
            contentView.setVisibility(View.VISIBLE);
            NorrariaTranslateAnimationUtil.showFromBottom(carContentView, anitionTime, new NorrariaAnimationListener() {
                @Override
                public void animaitonEnd(Animation animation) {
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCarChangedListener != null) {
                        mCarChangedListener.onChanged();
                    }
                }
            }, 100);
        }
    }

    /**
     * For back-key handling: closes the panel when it is open and returns true so the key counts
     * as used.
     */
    public boolean shouldGoneCarView() {
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            carContentView.clearAnimation();
            hideOrderView();
            return true;
        }
        return false;
    }

    /**
     * A missing user or a user id of 0 counts as not logged in. The order uses productsSelected as
     * last built by setOrderView.
     */
    public void buyConfirm() {
        if (UserFactory.currentUser == null || UserFactory.currentUser.getId() == 0) {
            IntentUtil.toQuickLogin(mActivity);
            return;
        }
        IntentUtil.hasAddress(mActivity);
        OrderUtil orderUtil = new OrderUtil(mActivity, "NORMAL", productsSelected);
        orderUtil.submitOrder();
    }

    /**
     * Totals count only items whose selectedOnCar is 1. Example: prices "3.5" x2 and "10" x1, both
     * selected, give totalNum 3 and money 3.5*2 + 10*1 = 17. The confirm button is disabled at 0.
     * A null or empty cart hides the panel, blanks the badge, and leaves the sum texts unchanged.
     */
    public void setOrderView() {
        if (products == null) {
            hideOrderView();
            showCarBottomNum("");
        } else {
            int size = products.size();
            int totalNum = 0;

            // Rebuilt on every call with a non-null cart, so buyConfirm always submits the current
            // selection.
            productsSelected = new ArrayList<>();
            if (size == 0) {
                hideOrderView();
                showCarBottomNum("");
            } else {
                double money = 0;
                double originalMoney = 0;
                for (int i = 0; i < size; i++) {
                    ShopDetailBean shopDetailBean = products.get(i);
                    if (1 == shopDetailBean.getSelectedOnCar()) {
                        productsSelected.add(shopDetailBean);
                        int num = shopDetailBean.getCount();
                        totalNum += num;
                        // Price strings are parsed per item and multiplied by the count before
                        // summing; original prices are summed the same way.
                        money += StringUtil.str2Double(shopDetailBean.getPrice()) * num;
                        originalMoney += StringUtil.str2Double(shopDetailBean.getOriginal_price()) * num;
                    }
                }

                textView4Num.setText(totalNum + "");
                showCarBottomNum(totalNum+"");
                if (totalNum == 0) {
                    view4Confirm.setEnabled(false);
                } else {
                    view4Confirm.setEnabled(true);
                }
                textView4SumMoney.setText(StringUtil.getString4ResId(R.string.money_sign) + MathUtil.dot2(money));
                textView4SumOriginalMoney.setText(StringUtil.getString4ResId(R.string.money_sign) + MathUtil.dot2(originalMoney));
            }
        }
    }

    @Override
    public void onDBSuccess(int requestType, Object object) {

    }

    /**
     * Only request code 6071 with a CartItemsPrice result is handled; any other reply only
     * dismisses the dialog.
     */
    @Override
    public void onHttpSuccess(int requestCode, Object object) {
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (requestCode) {
            case 6071:
                if (object != null) {
                    if (object instanceof CartItemsPrice) {
                        updateCartItemsPrice((CartItemsPrice) object);
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpFailed(int requestCode, int errorId, Object object) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The failure object is read as a message string and shown as a toast when not empty.
        if (!StringUtil.isEmptyString((String) object)) {
            ToastUtil.showToast(getActivity(), object.toString());
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    /**
     * product must be the instance held in products, because removal matches it in the list. A
     * count of 0 removes it from the list, both indexes and the database; any other count is
     * written with insertShoppingCarInfo. The corner badge is told the new count in both cases.
     * callBack decides whether the listener hears of the change; a "CarDataChanged" broadcast is
     * always sent.
     */
    public void updateProductView(ShopDetailBean product, boolean callBack) {
        if (product != null) {
            numsArray.put(product.getProduct_id(), product.getCount());
            NumCornerManager.getInstance().numChanged(product.getProduct_id() + "", product.getCount());

            int product_id = product.getProduct_id();
            if (product.getCount() == 0) {
                products.remove(product);
                productsArray.remove(product_id);
                numsArray.remove(product_id);
                ShoppingCarDBAction.getShoppingCarDBAction(mActivity).removeShoppingCarInfo(product);
            } else {
                ShoppingCarDBAction.getShoppingCarDBAction(mActivity).insertShoppingCarInfo(product);
            }

            if (listAdapter4ShoppingCar != null) {
                listAdapter4ShoppingCar.notifyDataSetChanged();
            }
            if (products == null || products.size() == 0) {
                hideOrderView();
            }
            setOrderView();
            if (callBack && mCarChangedListener != null) {
                mCarChangedListener.onChanged();
            }
            BroadcastUtil.sendBroadCast("CarDataChanged");
        }
    }

    /**
     * A qty of 1 marks the product selected; any other qty passes -1, which leaves the selection
     * flag unchanged.
     */
    public void updateCar(ShopDetailBean shopDetailBean) {
        System.out.println(shopDetailBean.getSelectedOnCar()+ "---" + shopDetailBean.getQty());
        if (shopDetailBean.getQty() == 1) {
            updateCar(shopDetailBean, 1);
        } else {
            updateCar(shopDetailBean, -1);
        }
    }

    /**
     * A type other than -1 becomes the selection flag. A new product is added at the top and the
     * adapter is rebuilt. For a known product, count, prices, image and (unless -1) selection are
     * copied onto the held instance, so the list keeps one object per id. The listener callback is
     * skipped.
     */
    public void updateCar(ShopDetailBean shopDetailBean, int type) {
        if (shopDetailBean != null) {
            if (type != -1) {
                shopDetailBean.setSelectedOnCar(type);
            }
            if (products == null) {
                // Creates empty holders when no cart was loaded; productsArrayDB is not created
                // here.
                products = new ArrayList<>();
                productsArray = new SparseArray<>();
                numsArray = new SparseArray<>();
            }
            int product_id = shopDetailBean.getProduct_id();
            ShopDetailBean product = productsArray.get(product_id);
            if (product == null) {
                product = shopDetailBean;
                products.add(0, product);
                productsArray.put(product_id, product);

                listAdapter4ShoppingCar = new ListAdapter4StoreShoppingCar(mActivity, products, this);
                listView.setAdapter(listAdapter4ShoppingCar);
            } else {
                product.setCount(shopDetailBean.getCount());
                product.setOriginal_price(shopDetailBean.getOriginal_price());
                product.setPrice(shopDetailBean.getPrice());
                if (type != -1) {
                    product.setSelectedOnCar(shopDetailBean.getSelectedOnCar());
                }
                product.setImage(shopDetailBean.getImage());
            }
            updateProductView(product, false);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a new address is added, its id is taken from the "addressInfoId" extra (0 if
        // absent), it is selected, and checkout is tried again; request 10002 just retries.
        if(resultCode == Activity.RESULT_OK && requestCode == 10001 && data != null) { //添加地址成功
            AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
            if(addressInfo != null) {
                addressInfo.setId(data.getIntExtra("addressInfoId",0));
                IntentUtil.selectAddressCommunity(addressInfo);
                buyConfirm();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10002) { //选择地址成功
            buyConfirm();
        }
    }

    /**
     * Clears the cached reply and limit map so getLocalCar looks up the new store's cache or sends
     * a fresh request.
     */
    public void resetShop(ShopBean shopBean) {
        this.shopBean = shopBean;
        cartItemsPrice = null;
        map = null;
        getLocalCar();
    }

    /**
     * Replaces the cart with the given list, merging repeated ids. Example: ids [5, 7, 5] give
     * products [5, 7], with the second 5's count, prices, selection and image copied onto the
     * first. numsArray keeps the final count. Nothing is written to the database.
     */
    public void resetProducts(ArrayList<ShopDetailBean> listDetailBeans) {
        products = new ArrayList<ShopDetailBean>();
        productsArray = new SparseArray<ShopDetailBean>();
        numsArray = new SparseArray<Integer>();
        if (listDetailBeans != null) {
            int size = listDetailBeans.size();
            for (int i = 0; i < size; i++) {
                ShopDetailBean item = listDetailBeans.get(i);
                int product_id = item.getProduct_id();
                ShopDetailBean product = productsArray.get(product_id);
                if (product == null) {
                    product = item;
                    products.add(product);
                    productsArray.put(product_id, product);
                } else {
                    product.setCount(item.getCount());
                    product.setOriginal_price(item.getOriginal_price());
                    product.setPrice(item.getPrice());
                    product.setSelectedOnCar(item.getSelectedOnCar());
                    product.setImage(item.getImage());
                }
                numsArray.put(product.getProduct_id(), product.getCount());
            }

            listAdapter4ShoppingCar = new ListAdapter4StoreShoppingCar(mActivity, products, this);
            listView.setAdapter(listAdapter4ShoppingCar);
            setOrderView();
            if (mCarChangedListener != null) {
                mCarChangedListener.onChanged();
            }
        } else {
            // A null list gives the adapter a null list and hides the panel; the listener is not
            // told.
            listAdapter4ShoppingCar = new ListAdapter4StoreShoppingCar(mActivity, listDetailBeans, this);
            listView.setAdapter(listAdapter4ShoppingCar);
            hideOrderView();
        }

    }

    /**
     * Reloads this store's cart from the database and rebuilds the list and indexes. The listener
     * is notified whether or not the cart is empty.
     */
    public void hadCarOrder() {
        ArrayList<ShopDetailBean> list = ShoppingCarDBAction.getShoppingCarDBAction(mActivity).getShoppingCarProducts(shopBean.getStore_id());

        products = new ArrayList<ShopDetailBean>();
        productsArray = new SparseArray<ShopDetailBean>();
        numsArray = new SparseArray<Integer>();
        if (list != null && list.size() != 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ShopDetailBean item = list.get(i);
                products.add(item);
                productsArray.put(item.getProduct_id(), item);
                numsArray.put(item.getProduct_id(), item.getCount());
            }

            listAdapter4ShoppingCar = new ListAdapter4StoreShoppingCar(mActivity, products, this);
            listView.setAdapter(listAdapter4ShoppingCar);
            setOrderView();
            if (mCarChangedListener != null) {
                mCarChangedListener.onChanged();
            }
        } else {
            listAdapter4ShoppingCar = new ListAdapter4StoreShoppingCar(mActivity, products, this);
            listView.setAdapter(listAdapter4ShoppingCar);
            hideOrderView();
            if (mCarChangedListener != null) {
                mCarChangedListener.onChanged();
            }
        }
    }

    /**
     * Runs only while the root is not visible: shows it, slides the bottom bar up, and notifies
     * the listener when the slide ends.
     */
    private void showOrderView() {
        if (mView.getVisibility() != View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
            NorrariaTranslateAnimationUtil.showFromBottom(orderView, 300, new NorrariaAnimationListener() {
                @Override
                public void animaitonEnd(Animation animation) {
                    if (mCarChangedListener != null) {
                        mCarChangedListener.onShowOrderView();
                    }
                }
            });
        }
    }

    /**
     * Two-step hide: the product card slides down and goes GONE, then the bottom bar slides down
     * and the whole root goes GONE. isHiding clears only at the end, so calls during these 300 +
     * 300 ms are ignored.
     */
    private void hideOrderView() {
        if (mView.getVisibility() == View.GONE || isHiding) {
            return;
        }
        isHiding = true;
        NorrariaTranslateAnimationUtil.hideToBottom(carProductView, 300, new NorrariaAnimationListener() {
            @Override
            public void animaitonEnd(Animation animation) {
                carProductView.setVisibility(View.GONE);
                NorrariaTranslateAnimationUtil.hideToBottom(orderView, 300, new NorrariaAnimationListener() {
                    @Override
                    public void animaitonEnd(Animation animation) {
                        mView.setVisibility(View.GONE);
                        if (mCarChangedListener != null) {
                            mCarChangedListener.onHideOrderView();
                        }
                        isHiding = false;
                    }
                });
            }
        });
    }

    /**
     * Only reports whether the product panel is open; unlike shouldGoneCarView, it does not close
     * it.
     */
    public boolean takeBackKey() {
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * The host activity must be a CarBaseActivity, or the cast throws. An empty string shows the
     * empty-cart icon; any other text shows the full icon and the text as the badge.
     */
    private void showCarBottomNum(String text) {
        if (mActivity == null) {
            return;
        }
        CarBaseActivity mainActivity = (CarBaseActivity)mActivity;
        CarBottomView bottomView = mainActivity.carBottomView;
        if (bottomView != null) {
            if ("".equals(text)) {
                bottomView.getImageView().setBackgroundResource(R.drawable.shop_cart_no_pro);
            } else {
                bottomView.getImageView().setBackgroundResource(R.drawable.shop_cart);
            }
            bottomView.setTextViewText(text);
        }

    }

    public boolean isViewVisable() {
        if (mView != null && mView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void hideView() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when adding is allowed. Without a price reply or with an empty cart, nothing is
     * checked.
     */
    public boolean limitAddProducts(String proId) {
        if (cartItemsPrice == null || products == null || products.size() == 0) {
            return true;
        }
        // The id-to-limit map is built from the limit list of the price reply held at that
        // time, and built again after the reply or the shop changes.
        if (map == null) {
            map = new HashMap<String, CarLimit>();
            ArrayList<CarLimit> arrayList = cartItemsPrice.getLimit_list();
            for (CarLimit carlimit : arrayList) {
                if (carlimit != null) {
                    ArrayList<String> ids = carlimit.getIds();
                    // Each id in a group maps to that group; an id listed in two groups keeps the
                    // later group.
                    for (String idStr : ids) {
                        map.put(idStr, carlimit);
                    }
                }
            }
        }
        if (map.containsKey(proId)) {
            // With no activity to show the toast on, the add is allowed.
            if (getActivity() == null) {
                return true;
            }
            Iterator<Map.Entry<String, CarLimit>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, CarLimit> entry = it.next();
                CarLimit value = entry.getValue();

                int limit = StringUtil.str2Int(value.getLimit());
                ArrayList<String> ids = value.getIds();
                if (ids.contains(proId)) {
                    // Only counts already in the cart are summed, so reaching the limit means one
                    // more would go over it.
                    int nums = 0;
                    for (ShopDetailBean item : products) {
                        if (ids.contains(item.getProduct_id()+"")) {
                            nums = nums + item.getCount();
                            // Example: limit "3" and group items in the cart with counts 2 and 1:
                            // the sum reaches 3 on the second item, so a toast shows and false is
                            // returned.
                            if (limit <=nums) {
                                ToastUtil.showToast(getActivity(), "活动商品限制购买"+limit+"件哦");
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
}
