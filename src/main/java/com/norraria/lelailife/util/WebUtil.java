/*
 * Carries out JSON commands that web pages send through a JS bridge: parseData reads the "cmd"
 * string and then opens a native screen, changes the hosting activity, schedules or cancels a
 * reminder alarm, or builds a reply. Replies are JSON strings with cmd, code and msg, and
 * sometimes data, passed to the CallBackFunction that came with the command. Each instance holds
 * the activity and an optional HomeShareDialog. When the dialog is non-null, the close and home
 * commands dismiss it instead of finishing the activity. Several handlers cast the activity or
 * check for WebViewActivity, so the type of the host activity decides which commands take effect.
 */
package com.norraria.lelailife.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.alarm.NorrariaAlarm;
import com.norraria.lelailife.alarm.NorrariaAlarmManager;
import com.norraria.lelailife.constant.AppConstant;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.jsbridge.CallBackFunction;
import com.norraria.lelailife.sdk.share.ShareView;
import com.norraria.lelailife.ui.activity.InvitaionActivity;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.activity.ShopDetailActivity;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.ui.activity.user.FeedBackActivity;
import com.norraria.lelailife.ui.activity.user.RegisterActivity;
import com.norraria.lelailife.ui.activity.wallet.CouponActivity;
import com.norraria.lelailife.ui.activity.wallet.ExchangeCodeActivity;
import com.norraria.lelailife.ui.activity.wallet.WalletActivity;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;
import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 -js交互方法类
 */
public class WebUtil {
    /**
     * Optional dialog that hosts the page; null when the page runs in an activity of its own.
     */
    private HomeShareDialog dialog;
    private Activity act;
    public static final String NAV_BUTTON = "NAV_BUTTON";
    /**
     * Request code passed to UserFactory.toLogin so the activity can match the login result; 0xa6
     * is 166 in decimal.
     */
    public static final int RequestLogin = 0xa6; // 跳转登陆页面

    /**
     * 是否显示同一按钮
     */
    public static final String SHOW = "SHOW";

    /**
     * act must be non-null because every branch uses it; dialog may be null, which selects the
     * activity-based paths for close and home.
     */
    public WebUtil(Activity act, HomeShareDialog dialog) {
        this.act = act;
        this.dialog = dialog;
    }

