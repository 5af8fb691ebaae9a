/*
 * Handles two cart actions: asking the server for current prices and adding products to the local
 * cart table. cartItemsPrice posts the store id and the cart's product ids as type 6071, and
 * onHttpSuccess turns a JSON-object reply into CartItemsPrice or delivers null. addToCar converts
 * Product objects with toCarItems, inserts each into the shopping-car table, broadcasts
 * "CarDataChanged" and then reports success as type 6026 through onHttpSuccess even though no
 * network request is made.
 */
package com.norraria.lelailife.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.db.ShoppingCarDBAction;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.ui.activity.product.CartItemsPrice;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 购物车相关factory
 *
 */
public class ShoppingCarFactory extends NorrariaFactory {

    public ShoppingCarFactory(UIRequestDataCallBack uiRequestDataCallBack) {
        super(uiRequestDataCallBack);
    }

    @Override
    public void onHttpSuccess(int type, NorrariaHttpResponse norraRiaHttpResponse) {
        Object object = null;
        switch (type) {
            case 6071:
                String dataString = norraRiaHttpResponse.getData();
                // A reply that is not a JSON object, such as an array or an empty string, leaves
                // object null, and the UI receives null for 6071.
                if (StringUtil.isJsonObject(dataString)) {
                    Gson gson = new Gson();
                    object = gson.fromJson(dataString, new TypeToken<CartItemsPrice>() {
                    }.getType());
                }
                break;
        }
        mUIRequestDataCallBack.onHttpSuccess(type, object);
    }

    /***
     * 获取购物车中的价格
     * @param storeId 店铺id
     * @param cartItem 购物车商品，提交其商品id列表
     */
    public void cartItemsPrice(Object storeId, ArrayList<ShopDetailBean> cartItem) {
        HashMap<String, Object> parems = new HashMap<String, Object>();
        parems.put(HttpStringConstant.StoreId, storeId);

        // Only product ids are sent, not counts; a null or empty cart yields an empty array.
        JSONArray array = new JSONArray();
        if (cartItem != null && cartItem.size() > 0) {
            for (int i = 0, size = cartItem.size(); i < size; i++) {
                array.put(cartItem.get(i).getProduct_id());
            }
        }

        parems.put(HttpStringConstant.CartItem, array);
        NorrariaHttpUtil.post(6071, "sales.cartItemsPrice", parems, 1, mNorrariaHttpCallBack);
    }

    /**
     * 将商品添加到购物车：购物车保存在本地购物车表中，uid不再使用；结果以6026交给界面
     */
    public void addToCar(int uid, ArrayList<Product> products) throws JSONException {
        // The inserts run on the calling thread, and the broadcast and the 6026 callback follow
        // only after every item has been inserted.
        ShoppingCarDBAction dbAction = ShoppingCarDBAction.getShoppingCarDBAction(NorrariaLifeApplication.appContext);
        for (ShopDetailBean bean : toCarItems(products)) {
            dbAction.insertShoppingCarInfo(bean);
        }
        BroadcastUtil.sendBroadCast("CarDataChanged");
        mUIRequestDataCallBack.onHttpSuccess(6026, "\u6210\u529f\u6dfb\u52a0\u5230\u8d2d\u7269\u8f66");
    }

    /**
     * 旧版商品（Product）转为购物车商品，店铺取自商品所属店铺
     */
    public static ArrayList<ShopDetailBean> toCarItems(ArrayList<Product> products) {
        // Each Product becomes one cart item; a product with no shop gets store_id 0, prices are
        // converted with String.valueOf (12.5 becomes "12.5"), and every item starts selected with
        // flag 1 and with the product's own cart count.
        ArrayList<ShopDetailBean> items = new ArrayList<ShopDetailBean>();
        for (Product product : products) {
            ShopDetailBean bean = new ShopDetailBean();
            bean.setStore_id(product.getShop() == null ? 0 : product.getShop().getId());
            bean.setProduct_id(product.getId());
            bean.setName(product.getTitle());
            bean.setImage(product.getImageUrl());
            bean.setPrice(String.valueOf(product.getNewPrice()));
            bean.setOriginal_price(String.valueOf(product.getOldPrice()));
            bean.setSold_out(product.getSold_out());
            bean.setCount(product.getNumOnShoppingCar());
            bean.setSelectedOnCar(1);
            items.add(bean);
        }
        return items;
    }
}
