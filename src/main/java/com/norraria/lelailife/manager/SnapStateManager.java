/*
 * Keeps one shared state for a home-page flash-sale section and drives each product's action
 * button from a string state code. Callers supply the section, its activity and the store through
 * the setters, and setHomeSelection also indexes the section's products by product id for
 * notifyStateView. setStateView paints a product's button from its state, snapStateClick acts on a
 * tap according to the same state, and buy replays the last tap that got past the null checks.
 * setState counts the section's remaining seconds down by one per call and moves waiting products
 * to new states at fixed remaining times.
 */
package com.norraria.lelailife.manager;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.alarm.NorrariaAlarm;
import com.norraria.lelailife.alarm.NorrariaAlarmManager;
import com.norraria.lelailife.entity.HomeActivity;
import com.norraria.lelailife.entity.HomeSelection;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SnapStateManager {

    private HomeSelection homeSelection;

    private HomeActivity homeActivity;

    private Store store;

    /**
     * Maps a product id written as a decimal string to its bean; it is rebuilt by
     * setHomeSelection, and a repeated product id keeps the later bean.
     */
    private HashMap<String, ShopDetailBean> snapMap;

    /**
     * Activity and product of the last tap that passed the null checks in snapStateClick, used
     * again by buy.
     */
    private Activity activityR;

    private ShopDetailBean shopDetailBeanR;

    private SnapStateManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and the JVM's class initialization guards its creation.
     */
    private static class SnapStateManagerHolder {
        private static final SnapStateManager INSTANCE = new SnapStateManager();
    }

    public static final SnapStateManager getInstance() {
        return SnapStateManagerHolder.INSTANCE;
    }
    
    
    
    public HomeSelection getHomeSelection() {
        return homeSelection;
    }

    public void setHomeSelection(HomeSelection homeSelection) {
        this.homeSelection = homeSelection;
        // A fresh map is made even when the section is null, so ids from an earlier section never
        // stay reachable through notifyStateView.
        this.snapMap = new HashMap<String, ShopDetailBean>();
        if (homeSelection != null) {
            ArrayList<ShopDetailBean> snapShopDetailBeans = homeSelection.getProducts();
            if (snapShopDetailBeans != null) {
                for (int i = 0, size = snapShopDetailBeans.size(); i < size; i++) {
                    ShopDetailBean shopDetailBean = snapShopDetailBeans.get(i);
                    // The key is built by string concatenation, so product id 42 is stored under
                    // "42", the same form notifyStateView looks up.
                    snapMap.put("" + shopDetailBean.getProduct_id(), shopDetailBean);
                }
            }
        }
    }

    public HomeActivity getHomeActivity() {
        return homeActivity;
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void setStateView(ShopDetailBean shopDetailBean) {
        // Requires activity, store and section as well, since the remind branch builds its alarm
        // key from the store and section ids.
        if (homeActivity == null || store == null || homeSelection == null || shopDetailBean == null) {
            return;
        }
        TextView tv = shopDetailBean.getText4State();
        if (tv != null) {
            String state = shopDetailBean.getState();
            // State "1" means buyable, "0" sold out, "2" and "4" remindable; anything else,
            // including "3", "9" and null, falls to the coming-soon look.
            if (StringUtil.equals("1", state)) {
                tv.setText("马上抢");
                tv.setBackgroundResource(R.drawable.bg_index_snap_buy);
                tv.setTextColor(0xffffffff);
            } else if (StringUtil.equals("0", state)) {
                tv.setText("抢光了");
                tv.setBackgroundResource(R.drawable.bg_index_snap_soldout);
                tv.setTextColor(0xffffffff);
            } else if (StringUtil.equals("2", state) || StringUtil.equals("4", state)) {
                // The alarm group key is store id, underscore, section id, e.g. store 5 and
                // section 3 give "5_3", checked together with the product id.
                if (NorrariaAlarmManager.getInstance().contains(store.getStore_id() + "_" + homeSelection.getSection_id(), "" + shopDetailBean.getProduct_id())) {
                    tv.setText("取消提醒");
                    tv.setBackgroundResource(R.drawable.bg_index_snap_cancel_notify);
                    tv.setTextColor(Color.rgb(102, 102, 102));
                } else {
                    tv.setText("提醒我");
                    tv.setBackgroundResource(R.drawable.bg_index_snap_notify);
                    tv.setTextColor(Color.rgb(255, 85, 85));
                }
            } else {
                tv.setText("即将开抢");
                tv.setBackgroundResource(R.drawable.transparent);
                tv.setTextColor(Color.rgb(93, 202, 139));
            }
        }

    }
    
    public void buy() {
        snapStateClick(activityR, shopDetailBeanR);
    }
    
    public void snapStateClick(Activity activity, ShopDetailBean shopDetailBean) {
        if (homeActivity == null || homeSelection == null || shopDetailBean == null || activity == null || store == null) {
            return;
        }
        // Recorded before the state check, so buy repeats this tap whatever its outcome.
        this.activityR = activity;
        this.shopDetailBeanR = shopDetailBean;
        String state = shopDetailBean.getState();
        if (StringUtil.equals("1", state)) {
            // A user counts as logged in only with a non-null current user whose id is not 0;
            // otherwise the tap goes to quick login.
            if (UserFactory.currentUser != null && UserFactory.currentUser.getId() != 0) {
                IntentUtil.hasAddress(activity);
                IntentUtil.snap2OrderSubmit(activity, store.getStore_id(), "" + shopDetailBean.getProduct_id(), 1, 1025, "RUSH");
            } else {
                IntentUtil.toQuickLogin(activity, 10003);
            }
        } else if (StringUtil.equals("0", state)) {
            ToastUtil.showToast(activityR, "下手太慢啦，该商品已抢光");
        } else if (StringUtil.equals("2", state) || StringUtil.equals("4", state)) {
            NorrariaAlarm norrariaAlarm = new NorrariaAlarm();
            norrariaAlarm.setId(store.getStore_id() + "_" + homeSelection.getSection_id());
            norrariaAlarm.setProductId(shopDetailBean.getProduct_id() + "");
            // The remind button toggles: an existing alarm for this product is cancelled,
            // otherwise one is added, and the view is repainted either way.
            if (NorrariaAlarmManager.getInstance().contains(norrariaAlarm.getId(), "" + shopDetailBean.getProduct_id())) {
                NorrariaAlarmManager.getInstance().cancel(norrariaAlarm);
                setStateView(shopDetailBean);
            } else {
                norrariaAlarm.setTitle("乐来抢购提醒");
                norrariaAlarm.setMessage("亲，惊喜抢购3分钟后开始，准备好了吗？");
                Calendar c = Calendar.getInstance();
                // Start time is read as epoch seconds and moved three minutes earlier, then
                // converted to milliseconds; a start at 12:00:30 gives 11:57:30, and the next two
                // lines truncate it to 11:57:00.
                c.setTimeInMillis((StringUtil.str2Long(homeSelection.getStart_time()) - 3 * 60) * 1000);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                norrariaAlarm.setTime(c.getTimeInMillis());
                // The alarm carries the section activity's URL, so homeActivity must be set, which
                // the null check above ensures.
                norrariaAlarm.setUrl(homeActivity.getUrl());
                NorrariaAlarmManager.getInstance().addAlarm(norrariaAlarm);
                setStateView(shopDetailBean);
            }
        }
    }

    /**
     * Each call takes one second off the section's margin time, so it relies on being called once
     * per second to stay accurate.
     */
    public void setState(String timestr) {
        if (homeSelection != null) {
            long margin_seconds = homeSelection.getMarginTime();
            margin_seconds--;
            homeSelection.setMarginTime(margin_seconds);
            // At exactly 0 waiting products become buyable; at exactly 10 they become "9", which
            // setStateView draws as coming soon. From 11, the first call gives 10 and the eleventh
            // gives 0.
            if (margin_seconds == 0) {
                resetStateView("1");
            } else if (margin_seconds == 10) {
                resetStateView("9");
            }
        }
    }

    public void resetStateView(String state) {
        ArrayList<ShopDetailBean> shopDetailBeans = homeSelection.getProducts();
        if (shopDetailBeans != null) {
            for (int i = 0, size = shopDetailBeans.size(); i < size; i++) {
                ShopDetailBean shopDetailBean = shopDetailBeans.get(i);
                // Only waiting states "2", "3", "4" and "9" are changed, so sold-out and buyable
                // products keep their state.
                if ("2".equals(shopDetailBean.getState()) || "3".equals(shopDetailBean.getState()) || "4".equals(shopDetailBean.getState()) || "9".equals(shopDetailBean.getState())) {
                    shopDetailBean.setState(state);
                    setStateView(shopDetailBean);
                }
            }
        }
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void notifyStateView(String productId, String state) {
        // Looks up by the decimal-string product id; unknown ids are ignored.
        if (snapMap.containsKey(productId)) {
            ShopDetailBean shopDetailBean = snapMap.get(productId);
            if (shopDetailBean != null) {
                shopDetailBean.setState(state);
                setStateView(shopDetailBean);
            }
        }
    }
}
