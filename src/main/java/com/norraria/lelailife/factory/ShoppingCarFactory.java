package com.norraria.lelailife.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.ui.activity.product.CartItemsPrice;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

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
                // Only JSON-object data is parsed. Any other payload reaches the UI as null.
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

        JSONArray array = new JSONArray();
        // A null or empty cart still sends an empty array, never an absent key.
        if (cartItem != null && cartItem.size() > 0) {
            for (int i = 0, size = cartItem.size(); i < size; i++) {
                // Only product ids are submitted. Duplicates in the cart stay as repeated ids.
                array.put(cartItem.get(i).getProduct_id());
            }
        }

        parems.put(HttpStringConstant.CartItem, array);
        NorrariaHttpUtil.post(6071, "sales.cartItemsPrice", parems, 1, mNorrariaHttpCallBack);
    }
}