    /**
     * Parses source and branches on its "cmd" value. Malformed JSON, a missing "cmd", or a missing
     * required key read directly in this method throws JSONException to the caller. An
     * unrecognised cmd does nothing and sends no reply, and "web.toast" also sends no reply.
     */
    public void parseData(String source, CallBackFunction mFunction) throws JSONException {
        JSONObject object = new JSONObject(source);
        String data = object.getString("cmd").toString();
        if (data.equals("user.login")) {
            // Starts the login screen with RequestLogin and sends no reply to the page.
            UserFactory.toLogin(act, RequestLogin);
        } else if (data.equals("user.invite")) {
        	TCAgent.onEvent(act, "点击红包推荐好友");
            JSONObject params = object.getJSONObject("params");
            String url = params.getString("url");
            String desc = params.getString("desc");
            String title = params.getString("title");
            // authorize defaults to "0" when params lacks the key. Only the exact string "1" hides
            // the QQ option and requests WeChat login.
            String authorize = "0";
            if(params.has("authorize")){
                authorize = params.getString("authorize");
            }
            // The cast means this command throws ClassCastException in any activity other than
            // NorrariaLifeActivity. The view is stored in the activity's shareView field below,
            // not shown here.
            ShareView shareView = new ShareView((NorrariaLifeActivity) act, title, desc, url, null,"红包");
            
            if(StringUtil.equals("1", authorize)){
                shareView.showQQView(false);
                shareView.setRequestWXLogin(true);
            }
            
            ((NorrariaLifeActivity) act).shareView = shareView;
            callbackSuccess(mFunction, "user.invite");
        } else if (data.equals("app.info")) {
            getAppInfo(mFunction);
        } else if (data.equals("user.isLogin")) {
            isLogin(mFunction);
        } else if (data.equals("user.login")) {
            toLogin(mFunction);
        } else if (data.equals("user.inviteRecord")) {
        	TCAgent.onEvent(act, "进入邀请记录页");
            Intent intent = new Intent(act, InvitaionActivity.class);
            act.startActivity(intent);
            callbackSuccess(mFunction, "user.inviteRecord");
        } else if (data.equals("shop.info")) {
            shopInfo(mFunction);
        } else if (data.equals("shop.productList")) {
            // Both ids must be present and numeric. Otherwise getInt throws JSONException out of
            // parseData before any screen opens, and no reply is sent.
            int shopId = object.getJSONObject("params").getInt("shopId");
            int categoryId = object.getJSONObject("params").getInt("categoryId");
            
        	productList(shopId, categoryId);
            callbackSuccess(mFunction, "shop.productList");
        } else if (data.equals("shop.productDetails")) {
            int shopId = object.getJSONObject("params").getInt("shopId");
            int productId = object.getJSONObject("params").getInt("productId");
        	
            productDetails(shopId,productId);
            callbackSuccess(mFunction, "shop.productDetails");
        } else if (data.equals("user.info")) {
            uploadUserInfo(mFunction);
        } else if (data.equals("user.couponList")) {
            // 跳转 优惠卷
            Intent intentTo = new Intent(act, CouponActivity.class);
            act.startActivity(intentTo);
            callbackSuccess(mFunction, "user.couponList");
        } else if (data.equals("user.wallet")) {
            // 跳转 钱包
            Intent intentTo = new Intent(act, WalletActivity.class);
            act.startActivity(intentTo);
            callbackSuccess(mFunction, "user.wallet");
        } else if (data.equals("user.feedback")) {
            // 跳转 意见反馈
            Intent intentTo = new Intent(act, FeedBackActivity.class);
            act.startActivity(intentTo);
            callbackSuccess(mFunction, "user.feedback");
        } else if (data.equals("user.register")) {
            // 跳转 注册页面
            Intent intentTo = new Intent(act, RegisterActivity.class);
            act.startActivity(intentTo);
            callbackSuccess(mFunction, "user.register");
        } else if (data.equals("user.redeemCode")) {
            // 跳转 兑换页面
            Intent intentTo = new Intent(act, ExchangeCodeActivity.class);
            // Passes an empty CODE extra, so the exchange screen opens with no preset code.
            intentTo.putExtra("CODE", "");
            act.startActivity(intentTo);
            callbackSuccess(mFunction, "user.redeemCode");
        } else if (data.equals("webview.close")) {
            // webvie 关闭当前窗口
            callbackSuccess(mFunction, "webview.close");
            if (dialog != null) {
                dialog.dialogDismiss();
            } else {
                act.finish();
            }
        } else if (data.equals("webview.newpage")) {
        	// 跳转 webview
            String url = object.getJSONObject("params").getString("url");
            // An empty url opens nothing, yet the page still gets a success reply below.
            if (!TextUtils.isEmpty(url)) {
                Intent intentTo = new Intent(act, WebViewActivity.class);
                intentTo.putExtra("url", url);
                act.startActivity(intentTo);
            }
            callbackSuccess(mFunction, "webview.newpage");
        } else if (data.equals("webview.home")) {
        	// 返回首页
            callbackSuccess(mFunction, "webview.home");
            // Same dialog-or-activity choice as webview.close, but without a dialog the static
            // finishShopping call is used instead of finishing this activity.
            if (dialog != null) {
                dialog.dialogDismiss();
            } else {
                NorrariaLifeActivity.finishShopping("");
            }
        } else if ("product.notification".equals(data)){
            //提醒功能
            productNotification(object, mFunction, data);
        }else if ("product.notificationList".equals(data)){
            //提醒（预约）列表
            productNotificationList(object, mFunction, data);
        }else if ("app.navbutton".equals(data)){
            //控制客户显示原生按钮
            appNavbutton(object, mFunction, data);
        }else if ("web.alert".equals(data)){
            //webalert
            webAlert(object, mFunction, data);
        }else if ("product.buy".equals(data)){
            //抢购
            productBuy(object, mFunction, data);
        }else if ("web.toast".equals(data)){
            //Toast
            ToastUtil.showToast(act,object.getJSONObject("params").getString("content"));
        }
    }

