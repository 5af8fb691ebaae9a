/*
 * Shows the shopping cart of the current store. Cart rows are read from the local database and
 * sent to the server through ShopFactory. The server reply is handed to a hidden bridged web page
 * (handler "cartValid"), which returns the validated cart as JSON. That answer is parsed into
 * bean, and its non-empty product groups are copied into mList. mList is shown in an expandable
 * list with a store header, a select-all check, an optional flat-rule footer and a price bar.
 * Selection changes go through update, which writes the current groups back into the last server
 * reply and runs the page validation again, so the page recomputes prices after every change.
 */
package com.norraria.lelailife.ui.activity.product;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.ShopCarExpandableAdapter;
import com.norraria.lelailife.db.ShoppingCarDBAction;
import com.norraria.lelailife.entity.ShopCarBean;
import com.norraria.lelailife.entity.ShopCarPrice;
import com.norraria.lelailife.entity.ShopCarProdGroup;
import com.norraria.lelailife.entity.ShopCarProduct;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.ShopFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.jsbridge.BridgeWebView;
import com.norraria.lelailife.jsbridge.CallBackFunction;
import com.norraria.lelailife.jsbridge.DefaultHandler;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;
import com.norraria.lelailife.util.FileUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.WebUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarActivity extends CarBaseActivity implements
        UIRequestDataCallBack {

    /**
     * Web page used only as a script bridge that validates the cart; initView hides it.
     */
    private BridgeWebView webView;

    private ExpandableListView listView;

    private View headView;

    private TextView storeName;
    private TextView freeShipping;

    /**
     * Select-all icon. Its tag holds 1 when all products are selected and 0 otherwise, and the
     * click listener reads it to choose the toggle direction.
     */
    private ImageView check;
    private ShopCarExpandableAdapter adapter;

    /**
     * Validated cart from the last page answer. Its product groups are the same group objects that
     * mList holds, so selection changes made through mList also reach the list that update
     * serializes.
     */
    private ShopCarBean bean;
    /**
     * Raw server reply of the last cart request. update replaces its product_group entry and sends
     * it to the page again.
     */
    private JSONObject obj;

    private ShopFactory shopFactory;

    private TextView toHome;

    private TextView total;
    private TextView savePrice;
    private TextView savePriceTv;
    private TextView confim;

    private TextView loadFailTv;

    private RelativeLayout noProView;

    /**
     * Groups of bean that have at least one product. The adapter is created once over this list,
     * which is cleared and refilled on each page answer.
     */
    private List<ShopCarProdGroup> mList = new ArrayList<ShopCarProdGroup>();

    /**
     * Limits the out-of-stock toast to the first page answer this activity receives.
     */
    private boolean isFirst = true;
    private WebUtil webUtil;

    /**
     * Flat-rule footer of the last answer, kept so it can be removed before the next one is added.
     */
    private View footView;

    private RelativeLayout bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
    }

    @Override
    public void initView() {

        setNorrariaTitle("购物车");

        listView = (ExpandableListView) findViewById(R.id.shop_car_expand_listview);

        bottomView = (RelativeLayout) findViewById(R.id.shop_car_bottom_view);

        noProView = (RelativeLayout) findViewById(R.id.shop_car_no_pro_view);

        // No indicator is shown because groups stay expanded (see initListener and the expand loop
        // in parseData).
        listView.setGroupIndicator(null);
        headView = LayoutInflater.from(this).inflate(
                R.layout.shop_car_head_view, null);

        storeName = (TextView) headView.findViewById(R.id.shop_car_store_name);
        freeShipping = (TextView) headView
                .findViewById(R.id.shop_car_store_tips);

        check = (ImageView) headView.findViewById(R.id.item_car_product_state);
        LinearLayout checkView = (LinearLayout) headView
                .findViewById(R.id.item_car_product_view);

        listView.addHeaderView(headView);

        // The tag starts at 0 so the Integer cast in mListener has a value before any answer
        // arrives; a click at that point selects all products.
        check.setTag(0);

        checkView.setOnClickListener(mListener);

        toHome = (TextView) findViewById(R.id.shop_car_to_home);

        total = (TextView) findViewById(R.id.car_bottom_total_tv);
        savePrice = (TextView) findViewById(R.id.car_bottom_original_sum);
        confim = (TextView) findViewById(R.id.car_bottom_confirm);
        savePriceTv = (TextView) findViewById(R.id.car_bottom_price_tv);

        loadFailTv = (TextView) findViewById(R.id.shop_car_load_fail_tv);

        toHome.setOnClickListener(mListener);

        confim.setOnClickListener(mListener);

        loadFailTv.setOnClickListener(mListener);

        webView = (BridgeWebView) findViewById(R.id.shop_car_web_view);
        webView.setVisibility(View.GONE);
        webView.setDefaultHandler(new DefaultHandler());
        // The two longer openFileChooser overloads forward to the one-argument overload, whose
        // body is empty.
        webView.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                    String AcceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                    String AcceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            }
        });

        if (webUtil == null) {
            webUtil = new WebUtil(this, null);
        }
        // Uses the configured cart page's MD5-named file in the app files dir if that file exists.
        // Otherwise it falls back to the default page that SplashActivity copies, hashed the same way.
        String url = null;
        if (!FileUtil.checkFileExit(NorrariaLifeApplication.appContext,
                MD5Util.MD5String(HomeFactory.appConfig.getCart_js()))) {
            url = getFilesDir()
                    + File.separator
                    + MD5Util.MD5String("http://assets.shop.example/assets/cart/valid_1.html?v=40");
        } else {
            url = getFilesDir() + File.separator
                    + MD5Util.MD5String(HomeFactory.appConfig.getCart_js());
        }
        webView.loadUrl("file://" + url);
    }

    /**
     * Cart rows of the current store taken from the local database and reloaded on each request.
     * getCheckProductStock compares the page's selections against them.
     */
    public ArrayList<ShopDetailBean> products;

    @Override
    public void initData() {
        // Creates the cart fragment in shop_car_view for the current store. updateProduect and the
        // confirm button act through this fragment.
        carFragment = super.newCarFragment(
                StringUtil.str2Int(IndexSupermarketFragment.mStore
                        .getStore_id()), R.id.shop_car_view);
        shopFactory = new ShopFactory(this);
        // The dialog is dismissed in onHttpSuccess or onHttpFailed once the request ends.
        this.showDialog4LoadData();
        products = ShoppingCarDBAction.getShoppingCarDBAction(this)
                .getShoppingCarProducts(
                        IndexSupermarketFragment.mStore.getStore_id());
        try {
            // Sends the local rows to the server. The reply arrives in onHttpSuccess (request
            // 6089) or in onHttpFailed.
            shopFactory.getCartInfo(products);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initListener();
    }

    private void initListener() {
        // Returning true consumes every group click, so the user cannot collapse the groups that
        // parseData expands.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void onDBSuccess(int requestId, Object object) {

    }

    @Override
    public void onHttpSuccess(int requestId, Object object) {
        this.disDialog4LoadData();
        // show() runs before parsing, and parseData hides the list again if the cart turns out to
        // be empty.
        show();
        switch (requestId) {
            // Only request 6089 is parsed; any other id just dismisses the dialog and shows the
            // list.
            case 6089:
                parseData(object.toString());

                // obj keeps the raw reply so that update can later edit its product groups and
                // send it back to the page.
                try {
                    obj = new JSONObject(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    @Override
    public void onHttpFailed(int requestId, int errorCode, Object object) {
        this.disDialog4LoadData();
        // Only the retry text stays visible; tapping it calls refreshData.
        loadFailTv.setVisibility(View.VISIBLE);
        headView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        noProView.setVisibility(View.GONE);
    }

    /**
     * Sends cart JSON (a server reply, or obj as edited by update) to the page's cartValid handler
     * and rebuilds the screen from the answer. The answer must have code 0 and a data string that
     * Gson maps to ShopCarBean; any other code returns before the screen is touched.
     */
    private void parseData(String result) {
        webView.callHandler("cartValid", result, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    if (object.getInt("code") != 0) {
                        return;
                    }
                    Gson gson = new Gson();
                    bean = gson.fromJson(object.getString("data"),
                            ShopCarBean.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                storeName.setText(bean.getStore_name());
                if (!StringUtil.isEmptyString(bean.getFree_shipping_text())) {
                    freeShipping.setText(bean.getFree_shipping_text());
                }
                // An empty group list shows the empty-cart view instead of the list.
                if (bean.getProduct_group().size() == 0) {
                    hide();
                    return;
                }
                mList.clear();
                mList.addAll(bean.getProduct_group());

                // Groups without products are dropped from mList only, and bean's own list keeps
                // them. For example, groups with 2, 0 and 3 products leave two groups; if every
                // group is empty, the empty-cart view is shown.
                Iterator<ShopCarProdGroup> it = mList.iterator();
                while (it.hasNext()) {
                    ShopCarProdGroup item = it.next();
                    if (item.getProduct_list().size() == 0) {
                        it.remove();
                    }
                }
                if (mList.size() == 0) {
                    hide();
                    return;
                }

                if (isFirst) {
                    isFirst = false;
                    // The page's selections are compared with the database snapshot once. For
                    // example, if two products stored as selected come back unselected, the toast
                    // reports 2.
                    int stockNum = getCheckProductStock();
                    if (stockNum != 0) {
                        ToastUtil.showToast(ShopCarActivity.this, "来晚啦，"
                                + stockNum + "件商品库存不足");
                    }
                }

                // The adapter keeps a reference to mList, so later answers only refill mList and
                // notify it.
                if (adapter == null) {
                    adapter = new ShopCarExpandableAdapter(
                            ShopCarActivity.this, mList);
                    listView.setAdapter(adapter);
                }

                adapter.notifyDataSetChanged();

                if (adapter.getGroupCount() == 0) {
                    hide();
                    return;
                }
                isAllChecked();

                // The old footer is removed first so the list holds one flat-rule footer at a
                // time. No footer is added when the answer has no flat rules.
                if (footView != null) {
                    listView.removeFooterView(footView);
                }
                
                if(bean.getFlat_rule()!=null){
                    footView = ShopCarUtil.addShopCarBottom(ShopCarActivity.this, bean.getFlat_rule());
                    listView.addFooterView(footView);
                }
                
                // Every group is expanded each time, since the list shows groups collapsed unless
                // expanded here and group clicks cannot expand them.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.expandGroup(i);
                }
                refreshBottomView();

            }
        });
    }

    /* 全选或者全不选 */
    private void checkAll(String selected) {

        // Sold-out products are forced back to unselected even when selecting all. Each product is
        // passed to the cart fragment, then a single update call re-validates the whole cart with
        // the page.
        List<ShopCarProdGroup> group = mList;
        for (int i = 0; i < group.size(); i++) {
            ShopCarProdGroup pro = group.get(i);

            List<ShopCarProduct> p = pro.getProduct_list();
            for (int j = 0; j < p.size(); j++) {
                ShopCarProduct bean = p.get(j);
                bean.setSelected(selected);
                if ("1".equals(bean.getSold_out())) {
                    bean.setSelected("0");
                }
                updateProduect(bean);

            }

        }
        update(null, false);

    }

    // 判断哪个是选中的状态
    private int getSelectedCount() {
        // Returns as soon as the first selected product is found, so the result is only ever 0 or
        // 1; refreshBottomView only tests it against 0.
        int count = 0;
        List<ShopCarProdGroup> group = mList;
        for (int i = 0; i < group.size(); i++) {
            ShopCarProdGroup pro = group.get(i);

            List<ShopCarProduct> p = pro.getProduct_list();
            for (int j = 0; j < p.size(); j++) {
                ShopCarProduct bean = p.get(j);
                if (bean.getSelected().equals("1")) {
                    count++;
                    return count;
                }
            }

        }
        return count;

    }

    /**
     * Counts cart products whose selection the check changed from their DB row in products (the
     * page unselects those sold out). Only called once, on the first reply.
     */
    private int getCheckProductStock() {
        int count = 0;
        List<ShopCarProdGroup> group = mList;
        for (int i = 0; i < group.size(); i++) {
            ShopCarProdGroup pro = group.get(i);

            List<ShopCarProduct> p = pro.getProduct_list();
            for (int j = 0; j < p.size(); j++) {
                ShopCarProduct bean = p.get(j);
                // Product ids are strings in the page answer and ints in the database rows, so the
                // int is turned into a string before comparing. A product that matches several
                // rows is counted once for each row whose selection differs.
                for (int k = 0; k < products.size(); k++) {
                    if (bean.getProduct_id()
                            .equals(products.get(k).getProduct_id() + "")
                            && StringUtil.str2Int(bean.getSelected()) != products
                                    .get(k).getSelectedOnCar()) {
                        count++;
                    }

                }

            }

        }
        return count;

    }

    /**
     * Copies one cart product into a ShopDetailBean, with the store id taken from bean, and hands
     * it to the cart fragment together with its selection parsed by str2Int. bean must already
     * hold a page answer.
     */
    private void updateProduect(ShopCarProduct product) {
        ShopDetailBean shopDetailBean = new ShopDetailBean();
        shopDetailBean.setStore_id(StringUtil.str2Int(bean.getStore_id()));
        shopDetailBean
                .setProduct_id(StringUtil.str2Int(product.getProduct_id()));
        shopDetailBean.setName(product.getName());
        shopDetailBean.setSold_out(product.getSold_out());
        shopDetailBean.setPrice(product.getPrice());
        shopDetailBean.setOriginal_price(product.getOriginal_price());
        shopDetailBean.setCount(product.getQty());
        shopDetailBean.setImage(product.getImage());
        carFragment.updateCar(shopDetailBean,
                StringUtil.str2Int(product.getSelected()));
    }

    /**
     * When isUpdateProduct is set, pushes the changed product to the cart fragment first. It then
     * writes bean's current product groups, serialized by Gson, into obj and sends obj back
     * through parseData so the page recomputes prices and selections. obj must already hold a
     * server reply.
     */
    public void update(ShopCarProduct product, boolean isUpdateProduct) {
        if (isUpdateProduct) {
            updateProduect(product);
        }
        Gson gson = new Gson();
        try {
            obj.put("product_group",
                    new JSONArray(gson
                            .toJson(bean.getProduct_group())));
            parseData(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the price bar from bean's price. The saving line is hidden when the promotion price,
     * formatted by dot2 and converted by double2Int, is 0. Confirm is disabled only when the final
     * price converts to 0 and no product is selected.
     */
    private void refreshBottomView() {

        if (bean != null) {
            ShopCarPrice price = bean.getPrice();
            total.setText("¥" + MathUtil.dot2(price.getFinal_price()));
            savePrice.setText("¥" + MathUtil.dot2(price.getProm_price()));

            savePrice.setVisibility(View.VISIBLE);
            savePriceTv.setVisibility(View.VISIBLE);
            if (StringUtil.double2Int(MathUtil.dot2(price.getProm_price())) == 0) {
                savePrice.setVisibility(View.GONE);
                savePriceTv.setVisibility(View.GONE);
            }
            confim.setEnabled(true);
            if (StringUtil.double2Int(MathUtil.dot2(price.getFinal_price())) == 0
                    && getSelectedCount() == 0) {
                confim.setEnabled(false);
            }
        }

    }

    /**
     * Sets the select-all icon and its tag to 1 only when every product counted is selected. Once
     * total exceeds count, the gap never closes, so the inner loop stops early. Example:
     * selections "1" then "0" give count 1 and total 2, leaving the icon unselected.
     */
    private void isAllChecked() {
        int count = 0;

        int total = 0;
        List<ShopCarProdGroup> group = mList;
        for (int i = 0; i < group.size(); i++) {
            ShopCarProdGroup pro = group.get(i);

            List<ShopCarProduct> p = pro.getProduct_list();
            for (int j = 0; j < p.size(); j++) {
                ShopCarProduct bean = p.get(j);
                if (bean.getSelected().equals("1")) {
                    count++;
                }
                total++;
                if (!(count == 0) && total > count) {
                    break;
                }
            }
        }

        check.setBackgroundResource(R.drawable.index_market_not_selected);
        check.setTag(0);
        if (count == total) {
            check.setBackgroundResource(R.drawable.index_market_selected);
            check.setTag(1);
        }

    }

    private void show() {
        headView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        noProView.setVisibility(View.GONE);
    }

    /**
     * Shows the empty-cart view in place of the header, list and price bar.
     */
    private void hide() {
        headView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        noProView.setVisibility(View.VISIBLE);
    }

    /**
     * One listener shared by confirm, back to home, retry and the select-all row in the header.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.car_bottom_confirm:
                    carFragment.buyConfirm();
                    break;
                case R.id.shop_car_to_home:

                    NorrariaLifeActivity.finishShopping(null);

                    break;

                case R.id.shop_car_load_fail_tv:
                    loadFailTv.setVisibility(View.GONE);
                    refreshData("");
                    break;

                case R.id.item_car_product_view:
                    // The tag, not the icon, decides the direction. It is flipped here before
                    // checkAll so the icon changes at once, and isAllChecked sets it again after
                    // the page answers.
                    if ((Integer) check.getTag() == 1) {
                        check.setBackgroundResource(R.drawable.index_market_not_selected);
                        check.setTag(0);
                        checkAll("0");
                    } else if ((Integer) check.getTag() == 0) {
                        check.setBackgroundResource(R.drawable.index_market_selected);
                        check.setTag(1);
                        checkAll("1");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads the cart from the database and the server each time this callback fires.
     */
    @Override
    public void onChanged() {
        refreshData("");

    }

    /**
     * Shows msg, then repeats the request made in initData: it rereads the database rows into
     * products and asks the server for the cart again. The factory is created here if initData has
     * not run.
     */
    public void refreshData(String msg) {
        ToastUtil.showToast(ShopCarActivity.this, msg);

        if (shopFactory == null) {
            shopFactory = new ShopFactory(this);
        }
        this.showDialog4LoadData();
        products = ShoppingCarDBAction.getShoppingCarDBAction(this)
                .getShoppingCarProducts(
                        IndexSupermarketFragment.mStore.getStore_id());
        try {
            shopFactory.getCartInfo(products);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
