/*
 * Starts order checkout from a product list and opens order-related screens. submitOrder shows a
 * loading dialog, clears OrderSubmitActivity.currOrderInfo and sends an order review through a new
 * OrderFactory. On success the returned Order4Submit is placed in that static field and
 * OrderSubmitActivity is opened for a result with act_type passed on. The static helpers open the
 * payment-method picker with the order's methods, and the comment screen with the order placed in
 * OrderFactory.currentOrder.
 */
package com.norraria.lelailife.ui.activity.order;

import android.app.Activity;
import android.content.Intent;

import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.product.ShopCarActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class OrderUtil {
	
	private OrderFactory factory;
	private Activity mAct;
	private String act_type;
	private ArrayList<ShopDetailBean> products;

	/**
	 * act must be a NorrariaLifeActivity, because the dialog calls cast it to one.
	 */
	public OrderUtil(Activity act,String act_type,ArrayList<ShopDetailBean> products) {
		mAct = act;
		this.act_type = act_type;
		this.products = products;
	}
	public void submitOrder(){
		
		// A new factory with its own callback is made on every submit; both callbacks close the
		// loading dialog opened below.
		factory = new OrderFactory(new UIRequestDataCallBack() {
			@Override
			public void onHttpSuccess(int requestId, Object object) {
				((NorrariaLifeActivity)mAct).disDialog4LoadData();
				// A null result is handled like a failed submit and only shows a toast.
				if (object == null) {
					ToastUtil.showToast(mAct, "提交失败");
				} else {
					// Handed over through a static field, which OrderSubmitActivity reads.
					OrderSubmitActivity.currOrderInfo = (Order4Submit) object;
					Intent intent = new Intent(mAct, OrderSubmitActivity.class);
					intent.putExtra("act_type", act_type);
					// Opened for a result with request code 22.
					mAct.startActivityForResult(intent, 22);
				}
				
			}

			@Override
			public void onHttpFailed(int requestId, int errorCode, Object object) {
				((NorrariaLifeActivity)mAct).disDialog4LoadData();
				
				// Error 4003 on the cart screen passes the message to ShopCarActivity.refreshData
				// instead of showing it; any other non-empty message is shown as a toast.
				if(errorCode==4003
						&& mAct instanceof ShopCarActivity){
					((ShopCarActivity)mAct).refreshData((String)object);
				}
				else if (!StringUtil.isEmptyString((String) object)) {
					ToastUtil.showToast(mAct, object.toString());
				}
						
			}

			@Override
			public void onDBSuccess(int requestId, Object object) {
			}
		});
		((NorrariaLifeActivity)mAct).showDialog4LoadData();
		// Cleared before sending, so a result left from an earlier submit is not reused.
		OrderSubmitActivity.currOrderInfo = null;
		orderSubmit();
		
	}

	private void orderSubmit(){
		// settleAccounts gets the store id of the first product together with all products; with
		// an empty or null list the call is skipped.
		if(products!=null && products.size()>0){
			UploadData.settleAccounts(products.get(0).getStore_id(),products);
		}
		
		// An empty address id is sent when no community item with an address is selected.
		String addressId = "";
		if(CommunityFactory.selectCommnumityItemBean != null
				&& !StringUtil.isEmptyString(CommunityFactory.selectCommnumityItemBean.getAddressId())) {
			addressId = CommunityFactory.selectCommnumityItemBean.getAddressId();
		}
		
		String balance_is_use;
		// The wallet balance is used only when the app config's wallet value is exactly "1".
		if ("1".equals(HomeFactory.appConfig.getWallet())) {
			balance_is_use = "1";
		} else {
			balance_is_use = "0";
		}
		
		try {
			// A JSONException is only printed, so no request is sent.
			factory.orderReview(UserFactory.currentUser.getId(), addressId, "", products, "",balance_is_use,act_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void toSelectPaymethod(Activity activity, Order order, int requestCode) {
        Intent intent = new Intent(activity, SelectPaymethodActivity.class);
        int[] paymethods = order.getPayment_methods();
        // The order's current method is passed as an int, next to the array of methods it allows.
        intent.putExtra("PAYMETHOD", StringUtil.str2Int(order.getPayment_method()));
        intent.putExtra("PAYMETHODS", paymethods);
        activity.startActivityForResult(intent, requestCode);
	}
	
	public static void toCreateOrderComment(Activity activity, Order order) {
		Intent intent = new Intent(activity, OrderEvaluateActivity.class);
		// The comment screen takes its order from this static field.
		OrderFactory.currentOrder = order;
		activity.startActivity(intent);
	}

}