    /**
     * app基础信息
     */
    private void getAppInfo(CallBackFunction mFunction) {
        // Builds the app.info reply. The outer object carries the status fields and the inner
        // object carries device, version and channel details.
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            object.put("cmd", "app.info");
            object.put("code", "0");
            object.put("msg", "success");
            data.put("deviceId", AppConstant.deviceId);
            data.put("systemName", "android");
            data.put("appVer", Utils.getCurrentVersionName(NorrariaLifeApplication.appContext));
            data.put("systemVer", Build.VERSION.RELEASE);
            data.put("channelId", AppConstant.APP_CHANNEL);
            data.put("system", 1);
            // With no community selected, lat and lng are sent as empty strings rather than
            // calling getters on null.
            boolean flag = (CommunityFactory.selectCommnumityItemBean==null)?true:false;
            data.put("lat",flag?"":CommunityFactory.selectCommnumityItemBean.getLat());
            data.put("lng",flag?"":CommunityFactory.selectCommnumityItemBean.getLng());
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback runs even if a put threw, so the page may receive a partly filled object.
        mFunction.onCallBack(object.toString());
    }

    /**
     * 查询是否登录
     */
    private void isLogin(CallBackFunction mFunction) {
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            object.put("cmd", "user.isLogin");
            object.put("code", "0");
            object.put("msg", "success");
            // Login state is sent as the string "1" or "0", not as a boolean.
            data.put("isLogin", UserFactory.hasLogin() ? "1" : "0");
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mFunction.onCallBack(object.toString());
    }
    
