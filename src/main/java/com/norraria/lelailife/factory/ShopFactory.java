/*
 * Sends merchant, store, search and cart-price requests through NorrariaHttpUtil, each tagged with
 * a numeric request type, and turns each response back into the object the UI expects.
 * onHttpSuccess switches on that type, parses the data string into a bean, a page of beans, a list
 * or a fixed message, and passes it to mUIRequestDataCallBack. For store categories and the first
 * page of store products, a local JSON cache with the same method name and params is read first
 * and reported through onDBSuccess, and postAndCache then fetches fresh data. The two page parsers
 * read a "pagination" object and either a "list" array or a whole ShopBean; on a JSON error they
 * report onHttpFailed and return null, which onHttpSuccess checks.
 */
package com.norraria.lelailife.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.lelailife.cachedata.LocalJsonString;
import com.norraria.lelailife.cachedata.LocalJsonUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.CategoryProduct;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.NorrariaPageInfo;
import com.norraria.lelailife.entity.ShopBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.entity.ShopDetailCategoryBean;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.ui.activity.product.StoreDetail;
import com.norraria.lelailife.util.JsonTool;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ValueStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家接口
 *
 */
public class ShopFactory extends NorrariaFactory {


    /**
     * Every parsed result and every parse error of this factory is reported through
     * mUIRequestDataCallBack, keyed by the request types used below.
     */
    public ShopFactory(UIRequestDataCallBack uiRequestDataCallBack) {
        super(uiRequestDataCallBack);
    }

    /**
     * Types with no matching case leave object null, and null is still forwarded at the end, so
     * the UI must accept null data.
     */
    @Override
    public void onHttpSuccess(int type, NorrariaHttpResponse norraRiaHttpResponse) {
        Object object = null;
        switch (type) {
            case 6048:
            /* 获取商户批发信息 */
                object = parseStoreDetail(norraRiaHttpResponse.getData());
                break;

            // A null page means getNorrariaPageInfoData has already sent onHttpFailed, so this
            // returns without a second callback.
            case 6049:
                object = getNorrariaPageInfoData(type, norraRiaHttpResponse.getData());
                if(object==null){
                    return;
                }
                // Only the first page records the response time on the page object; later pages
                // keep whatever parseNorrariaPageInfo set.
                if(((NorrariaPageInfo)object).getCurrentPage()==1){
                    ((NorrariaPageInfo)object).setTime(norraRiaHttpResponse.getTime());
                }
                break;

            case 6055:
            case 6069:
                 /* 获取店内商品、搜索店内商品 */
                object = getNorrariaPageInfoStoreCategoryProduct(type, norraRiaHttpResponse.getData());
                // The parser has already reported onHttpFailed here, but an empty page with an
                // empty product list is delivered as well, so the UI gets both a failure and an
                // empty result for the same type.
                if(object==null){
                    object = new NorrariaPageInfo(0L, 1);
                    ShopBean shopBean = new ShopBean();
                    shopBean.setProduct(new ArrayList<ShopDetailBean>());
                   ((NorrariaPageInfo)object).setData(shopBean);
                    mUIRequestDataCallBack.onHttpSuccess(type, object);
                    return;
                }
                if(((NorrariaPageInfo)object).getCurrentPage()==1){
                    ((NorrariaPageInfo)object).setTime(norraRiaHttpResponse.getTime());
                }
                break;

            // 6050 comes from getStoreHomeCategory and 6056 from getStoreCategory; both responses
            // are read as a bare JSON array of categories.
            case 6050:
            case 6056:
            /* 获取店内分类 */
                Gson gson = new Gson();
                object = gson.fromJson(norraRiaHttpResponse.getData(), new TypeToken<List<ShopDetailCategoryBean>>() {}.getType());
                break;

            // Sent by storeHome; it hits the same endpoint as getStoreHomeCategory, but a
            // different type selects this parser.
            case 6038:
                /* 店铺home：分类及其商品 */
                object = CategoryProduct.parseCategoryProducts(norraRiaHttpResponse.getData());
                break;

            // Reply to merchantCorrection: the response body is ignored and a fixed message string
            // is delivered.
            case 6065:
                object = "\u4fe1\u606f\u63d0\u4ea4\u6210\u529f";
                break;

            // The cart data string is passed on unparsed; parsing is left to the receiver.
            case 6089:
                 /* 获取购物车数据 */
                object  = norraRiaHttpResponse.getData();
                break;

            // Fixed message string; ShoppingCarFactory.addToCar delivers the same text under 6026
            // without any request.
            case 6026:
                 /* 成功添加到购物车 */
                object = "\u6210\u529f\u6dfb\u52a0\u5230\u8d2d\u7269\u8f66";
                break;
        }
        mUIRequestDataCallBack.onHttpSuccess(type, object);
    }

