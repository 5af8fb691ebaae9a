/*
 * Binds the order-management list, where each row is one product and consecutive products of the
 * same shop form one order. A shop header shows when the shop differs from the previous row. A
 * footer with the order state, an action button and the total shows when the shop differs from the
 * next row. Footer buttons ask OrderFactory to confirm receipt or start payment, or they open the
 * evaluation screen, and factory replies return through the UIRequestDataCallBack methods. A
 * payment reply goes to the Alipay SDK on a worker thread, whose result comes back through
 * handler, or to the WeChat API through sendPayReq.
 */
package com.norraria.lelailife.ui.activity.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.entity.WechatPrePay;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.pay.Result;
import com.norraria.lelailife.sdk.share.Util;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 订单管理ListAdapter (列表布局)
 */
@SuppressLint("ResourceAsColor")
public class ListAdapter4OrderManager extends NorrariaBaseAdapter<Product> implements UIRequestDataCallBack{

	/**
	 * Created lazily on the first footer bind, with this adapter as its callback. The pay and
	 * confirm-receipt listeners are attached only in that same branch, so they never see it null.
	 */
	private OrderFactory ordFactory = null;
	/**
	 * The same list handed to the base adapter; it is used to look up the shops of neighbouring
	 * rows.
	 */
	private List<Product> mProducts;
	private Context context;
	/**
	 * WeChat API handle, registered in the constructor and used by sendPayReq.
	 */
	private IWXAPI api;
	