    /**
     * 返回当前登录用户信息
     */
    private void toLogin(CallBackFunction mFunction) {
    	// Reads UserFactory.currentUser directly, so it needs a logged-in user to be set; a null
    	// user throws NullPointerException, which is not caught here.
    	JSONObject object = new JSONObject();
    	JSONObject data = new JSONObject();
    	try {
    		object.put("cmd", "user.login");
    		object.put("code", "0");
    		object.put("msg", "success");
    		data.put("userId：", UserFactory.currentUser.getId());
    		data.put("userName", UserFactory.currentUser.getTitle());
            data.put("userPhone", UserFactory.currentUser.getPhoneNum());
            data.put("userInviteCode", UserFactory.currentUser.getInvite_code());
            data.put("userToken", UserFactory.currentUser.getToken());
    		object.put("data", data);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	mFunction.onCallBack(object.toString());
    }

    /**
     * 超市信息
     */
    private void shopInfo(CallBackFunction mFunction) {
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            object.put("cmd", "shop.info");
            object.put("code", "0");
            object.put("msg", "success");
            // These defaults are sent when no store is selected. They are overwritten by the
            // store's id and name when IndexSupermarketFragment.mStore is set.
            data.put("shopId", "0");
            data.put("shopName", "");
            if (IndexSupermarketFragment.mStore != null) {
                data.put("shopId", (IndexSupermarketFragment.mStore).getStore_id());
                data.put("shopName", (IndexSupermarketFragment.mStore).getStore_name());
            }
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mFunction.onCallBack(object.toString());
    }

    /**
     * 商品 列表页
     */
    private void productList(int shopId,int categoryId) {
    	// Opens the store screen for the given store and category, with a fixed title in place of
    	// a real store name.
    	Intent intent = new Intent(act, ShopDetailActivity.class);
		intent.putExtra(HttpStringConstant.StoreId, shopId);
		intent.putExtra(HttpStringConstant.CategoryId, categoryId);
		intent.putExtra(HttpStringConstant.StoreName, "店铺详情");
		act.startActivity(intent);
    }
    
    /**
     * 商品详情页
     */
    private void productDetails(int shopId,int productId) {
    	// Opens the product screen for the given store and product, with a fixed title.
    	Intent intent = new Intent(act, ProductDetailsActivity.class);
		intent.putExtra(HttpStringConstant.StoreId, shopId);
		intent.putExtra(HttpStringConstant.ProductId, productId);
		intent.putExtra(HttpStringConstant.ProductName, "商品详情");
		act.startActivity(intent);
    }

    /**
     * Sends the same user fields as toLogin under cmd "user.info", with code as the number 0 where
     * most other replies use the string "0". currentUser must be non-null.
     */
    public void uploadUserInfo(CallBackFunction mFunction) {
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("userId", UserFactory.currentUser.getId());
            data.put("userName", UserFactory.currentUser.getTitle());
            data.put("userPhone", UserFactory.currentUser.getPhoneNum());
            data.put("userInviteCode", UserFactory.currentUser.getInvite_code());
            data.put("userToken", UserFactory.currentUser.getToken());

            object.put("data", data);
            object.put("cmd", "user.info");
            object.put("code", 0);
            object.put("msg", "success");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mFunction.onCallBack(object.toString());
    }

    /**
     * Sends the common success reply with numeric code 0 and no data object.
     */
    private void callbackSuccess(CallBackFunction mFunction, String cmd) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", cmd);
            object.put("code", 0);
            object.put("msg", "success");

            // The callback is inside the try block, so if a put throws, the page gets no reply at
            // all.
            mFunction.onCallBack(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 产品预定提醒/设置
     * @param object 提醒接口
     */
    private void productNotification(JSONObject object,CallBackFunction mFunction,String cmd){
        // Adds (action "1") or removes (action "0") a reminder alarm. action, activity_id and
        // product_id are required; message, url and time are optional.
        try {
            JSONObject params = object.getJSONObject("params");
            String action = params.getString("action");
            String activity_id = params.getString("activity_id");
            String product_id = params.getString("product_id");
            String activity_name = "乐来抢购提醒";
            String message = "亲，惊喜抢购3分钟后开始，准备好了吗？";
            if(params.has("message")){
                message = params.getString("message");
            }
            String url = null;
            if(params.has("url")){
                url = params.getString("url");
            }
            String time = null;
            if(params.has("time")){
                time = params.getString("time");
            }
            
            Calendar calendar = Calendar.getInstance();
            // time is in epoch seconds, so it is multiplied by 1000 for milliseconds. Seconds and
            // milliseconds are then zeroed, so 90 seconds after a minute mark rounds down to that
            // minute.
            calendar.setTimeInMillis(StringUtil.str2Long(time) * 1000L);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            
            long timeAlarm = calendar.getTimeInMillis(); // 提醒时间
            // Reuses the same calendar to truncate the current time to the minute, so both values
            // are compared at minute precision.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long timeSystem = calendar.getTimeInMillis(); // 当前系统时间
            
            // The alarm is built from the same fields for both actions, so cancel gets the id,
            // product and time that identify it.
            NorrariaAlarm alarm = new NorrariaAlarm();
            alarm.setId(activity_id);
            alarm.setProductId(product_id);
            alarm.setTitle(activity_name);
            alarm.setMessage(message);
            alarm.setUrl(url);
            alarm.setTime(timeAlarm);
            
            if("1".equals(action)){ // 添加
                // Equal minutes count as expired. A reminder due in the current minute gets error
                // code 1000 and is not scheduled.
                if(timeSystem >= timeAlarm){ //过期了
                    actionError(mFunction,cmd);
                    return;
                }
                NorrariaAlarmManager.getInstance().addAlarm(alarm);
            }else if ("0".equals(action)){ //移除
                NorrariaAlarmManager.getInstance().cancel(alarm);
            }
            callbackSuccess(mFunction, cmd);
            
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing required key gets the error reply, so the page always hears back from this
            // command.
            actionError(mFunction,cmd);
        }
    }

    /**
     * Sends the failure reply with numeric code 1000, msg "error" and an empty data object, so
     * pages can read data without a null check.
     */
    private void actionError(CallBackFunction mFunction,String cmd) {
        try{
            JSONObject res = new JSONObject();
            JSONObject data = new JSONObject();
            res.put("data", data);
            res.put("cmd", cmd);
            res.put("code", 1000);
            res.put("msg", "error");
            mFunction.onCallBack(res.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取活动产品列表
     */
    private void productNotificationList(JSONObject object,CallBackFunction mFunction,String cmd){
        try {
            JSONObject params = object.getJSONObject("params");
            String activity_id = params.getString("activity_id");
            // The alarm manager returns the product ids for the activity as one string, and it is
            // placed unchanged under data.products.
            String productIds = NorrariaAlarmManager.getInstance().getAlarmProductIds(activity_id);
            
            JSONObject res = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("products", productIds);
            res.put("data", data);
            res.put("cmd", cmd);
            res.put("code", 0);
            res.put("msg", "success");
            mFunction.onCallBack(res.toString());
            
        } catch (JSONException e) {
            // On a JSON error no reply is sent, so the page's callback never fires for this
            // command.
            e.printStackTrace();
        }
    }
    
    /**
     * 控制客户顶部按钮显示 SHOW:0 关闭、1 按钮。默认1
     */
    private void appNavbutton(JSONObject object,CallBackFunction mFunction,String cmd){
        try {
            JSONObject params = object.getJSONObject("params");
            // show is converted with StringUtil.str2Int and applied only when the host is a
            // WebViewActivity. Other hosts ignore it but still get a success reply.
            String show = params.getString("show");
            
            if(act instanceof WebViewActivity){
                ((WebViewActivity)act).showButton(StringUtil.str2Int(show));
            }
            
            callbackSuccess(mFunction, cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void webAlert(JSONObject object,CallBackFunction mFunction,String cmd){
        try {
            JSONObject params = object.getJSONObject("params");
            String title = params.getString("title");
            String content = params.getString("content");
            
            // CRLF pairs are replaced first so each pair becomes one break. For example "a\r\nb"
            // gives "a<br>b", whereas handling "\r" first would give "a<br><br>b". Lone "\r" and
            // "\n" are then replaced separately.
            if(content.contains("\r\n")){
                content = content.replaceAll("\r\n", "<br>").replaceAll("\n", "<br>");
            }
            
            if(content.contains("\r")){
                content = content.replaceAll("\r", "<br>");
            }
            
            if(content.contains("\n")){
                content = content.replaceAll("\n", "<br>");
            }
            
            // The alert appears only in a WebViewActivity; in other hosts the content is dropped
            // but success is still returned.
            if(act instanceof WebViewActivity){
                ((WebViewActivity)act).showInfo(title, content);
            }
            
            callbackSuccess(mFunction, cmd);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * count, product_id and store_id are all required strings and are passed to snapBuy in store,
     * product, count order. A missing key sends no reply, and a host other than WebViewActivity
     * still gets success.
     */
    public void productBuy(JSONObject object,CallBackFunction mFunction,String cmd){
        try {
            JSONObject params = object.getJSONObject("params");
            String count = params.getString("count");
            String product_id = params.getString("product_id");
            String store_id = params.getString("store_id");
            
            if(act instanceof WebViewActivity){
                ((WebViewActivity)act).snapBuy(store_id, product_id, count);
            }
            
            callbackSuccess(mFunction, cmd);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
