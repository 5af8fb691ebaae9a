/*
 * Static helpers that start the app's screens and system actions, plus two that read and update
 * the shared address selection. Login helpers use startActivityForResult with the request codes
 * below, so results return to the calling Activity's onActivityResult. Order helpers build an
 * OrderUtil, keep it in the static orderUtil and call submitOrder. hasAddress and
 * selectAddressCommunity read and write CommunityFactory.selectCommnumityItemBean.
 */
package com.norraria.lelailife.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.entity.ShopBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.factory.AddressFactory;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.ShoppingCarFactory;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.MerchantDetailsActivity;
import com.norraria.lelailife.ui.activity.SearchActivity;
import com.norraria.lelailife.ui.activity.ShopDetailActivity;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.ui.activity.order.OrderUtil;
import com.norraria.lelailife.ui.activity.product.ShopCarActivity;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.ui.activity.user.QuickLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentUtil {
	/**
	 * Request codes; IntentQuickLogin and IntentLogin are the ones used by toQuickLogin(Activity)
	 * and toLogin.
	 */
	public static final int IntentAddAddress = 10001;
	public static final int IntentCode = 10000;
	public static final int IntentQuickLogin = 10002;
	public static final int SNAP_QuickLogin = 10003;
	public static final int IntentLogin = 10004;
	
	/**
	 * Holds the most recent OrderUtil and is replaced on each order submit, so it and its activity
	 * stay referenced after the call.
	 */
	static OrderUtil orderUtil;
	public static String mAppid = "YOUR_APP_ID";
	
	/**
	 * object must be non-null; its toString() becomes the "url" extra.
	 */
	public static void toWeb(Activity context,Object object) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", object.toString());
		context.startActivity(intent);
	}
	
	/**
	 * When offline, shows a toast and starts nothing.
	 */
	public static void toShopCar(Context context){
		if(!NetWorkStateUtil.hasNetWorkConection(context)){
			ToastUtil.showToast(context, "当前网络不可用，请检查网络设置");
			return;
		}
		Intent intent = new Intent(context, ShopCarActivity.class);
		context.startActivity(intent);
	}
	
	public static void toSearch(Context context,Object object){
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * A null shop still opens the merchant screen, only without a store id.
	 */
	public static void toShopDetail(Context context,ShopBean shop){
		Intent intent = new Intent(context, MerchantDetailsActivity.class);
		if(shop != null){
			intent.putExtra(HttpStringConstant.StoreId, shop.getStore_id());
		}
		context.startActivity(intent);
	}
	
	/** 旧版店铺（Shop）的商家详情 */
	public static void toShopDetail(Context context,Shop shop){
		// Unlike the ShopBean overload, shop must be non-null here.
		Intent intent = new Intent(context, MerchantDetailsActivity.class);
		intent.putExtra(HttpStringConstant.StoreId, shop.getId());
		intent.putExtra(HttpStringConstant.StoreName, shop.getTitle());
		context.startActivity(intent);
	}

	/** 店铺的全部商品 */
	public static void toFoodShopProducts(Context context,Shop shop){
		Intent intent = new Intent(context, ShopDetailActivity.class);
		intent.putExtra(HttpStringConstant.StoreId, shop.getId());
		intent.putExtra(HttpStringConstant.StoreName, shop.getTitle());
		context.startActivity(intent);
	}

	/** 旧版商品（Product）结算：转为购物车商品后经OrderUtil提交，fromWhere与requestCode不再使用 */
	public static void toOrderSubmit(Activity activity,ArrayList<Product> products,int fromWhere,int requestCode){
		orderUtil = new OrderUtil(activity, "NORMAL", ShoppingCarFactory.toCarItems(products));
		orderUtil.submitOrder();
	}

	public static void toQuickLogin(Activity context){
		Intent intent = new Intent(context, QuickLoginActivity.class);
		context.startActivityForResult(intent, IntentQuickLogin);
	}
	
	public static void toLogin(Activity context){
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivityForResult(intent, IntentLogin);
	}
		
	/**
	 * Same as toQuickLogin(Activity) but lets the caller pick the request code that comes back in
	 * onActivityResult.
	 */
	public static void toQuickLogin(Activity context,int requestCode){
		Intent intent = new Intent(context, QuickLoginActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Wraps one product in a one-item list and settles it before submitting. For storeId "12",
	 * productId "345" and num 2, the list holds a single ShopDetailBean with store 12, product 345
	 * and qty 2. UploadData.settleAccounts gets store 12 and that list, then an OrderUtil with
	 * act_type submits it. Offline, a toast is shown and nothing is sent.
	 */
	public static void snap2OrderSubmit(Activity activity,String storeId,String productId,int num,int requestCode,String act_type) {
		if (!NetWorkStateUtil.hasNetWorkConection(activity)) {
			ToastUtil.showToast(activity, "网络异常，请检查一下网络设置");
			return;
		} 
		ArrayList<ShopDetailBean> products = new ArrayList<ShopDetailBean>();
		ShopDetailBean shopDetailBean = new ShopDetailBean();
		shopDetailBean.setStore_id(StringUtil.str2Int(storeId));
		shopDetailBean.setProduct_id(StringUtil.str2Int(productId));
		shopDetailBean.setQty(num);
		products.add(shopDetailBean);
		if (products != null && products.size() > 0) {
			UploadData.settleAccounts(products.get(0).getStore_id(), products);
		}
		
		orderUtil = new OrderUtil(activity, act_type, products);
		orderUtil.submitOrder();
	}
	
	/**
	 * A market: URI opens an installed store app on this app's page. If nothing can handle it,
	 * startActivity throws and the catch shows a toast instead. NEW_TASK is added because context
	 * need not be an Activity.
	 */
	public static void appComment(Context context){
		if(context != null){
			try {
				Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				context.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "手机未安装可评分应用商店");
			}
		}
	}
	
	/**
	 * Does nothing when context or apkPath is null or the file is missing; otherwise hands a file:
	 * URI with the APK MIME type to whatever app handles it.
	 */
	public static void installApk(Context context, String apkPath) {
		if (context != null && apkPath != null) {
			File apkfile = new File(apkPath);
			if (!apkfile.exists()) {
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String parse = "file://" + apkfile.toString();
			i.setDataAndType(Uri.parse(parse),"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}
	
	/**
	 * Checks up to 10 recent tasks and relaunches the first whose base intent belongs to the app
	 * package, reusing that base intent; with no match it starts MainActivity. NEW_TASK is added
	 * only when the caller is not an Activity, since starting an activity from a non-Activity
	 * context requires it.
	 */
	public static void startNorrariaAPP(Context activity){
		String norrariaPackageName = "com.norraria.lelailife";
		ActivityManager localActivityManager = (ActivityManager)activity.getSystemService("activity");
		List<ActivityManager.RecentTaskInfo> taskInfos = localActivityManager.getRecentTasks(10,0);
		Iterator<ActivityManager.RecentTaskInfo> iterator = taskInfos.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RecentTaskInfo localRecentTaskInfo = iterator.next();
			String packageName = localRecentTaskInfo.baseIntent.getComponent().getPackageName();
			if (!(packageName.equals(norrariaPackageName))) {
				continue;
			}
			// Flags are added to the task's own base intent object.
			Intent localIntent = localRecentTaskInfo.baseIntent;
			if (!(activity instanceof Activity)) {
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			activity.startActivity(localIntent);
			return;
		}
		Intent intent = new Intent(activity, MainActivity.class);
		if (!(activity instanceof Activity)) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		activity.startActivity(intent);
	}
	
	/**
	 * Returns false when no user is logged in. Otherwise it keeps the selected community's address
	 * id if AddressFactory knows it. Failing that, it writes the id of the nearest of the user's
	 * addresses into the selected community and returns true. When neither applies, the selected
	 * community's address id is cleared and false is returned. With no selected community the
	 * result is false.
	 */
	public static boolean hasAddress(Activity activity){
		boolean hasAddress = false;
		boolean isLogined = false;
		if(UserFactory.currentUser != null && UserFactory.currentUser.getId() != 0 && UserFactory.currentUser.getCurrentUser() != 0){
			isLogined = true;
		}
		if(!isLogined){
			return false;
		}
		if (CommunityFactory.selectCommnumityItemBean!= null && !StringUtil.isEmptyString(CommunityFactory.selectCommnumityItemBean.getAddressId())){
			int addrId = StringUtil.str2Int(CommunityFactory.selectCommnumityItemBean.getAddressId());
			hasAddress = AddressFactory.hasAddress(addrId+"");
			if(hasAddress){
				return hasAddress;
			}
		}
		if(CommunityFactory.selectCommnumityItemBean != null){
			// 设置最近的地址
			AddressInfo addressInfo = AddressFactory.getNearAddressInfo(UserFactory.currentUser.getAddressInfos());
			if(addressInfo != null){
				hasAddress = true;
				CommunityFactory.selectCommnumityItemBean.setAddressId(addressInfo.getId()+"");
				return hasAddress;
			}
		}
		if(CommunityFactory.selectCommnumityItemBean != null){
			CommunityFactory.selectCommnumityItemBean.setAddressId("");
		}
		return hasAddress;
	}
	
	/**
	 * addressInfo must be non-null. The new bean becomes the selected community in memory and is
	 * also passed to storeCommunity.
	 */
	public static void selectAddressCommunity(AddressInfo addressInfo){
		CommnumityItemBean itemBean =  new CommnumityItemBean("", addressInfo.getStreet(), addressInfo.getCityId(), "", addressInfo.getLatitude(), addressInfo.getLongitude(), "");
		itemBean.setCity_name(addressInfo.getCity());
		itemBean.setRegionId(addressInfo.getRegionId());
		itemBean.setRegion(addressInfo.getRegion());
		itemBean.setAddressId(String.valueOf(addressInfo.getId()));
		itemBean.setAddress(addressInfo.getDetailAddress());
		itemBean.setStreet(addressInfo.getStreet());
		CommunityFactory.selectCommnumityItemBean = itemBean;
		CommnumityItemBean.storeCommunity(itemBean);
	}

	/**
	 * ACTION_CALL dials directly rather than opening the dialer. When the call permission is
	 * missing, startActivity throws and the catch shows a toast. An empty number shows a toast and
	 * starts nothing.
	 */
	public static void callPhone(Activity activity,String phoneNum) {
		if (StringUtil.isEmptyString(phoneNum)) {
			ToastUtil.showToast(activity, "电话号码错误");
			return;
		}
		try {
			Intent callPhone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNum));
			callPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(callPhone);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(activity, "请允许打电话权限");
		}
	}

	
}