    /**
     * 获取商户批发信息
     *
     * @param uid     未使用
     * @param storeId 批发商家id
     */
    public void getStoreDetail(int uid, int storeId) {
        // Only storeId goes into the request; uid is accepted but never sent.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(HttpStringConstant.StoreId, storeId);
        NorrariaHttpUtil.post(6048, "merchant.getStoreDetail", params, 1, mNorrariaHttpCallBack);
    }

    /**
     * The whole data string is mapped onto StoreDetail in one step, so field names must match the
     * JSON keys.
     */
    private StoreDetail parseStoreDetail(String data) {
        Gson gson = new Gson();
        StoreDetail storeDetail = gson.fromJson(data, StoreDetail.class);
        return storeDetail;
    }

    /**
     * 获取店铺home
     * @param type  类型
     * @param dataLevel  商品级别
     * @param storeId 店铺id
     */
    public void getStoreHomeCategory(int type, int dataLevel, int storeId) {
        // data_level is the only extra parameter compared with storeHome, and type 6050 routes the
        // reply to the category-list parser.
        HashMap<String, Object> params = new HashMap<>();
        params.put(HttpStringConstant.Type, type);
        params.put("data_level", dataLevel);
        params.put(HttpStringConstant.StoreId, storeId);
        NorrariaHttpUtil.post(6050, "merchant.storeHome", params, 0, mNorrariaHttpCallBack);
    }

    /**
     * 获取店铺home的分类及商品，结果为6038的CategoryProduct
     * @param type  类型
     * @param storeId 店铺id
     */
    public void storeHome(int type, int storeId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(HttpStringConstant.Type, type);
        params.put(HttpStringConstant.StoreId, storeId);
        NorrariaHttpUtil.post(6038, "merchant.storeHome", params, 0, mNorrariaHttpCallBack);
    }

    /*
     * 获取店内分类，先返回本地缓存再请求网络
     */
    public void getStoreCategory(int cityId, int storeId) {
        // The cached list, if any, is delivered synchronously before the network call, so the UI
        // can receive 6056 twice: once from cache through onDBSuccess and once from the network
        // through onHttpSuccess.
        HashMap<String, Object> params = new HashMap<>();
        params.put(HttpStringConstant.CityId, cityId);
        params.put(HttpStringConstant.StoreId, storeId);
        // The lookup uses the same method name and params map as the postAndCache call below.
        LocalJsonString localJsonString = LocalJsonUtil.getLocalJsonString("merchant.getStoreCategory", params, 0);
        if (localJsonString != null && localJsonString.getJsonData() != null) {
            Gson gson = new Gson();
            List<ShopDetailCategoryBean> list = gson.fromJson(localJsonString.getJsonData(), new TypeToken<List<ShopDetailCategoryBean>>() {}.getType());
            mUIRequestDataCallBack.onDBSuccess(6056, list);
        }
        NorrariaHttpUtil.postAndCache(6056, "merchant.getStoreCategory", params, 0, mNorrariaHttpCallBack);
    }