	public ListAdapter4OrderManager(Context context, List<Product> datas) {
		super(context, datas);
		mProducts = datas;
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order_list;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bindView(ViewHolder viewHolder, int position, Product product) {
		/**
		 * 绑定"商户"视图
		 */
		View view4Shop = viewHolder.findViewById(R.id.item_order_shop_view);
		TextView text4ShopName = (TextView)viewHolder.findViewById(R.id.item_order_shop_name);
		TextView text4ShopMoney = (TextView)viewHolder.findViewById(R.id.item_order_money);
		
		// Declared final so the footer click listeners can capture it.
		final Shop shop = product.getShop();
		Shop shopPre = null; //上一件产品所属的商户
		if(position != 0)
			shopPre = mProducts.get(position - 1).getShop();
		
		// Grouping needs the products of one order to share one Shop instance and to sit next to
		// each other. Example: rows A, A, B, with one shared A instance, show headers at rows 0
		// and 2 and footers at rows 1 and 2.
		if(shop == shopPre){
			view4Shop.setVisibility(View.GONE);
		}

		if(shop != shopPre){ //==判断两个变量是否引用同一个对象。
			view4Shop.setVisibility(View.VISIBLE);
			text4ShopName.setText(shop.getTitle());
		}
		/**
		 * 绑定"订单状态"视图
		 */
		View view4OrderState = viewHolder.findViewById(R.id.item_order_state_view);
		TextView tvOrdState = (TextView)viewHolder.findViewById(R.id.item_order_state);
		 
		Shop shopNext = null ; //下一件产品所属的商户
		// The last row has no next row, so shopNext stays null there and that row always shows a
		// footer.
		if(position != getCount() -1){
			shopNext = mProducts.get(position + 1).getShop();	
		}
		if(shop == shopNext){
			view4OrderState.setVisibility(View.GONE);
		}else{
			if(ordFactory == null){
				ordFactory = new OrderFactory(this);
			}
		
			String orderState= shop.getOrderInfo().getOrderState();
			// Background, text colour and listener are reset before the state checks. This stops a
			// reused row view from keeping a button look or click action from a state bound
			// earlier. Only the confirm-receipt, comment and payment states set them again.
			tvOrdState.setBackgroundResource(R.color.white);
			tvOrdState.setTextColor(Color.parseColor("#969696"));
			tvOrdState.setOnClickListener(null);
			if(orderState.equals("processing_receive")){
				// In the processing_receive state, a pay state of 3 shows plain text. Any other
				// pay state turns the label into a confirm-receipt button.
				if(shop.getOrderInfo().getPayState() == 3){
					tvOrdState.setText("商家已接单");
				}else{
					tvOrdState.setText("确认收货");
					tvOrdState.setBackgroundResource(R.drawable.button);
					tvOrdState.setTextColor(Color.parseColor("#ffffff"));
				    tvOrdState.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Sends the logged-in user's id from UserFactory.currentUser, which
							// must be set when the button is tapped.
							ordFactory.confirmReceive(UserFactory.currentUser.getId(), shop.getOrderInfo().getId());
						}
						 });
				}
			}else if(orderState.equals("processing")){
				tvOrdState.setText("商家处理中");
			}else if(orderState.equals("apply_refund")){
				tvOrdState.setText("申请退款中");		
			}else if(orderState.equals("delivery_failure")){
				tvOrdState.setText("配送失败");
			}else if(orderState.equals("delivery_success")){
				tvOrdState.setText("配送成功");
			}else if(orderState.equals("payment_review")){
				tvOrdState.setText("支付审核");	
			}else if(orderState.equals("pending_comment")){
				tvOrdState.setText("评价");
				tvOrdState.setBackgroundResource(R.drawable.button);
				tvOrdState.setTextColor(Color.parseColor("#ffffff"));
				tvOrdState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, OrderEvaluateActivity.class);
						// The evaluation screen and the detail screen read the order from the
						// static OrderFactory.orderInfo, so it is set before the activity starts.
						OrderFactory.orderInfo =shop.getOrderInfo();
						context.startActivity(intent);
					}
				});
			}else if(orderState.equals("complete")){
				tvOrdState.setText("已完成");
			}else if(orderState.equals("canceled") || orderState.equals("closed")){
				tvOrdState.setText("已取消");			
			}else if(orderState.equals("refund_failure")){
				tvOrdState.setText("退款失败");
			}else if(orderState.equals("refund") ||orderState.equals("busy_refund")){
				tvOrdState.setText("已退款");
			}else if(orderState.equals("waiting_refund")){
				tvOrdState.setText("等待退款");				
            }else if(orderState.equals("pending_payment") || orderState.equals("pending")){
            	tvOrdState.setText("去付款");
            	tvOrdState.setTextColor(Color.parseColor("#ffffff"));
            	tvOrdState.setBackgroundResource(R.drawable.button);
            	tvOrdState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The order's pay state is passed as the payType argument of payOrder.
						payOrder(shop.getOrderInfo().getId(),shop.getOrderInfo().getPayState());
					}
				});
            }else if(orderState.equals("rejected")){
            	tvOrdState.setText("已拒收");
            }else{
            	tvOrdState.setText("其他状态");
            }
			view4OrderState.setVisibility(View.VISIBLE);
			// The footer total is the shop order's sum formatted by MathUtil.dot2, with the money
			// sign resource in front.
			text4ShopMoney.setText(StringUtil.getString4ResId(R.string.money_sign)+
					MathUtil.dot2(shop.getOrderInfo().getOrdSumMoney()));
		}
			
		
		/**
		 * 填充"商户所选商品"视图
		 */
		TextView text4ProductName = (TextView)viewHolder.findViewById(R.id.item_order_product_name);
		TextView text4ProductNum = (TextView)viewHolder.findViewById(R.id.item_order_product_num);
		TextView text4ProductPrice = (TextView)viewHolder.findViewById(R.id.item_order_product_price);
		text4ProductPrice.setText(StringUtil.getString4ResId(R.string.money_sign)+product.getNewPrice());
		text4ProductName.setText(product.getTitle());
		text4ProductNum.setText(product.getNumOnShoppingCar()+"");
		ImageView image4ProductIcon = (ImageView)viewHolder.findViewById(R.id.item_order_product_icon);
		BitmapUtil.setImageBitmap(image4ProductIcon, product.getImageUrl());

		/**
		 * 绑定点击事件
		 */
		OrderClickListener orderClickListener = new OrderClickListener(product);
		// Tapping the product area opens the details of the order that this product's shop belongs
		// to.
		viewHolder.findViewById(R.id.item_order_product_view).setOnClickListener(orderClickListener); 
		
	}

	class  OrderClickListener implements View.OnClickListener {

		private Product mProduct;
	
		public OrderClickListener(Product product){
			mProduct = product; 
		}
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.item_order_product_view:
				// Stores the order in the static field, passes its id as the order_id extra and
				// logs an analytics event, then starts the detail screen.
				OrderFactory.orderInfo =mProduct.getShop().getOrderInfo();
				Intent orderDetail = new Intent(context, OrderDetailsActivity.class);
				orderDetail.putExtra("order_id", OrderFactory.orderInfo.getId());
				TCAgent.onEvent(context, "进入订单详情", "订单列表");
				context.startActivity(orderDetail);
				break;
			}
		}
	  }
	
	@Override
	public void onDBSuccess(int requestId, Object object) {
	}

	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Progress dialog opened by payOrder; it is closed when the pay reply or any failure arrives.
	 */
	private Dialog dialog;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		 @SuppressWarnings("unused")
		 public void handleMessage(Message msg){
			 switch(msg.what){
			 case SDK_PAY_FLAG:{
				 	Log.e("(String) msg.obj~~~~~~~~~~~~~", (String) msg.obj+"");
				 	// Result parses the raw string returned by PayTask.pay, and only its
				 	// resultStatus decides which message appears.
				 	Result resultObj = new Result((String) msg.obj);
		            String resultStatus = resultObj.resultStatus;
				 	if (TextUtils.equals(resultStatus, "9000")) {
						 {
		                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
		                    	TCAgent.onEvent(context, "支付成功");
		                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
								// A successful payment ends the shopping flow through
								// NorrariaLifeActivity.finishShopping.
								NorrariaLifeActivity.finishShopping();
		    					
							}
		                    } else {
		                        // 判断resultStatus 为非"9000"则代表可能支付失败
		                    	// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
		                        if (TextUtils.equals(resultStatus, "8000")) {
		                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

		                        } else {
		                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
		                        	TCAgent.onEvent(context, "支付失败");
		                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
		                        }
		                    }
			 		}
			 	default:
			 		break;
			 }
		 }
	};
	
	/**
	 * Any earlier dialog is dismissed first, so repeated taps do not stack dialogs. The reply
	 * arrives in onHttpSuccess or onHttpFailed.
	 */
	private void payOrder(int orderId,int payType){
		if(dialog !=null){
			dialog.dismiss();
		}
		dialog=DialogUtil.showToastDialogNoClose(context, "正在提交",
				1, true);
		ordFactory.payOrder(orderId, payType,UserFactory.currentUser.getId());
	}
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				//构造PayTask 对象
				PayTask alipay = new PayTask((Activity) context);
				//调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result is handed to handler instead of being shown here, because this code
				// runs on the worker thread.
				handler.sendMessage(msg);
			}
		};
		//必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	
	@Override
	public void onHttpSuccess(int requestId, Object object) {
		 switch (requestId) {
			case 6063:
				// A null reply counts as failure. On success the host activity is closed after the
				// toast.
				if(object == null){
					Util.toastMessage((Activity)context, "确认收货失败");
				}else{
					Util.toastMessage((Activity)context, "确认收货成功");
					((Activity)context).finish();
				}
				break;
			case 6062:
				if(dialog !=null){
					dialog.dismiss();
				}
				
				if(object == null){
					ToastUtil.showToast(context, "付款失败");
				}else{
					// The reply's type chooses the route. A numeric string such as "1024" ends
					// shopping with no further payment. Any other string is passed to pay as
					// Alipay order info, and a WechatPrePay object goes to sendPayReq. Any other
					// type only closes the dialog.
					if(object instanceof String){
						if(StringUtil.isNumeric((String)object)){
							ToastUtil.showToast(context, "下单成功");
							NorrariaLifeActivity.finishShopping();
						}else{
							pay((String)object);
						}
					}
					
					if(object instanceof WechatPrePay){
						WechatPrePay test = (WechatPrePay)object;
						sendPayReq(test.getPrepay_id(),test.getNonce_str(),test.getTime_stamp(),test.getPackageStr(),test.getSign());
					}
					
				  
				}
				break;
		 }			
	}


	private void sendPayReq(String prepay_id, String nonce_str, String time_stamp, String packageStr,
			String sign) {
		 // Resets the static field on WXPayEntryActivity before the request is sent.
		 WXPayEntryActivity.fromOrderSumbit=0;
		 PayReq req = new PayReq();
		 req.appId = "WECHAT_APP_ID_PLACEHOLDER";
		 req.partnerId = "WECHAT_PARTNER_ID_PLACEHOLDER";
		 req.prepayId = prepay_id;
		 req.nonceStr = nonce_str;
		 req.timeStamp = time_stamp;
		 // The package value always carries a "Sign=" prefix: "WXPay" becomes "Sign=WXPay", while
		 // "Sign=WXPay" is kept as is.
		 if(packageStr.startsWith("Sign="))
			 req.packageValue = packageStr;
		 else
			 req.packageValue = "Sign="+packageStr;
		 req.sign = sign;
		 api.sendReq(req);
	} 
	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// A failure only closes the progress dialog and shows no message.
		if(dialog !=null){
			dialog.dismiss();
		}
	}

}