    /*
    *  获取店内商品
    *  @param storeId 批发商家id
    *  @param categoryId            分类id
    *  @param page                  页码
     */
    public void getStoreCategoryProduct(String storeId, int categoryId, int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(HttpStringConstant.StoreId, storeId);
        params.put(HttpStringConstant.CategoryId, categoryId);
        params.put(HttpStringConstant.Page, page);
        // Location comes from ValueStorage; if it was never stored, empty strings are sent.
        params.put("lat", ValueStorage.getString("currentlocationlat", ""));
        params.put("lng", ValueStorage.getString("currentlocationlng", ""));

        // 第一页先读取缓存，并缓存请求结果
        if (page == 1) {
            LocalJsonString localObject = LocalJsonUtil.getLocalJsonString("merchant.getStoreCategoryProduct", params, 0);
            if (localObject != null && !StringUtil.isNull2(localObject.getJsonData())) {
                // Cached data goes through the same parser as the network reply, so a corrupt
                // cache entry causes onHttpFailed(6055) and then onDBSuccess with null.
                NorrariaPageInfo norrariaPageInfo = getNorrariaPageInfoStoreCategoryProduct(6055, localObject.getJsonData());
                mUIRequestDataCallBack.onDBSuccess(6055,norrariaPageInfo);
            }

            NorrariaHttpUtil.postAndCache(6055, "merchant.getStoreCategoryProduct", params, 0, mNorrariaHttpCallBack);
        } else {
            NorrariaHttpUtil.post(6055, "merchant.getStoreCategoryProduct", params, 0, mNorrariaHttpCallBack);
        }
    }

    // 获取data数据
    private NorrariaPageInfo getNorrariaPageInfoData(int type, String data) {
        NorrariaPageInfo norrariaPageInfo = null;
        try {
            JSONObject dataObject = new JSONObject(data);
            norrariaPageInfo = NorrariaPageInfo.parseNorrariaPageInfo(dataObject.getJSONObject("pagination"));
            Gson gson = new Gson();
            List<ShopDetailBean> dataList = gson.fromJson(dataObject.getJSONArray("list").toString(), new TypeToken<List<ShopDetailBean>>() {
            }.getType());
            norrariaPageInfo.setData(dataList);
        } catch (JSONException e) {
            e.printStackTrace();
            mUIRequestDataCallBack.onHttpFailed(type, 0, "\u89e3\u6790\u51fa\u9519");
            norrariaPageInfo = null;
        }
        return norrariaPageInfo;
    }

    /**
     * 获取店内商品
     * lelaipageInfo \ ShopBean
     *
     * @param data \ data
     */
    private NorrariaPageInfo getNorrariaPageInfoStoreCategoryProduct(int httpFlas, String data) {
        NorrariaPageInfo norrariaPageInfo = null;
        try {
            JSONObject object = new JSONObject(data);

            norrariaPageInfo = NorrariaPageInfo.parseNorrariaPageInfo(object.getJSONObject("pagination"));

            Gson gson = new Gson();
            ShopBean shopBean = gson.fromJson(data, ShopBean.class);
            norrariaPageInfo.setData(shopBean);

        } catch (JSONException e) {
            e.printStackTrace();
            mUIRequestDataCallBack.onHttpFailed(httpFlas, 0, "\u89e3\u6790\u51fa\u9519");
            norrariaPageInfo = null;
        }
        return norrariaPageInfo;
    }

    /**
     * 信息校正
     *
     * @param title   标题
     * @param content 内容
     * @param storeId 商家id
     */
    public void merchantCorrection(String title, String content, int storeId) {
        // Posts the title, content and store id; the reply is turned into a fixed message by case
        // 6065.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("title", title);
        params.put(HttpStringConstant.Content, content);
        params.put(HttpStringConstant.StoreId, storeId);
        NorrariaHttpUtil.post(6065, "infocorrection.infoCorrection", params, 1, mNorrariaHttpCallBack);
    }

    /**
     * 搜索商品结果
     *
     * @param keyword 搜索关键词
     * @param storeId 商户id
     * @param page    页码
     */
    public void searchProductResult(String keyword, String storeId, int page) {
        // Search results share type 6069 with the 6055 parsing path but are never cached.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        params.put(HttpStringConstant.StoreId, storeId);
        params.put(HttpStringConstant.Page, page);
        NorrariaHttpUtil.post(6069, "search.searchProduct", params, 0, mNorrariaHttpCallBack);
    }

    /**
     * 获取购物车数据
     *
     * @param list 购物车商品集合
     */
    public void getCartInfo(ArrayList<ShopDetailBean> list) throws JSONException {
        // The cart items are serialized by JsonTool into a JSONArray under CartItem; a
        // JSONException from that step reaches the caller before any request is sent.
        HashMap<String, Object> parems = new HashMap<String, Object>();
        JSONArray array = JsonTool.createShopCarJsonArrayString(list);
        parems.put(HttpStringConstant.CartItem, array);
        NorrariaHttpUtil.post(6089, "sales.getCartInfo", parems, 0, mNorrariaHttpCallBack);
    }

}
