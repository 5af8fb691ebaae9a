/*
 * Binds each order to a list row showing the store name, up to two products, the grand total, the
 * item count and a status area, which is either a grey label or a clickable button depending on
 * the order's status. A tap on the row or the status button stores that row's order in the shared
 * currentOrder field. It then opens the details screen, the payment-method picker or the comment
 * screen, or it shows a confirmation dialog. Replies from OrderFactory come back through the
 * UIRequestDataCallBack methods, which rewrite currentOrder's status and label and redraw the
 * list, so currentOrder must be set before a reply arrives. Alipay runs on a worker thread and
 * posts its outcome to a Handler, while WeChat payment is passed to the IWXAPI created in the
 * constructor.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.WechatPrePay;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.pay.Result;
import com.norraria.lelailife.sdk.share.Util;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ListAdapter4Order extends NorrariaBaseAdapter<Order> implements UIRequestDataCallBack {

    /**
     * Request code handed to OrderUtil.toSelectPaymethod when a pending order's button is tapped;
     * it is public so that code outside this adapter can compare a returned result against it.
     */
    public static final int SELECT_PAYMETHOD = 88; // 选择支付方式

    /**
     * Marks the Message that carries the raw Alipay result string from the pay thread to the
     * handler; it is the only case that handleMessage acts on.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Context context;
    /**
     * The order that the latest tap or request applies to. OrderClickListener.onClick overwrites
     * it on every tap, and every reply callback reads and mutates it, so only one order's action
     * can be tracked at a time.
     */
    private Order currentOrder;
    private IWXAPI api;
    /**
     * Built with this adapter as its callback, so every request it sends reports back to
     * onHttpSuccess or onHttpFailed here.
     */
    private OrderFactory ordFactory = null;


    public ListAdapter4Order(Context context, List<Order> datas, OrderListFragment orderListFragment) {
        super(context, datas);
        // Keys are the statuses that get a button, and values are the button texts; any status not
        // listed here shows its label instead. The field initializer has already created the map
        // before these puts run.
        buttonsStateMap.put("pending", "付款");
        buttonsStateMap.put("pending_comment", "评价");
        buttonsStateMap.put("shipping", "确认收货");
        buttonsStateMap.put("self_pickup", "自提成功");
        this.context = context;
        // The API is created and registered once per adapter, so that the sendReq call in
        // sendPayReq is dispatched under the registered app id.
        api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        ordFactory = new OrderFactory(this);
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void pay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result is
        // forwarded as a Message so that the toasts and list changes in handleMessage run on the
        // handler's thread and not on the worker.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * the adapter must be built on a thread that has one, normally the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result splits the raw Alipay string into resultStatus, which chooses the
                    // branch below, and result, which is passed to OrderFactory.payPull on
                    // success.
                    Result resultObj = new Result((String) msg.obj);

                    String resultStatus = resultObj.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功后的回传
                        OrderFactory.payPull("alipay", resultObj.result, "");
                        // On success the row is switched to "receive" locally without waiting for
                        // a server refresh. This relies on currentOrder still being the order
                        // whose pay button started the payment.
                        TCAgent.onEvent(context, "支付成功");
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        currentOrder.setStatus("receive");
                        currentOrder.setStatus_label("卖家已接单");
                        ListAdapter4Order.this.notifyDataSetChanged();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            TCAgent.onEvent(context, "支付失败");
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends the chosen payment argument for currentOrder to the factory. The loading dialog shown
     * here stays up until onHttpSuccess or onHttpFailed hides it. Nothing happens if no order has
     * been tapped yet.
     */
    public void payOrder(Object object) {
        if (ordFactory == null) {
            ordFactory = new OrderFactory(this);
        }
        if (currentOrder != null) {
            showLoadDialog();
            ordFactory.payOrder(currentOrder.getId(), object, UserFactory.currentUser.getId());
        }
    }

    /**
     * @return 获取该Item的布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_order;
    }

    /**
     * @param viewHolder
     * @param item       与当前View绑定的特定对象[ViewHolder持有相应的View]
     */
    @Override
    public void bindView(ViewHolder viewHolder, int position, Order item) {
        // The row click target is item_order_view, looked up further down; this lookup only
        // fetches the shop view.
        viewHolder.findViewById(R.id.item_order_shop_view);
        TextView text4ShopName = (TextView) viewHolder.findViewById(R.id.item_order_shop_name);
        text4ShopName.setText(item.getStore_name());

        View view4Product1 = viewHolder.findViewById(R.id.item_order_product_1_view);
        ImageView image4Product1Icon = (ImageView) viewHolder.findViewById(R.id.item_order_product_1_icon);
        TextView text4Product1Name = (TextView) viewHolder.findViewById(R.id.item_order_product_1_name);
        TextView text4Product1Num = (TextView) viewHolder.findViewById(R.id.item_order_product_1_num);
        TextView text4Product1Price = (TextView) viewHolder.findViewById(R.id.item_order_product_1_price);


        View view4Product2 = viewHolder.findViewById(R.id.item_order_product_2_view);
        ImageView image4Product2Icon = (ImageView) viewHolder.findViewById(R.id.item_order_product_2_icon);
        TextView text4Product2Name = (TextView) viewHolder.findViewById(R.id.item_order_product_2_name);
        TextView text4Product2Num = (TextView) viewHolder.findViewById(R.id.item_order_product_2_num);
        TextView text4Product2Price = (TextView) viewHolder.findViewById(R.id.item_order_product_2_price);

        // Both product slots are hidden first because rows are recycled, so a slot left visible by
        // an earlier order must be cleared. With a productSize of 3, only items 0 and 1 are shown;
        // with 1, only the first slot is shown; with 0, both stay hidden.
        int productSize = item.getProductSize();
        view4Product1.setVisibility(View.GONE);
        view4Product2.setVisibility(View.GONE);
        if (productSize > 1) {
            view4Product1.setVisibility(View.VISIBLE);
            view4Product2.setVisibility(View.VISIBLE);

            // The items are cast to OrderProduct, so getItems must hold at least productSize
            // entries of that type.
            setProductView((OrderProduct) item.getItems().get(0), image4Product1Icon, text4Product1Name, text4Product1Price, text4Product1Num);
            setProductView((OrderProduct) item.getItems().get(1), image4Product2Icon, text4Product2Name, text4Product2Price, text4Product2Num);
        } else if (productSize == 1) {
            view4Product1.setVisibility(View.VISIBLE);

            setProductView((OrderProduct) item.getItems().get(0), image4Product1Icon, text4Product1Name, text4Product1Price, text4Product1Num);
        }

        // A new listener carrying this row's order is made on each bind. It is attached to the row
        // and to the status button, and later reused for the dialog buttons, so every tap it
        // handles targets this order.
        OrderClickListener orderClickListener = new OrderClickListener(item);

        View view4Order = viewHolder.findViewById(R.id.item_order_view);
        view4Order.setOnClickListener(orderClickListener);

        TextView text4Amount = (TextView) viewHolder.findViewById(R.id.item_order_amount);
        TextView text4Num = (TextView) viewHolder.findViewById(R.id.item_order_num);
        // grand_total is parsed from a String with StringUtil.str2Double, formatted with
        // MathUtil.dot2 and prefixed with the money sign resource.
        text4Amount.setText(context.getResources().getString(R.string.money_sign) + MathUtil.dot2(StringUtil.str2Double(item.getGrand_total())));
        // The quantity text uses getProductNum, which is separate from getProductSize, the value
        // that only decides how many product slots are shown.
        text4Num.setText("(共" + item.getProductNum() + "件商品)");
        TextView tvOrdState = (TextView) viewHolder.findViewById(R.id.item_order_state);
        setStateView(item, tvOrdState, orderClickListener);
    }

    /**
     * Fills one product slot with the product's name, its price formatted like the total, its
     * quantity and an image loaded by BitmapUtil from the product's image value.
     */
    private void setProductView(OrderProduct product, ImageView image4Icon, TextView text4Name, TextView text4Price, TextView text4Num) {
        text4Name.setText(product.getName());
        text4Price.setText("价格：" + MathUtil.dot2(StringUtil.str2Double(product.getPrice())));
        text4Num.setText("数量：" + product.getQty());

        BitmapUtil.setImageBitmap(image4Icon, product.getImage());
    }

    /**
     * Maps a status to the text of its action button; the constructor fills it.
     */
    private HashMap<String, String> buttonsStateMap = new HashMap<String, String>();//待支付pending，待评价pending_comment，确认收货“receipt_confirm”

    /**
     * There are three outcomes. An unmapped status shows its label. "shipping" and "self_pickup"
     * show a button only when the order's receipt_confirm button exists, its show value equals "1"
     * and its label is non-empty, and that label becomes the button text. Any other mapped status
     * uses the map's text, so "pending" shows a button reading 付款.
     */
    private void setStateView(Order order, TextView tvOrdState, OrderClickListener orderClickListener) {
        String orderState = order.getStatus();
        if (!buttonsStateMap.containsKey(orderState)) {
            setStateLableView(tvOrdState, order);
        } else if ("shipping".equals(orderState) || "self_pickup".equals(orderState)) {
            OrderButtons orderButtons = order.getButtons();
            if (orderButtons == null) {
                setStateLableView(tvOrdState, order);
            } else {
                OrderButton orderButton = orderButtons.getReceipt_confirm();
                if (orderButton == null) {
                    setStateLableView(tvOrdState, order);
                } else {
                    String label = orderButton.getLabel();
                    if (!"1".equals(orderButton.getShow()) || StringUtil.isEmptyString(label)) {
                        setStateLableView(tvOrdState, order);
                    } else {
                        setStateButtonView(tvOrdState, label, orderClickListener);
                    }
                }
            }
        } else {
            setStateButtonView(tvOrdState, buttonsStateMap.get(orderState), orderClickListener);
        }
    }

    /**
     * Turns the status view into an enabled white-text button whose taps go to the row's listener,
     * which routes them to stateAction.
     */
    private void setStateButtonView(TextView tvOrdState, String state, OrderClickListener orderClickListener) {
        tvOrdState.setEnabled(true);
        tvOrdState.setBackgroundResource(R.drawable.button);
        tvOrdState.setTextColor(Color.parseColor("#ffffff"));
        tvOrdState.setText(state);
        tvOrdState.setOnClickListener(orderClickListener);
    }

    /**
     * Disabling the view keeps a listener left from an earlier bind of this recycled row from
     * firing while the status is only a label.
     */
    private void setStateLableView(TextView tvOrdState, Order order) {
        tvOrdState.setEnabled(false);
        tvOrdState.setBackgroundResource(R.color.white);
        tvOrdState.setTextColor(Color.parseColor("#969696"));
        tvOrdState.setText(order.getStatus_label());
    }

    /**
     * Dispatches on currentOrder's status, which onClick has just set. For the two confirm
     * statuses, type is set before the dialog is built, because showDialogConfirm uses it to
     * choose its text and onHttpSuccess uses it to choose its toast.
     */
    private void stateAction(OrderClickListener orderClickListener) {
        String state = currentOrder.getStatus();
        if ("pending".equals(state)
                || "pending_payment".equals(state)) {
            // 待付款
            OrderUtil.toSelectPaymethod((Activity) context, currentOrder, SELECT_PAYMETHOD);
            UploadData.rePayment(currentOrder.getId());
        } else if ("pending_comment".equals(state)) {
            // 待评价
            OrderUtil.toCreateOrderComment((Activity) context, currentOrder);
        } else if ("shipping".equals(state)) {
            // 确认收货
            type = 1;
            showDialogConfirm(orderClickListener);
        } else if ("self_pickup".equals(state)) {
            // 自提成功
            type = 3;
            showDialogConfirm(orderClickListener);
        }
    }

    @Override
    public void onDBSuccess(int requestId, Object result) {

    }

    /**
     * Holds the most recently shown dialog so that disDialogConfirm can dismiss it when a dialog
     * button is tapped.
     */
    private Dialog dialogConfirm;
    /**
     * Dialog mode as read by showDialogConfirm: 1 is confirm receipt, 2 is cancel order and 3 is
     * self-pickup; stateAction assigns 1 or 3.
     */
    private int type;

    @Override
    public void onHttpSuccess(int requestId, Object result) {
        // Every request shows the loading dialog, so it is hidden first, whatever the request id.
        hideLoadDialog();
        switch (requestId) {
            // An empty status or empty label in the reply leaves the row unchanged.
            case 6082:
                // 获取订单信息
                if (result instanceof OrderStatus) {
                    OrderStatus orderStatus = (OrderStatus) result;
                    // 获取成功
                    if (StringUtil.isEmptyString(orderStatus.getStatus())
                            || StringUtil.isEmptyString(orderStatus.getStatus_label())) {
                        return;
                    }
                    currentOrder.setStatus(orderStatus.getStatus());
                    currentOrder.setStatus_label(orderStatus.getStatus_label());
                    notifyDataSetChanged();
                }
                break;
            // The toast text follows type. A reply that is not an OrderStatus, or that has an
            // empty status or label, falls back to marking the order pending_comment locally,
            // which turns its button into 评价 on the next bind.
            case 6063:
                // 确认收货
                String stateMsg = "确认收货成功";
                if (type == 3) {
                    stateMsg = "自提成功";
                }
                Util.toastMessage((Activity) context, stateMsg);

                if (result instanceof OrderStatus) {
                    OrderStatus orderStatus = (OrderStatus) result;
                    if (StringUtil.isEmptyString(orderStatus.getStatus())
                            || StringUtil.isEmptyString(orderStatus.getStatus_label())) {
                        currentOrder.setStatus("pending_comment");
                        currentOrder.setStatus_label("待评论");
                        notifyDataSetChanged();
                        return;
                    }
                    currentOrder.setStatus(orderStatus.getStatus());
                    currentOrder.setStatus_label(orderStatus.getStatus_label());
                    notifyDataSetChanged();
                } else {
                    currentOrder.setStatus("pending_comment");
                    currentOrder.setStatus_label("待评论");
                    notifyDataSetChanged();
                }
                break;
            // A numeric String means the order was settled without an external payment (wallet or
            // cash), so the row's status is fetched again. Any other String is Alipay order info
            // and a WechatPrePay goes to WeChat. Any other type is ignored.
            case 6062:
                if (result != null) {
                    if (result instanceof String && StringUtil.isNumeric((String) result)) {
                        ToastUtil.showToast(context, "下单成功");
                        getOrderStatus();
                    } else if (result instanceof String) {
                        pay((String) result);
                    } else if (result instanceof WechatPrePay) {
                        WechatPrePay weChatPrePay = (WechatPrePay) result;

                        // The order id is stored in a static field of WXPayEntryActivity before
                        // sendPayReq launches WeChat, so the value is already set when that
                        // request goes out.
                        WXPayEntryActivity.ORDER_IDS = currentOrder.getId();
                        System.out.println("ORDER_IDS:" + WXPayEntryActivity.ORDER_IDS);
                        sendPayReq(weChatPrePay.getPrepay_id(), weChatPrePay.getNonce_str(),
                                weChatPrePay.getTime_stamp(), weChatPrePay.getPackageStr(),
                                weChatPrePay.getSign());
                    }
                }
                break;
        }
    }

    /**
     * Builds a WeChat PayReq from the prepay fields and sends it through the registered api. The
     * package value is normalised so that it begins with "Sign=": "WXPay" becomes "Sign=WXPay",
     * while "Sign=WXPay" is left unchanged.
     */
    private void sendPayReq(String prepay_id, String nonce_str, String time_stamp, String packageStr, String sign) {
        WXPayEntryActivity.fromOrderSumbit = 0;
        PayReq req = new PayReq();
        req.appId = "WECHAT_APP_ID_PLACEHOLDER";
        req.partnerId = "WECHAT_PARTNER_ID_PLACEHOLDER";
        req.prepayId = prepay_id;
        req.nonceStr = nonce_str;
        req.timeStamp = time_stamp;
        if (packageStr.startsWith("Sign=")) {
            req.packageValue = packageStr;
        } else {
            req.packageValue = "Sign=" + packageStr;
        }
        req.sign = sign;
        api.sendReq(req);
    }

    /**
     * Hides the loading dialog on every failure. Any non-empty errorResult is cast to String and
     * shown as a toast.
     */
    @Override
    public void onHttpFailed(int requestId, int errorCode, Object errorResult) {
        hideLoadDialog();
        switch (requestId) {
            case 6082:
                // 获取订单状态失败，提示手动刷新订单
                ToastUtil.showToast(context, "获取订单状态失败，请手动刷新订单");
                break;
            case 6063:
                // 确认收货失败
                if (!StringUtil.isEmptyString((String) errorResult)) {
                    ToastUtil.showToast(context, errorResult.toString());
                }
                // After a failed confirmation, the status is fetched again unless errorCode is 1,
                // so the row can show what the server now holds.
                if (1 != errorCode) {
                    getOrderStatus();
                }
                break;
            case 6062:
                if (!StringUtil.isEmptyString((String) errorResult)) {
                    ToastUtil.showToast(context, errorResult.toString());
                }
                break;
        }
    }

    /**
     * One listener serves the row, the status button and both dialog buttons. Setting currentOrder
     * first means that the dialog's confirm button acts on the same order whose status button
     * opened the dialog.
     */
    class OrderClickListener implements View.OnClickListener {

        private Order mOrder;

        public OrderClickListener(Order order) {
            mOrder = order;
        }

        @Override
        public void onClick(View v) {
            currentOrder = mOrder;
            switch (v.getId()) {
                case R.id.item_order_view:
                    OrderFactory.currentOrder = currentOrder;
                    Intent orderDetail = new Intent(context, OrderDetailsActivity.class);
                    orderDetail.putExtra("order_id", currentOrder.getId());
                    TCAgent.onEvent(context, "进入订单详情", "订单列表");
                    context.startActivity(orderDetail);
                    break;
                case R.id.item_order_state:
                    stateAction(this);
                    break;
                case R.id.dialog_cancel:
                    disDialogConfirm();
                    break;
                case R.id.dialog_confirm:
                    // 确认收货
                    disDialogConfirm();
                    showLoadDialog();
                    // The same confirmReceive request is sent for both "shipping" and
                    // "self_pickup"; only type differs, and it changes only the dialog text and
                    // the success toast.
                    ordFactory.confirmReceive(UserFactory.currentUser.getId(), currentOrder.getId());
                    break;
            }
        }
    }

    /**
     * 弹出确认或取消订单的dialog <p></p>
     */
    private void showDialogConfirm(OrderClickListener orderClickListener) {
        // A new dialog is built on every call, and the field is overwritten with it.
        dialogConfirm = new Dialog(context, R.style.DialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_title_2buttons, null);
        dialogConfirm.setContentView(view);
        TextView textView = (TextView) view.findViewById(R.id.dialog_title);
        Button buttonConfirm = (Button) view.findViewById(R.id.dialog_confirm);
        if (type == 1) {
            textView.setText("请您收到货后，再点击确认收货");
            buttonConfirm.setText("确认收货");
        } else if (type == 2) {
            textView.setText("确认取消订单?");
            buttonConfirm.setText("确认");
        } else if (type == 3) {
            textView.setText("请您收到货后，再点击自提成功?");
            buttonConfirm.setText("自提成功");
        }
        buttonConfirm.setOnClickListener(orderClickListener);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(orderClickListener);
        dialogConfirm.show();
    }

    /**
     * Does nothing when no dialog has been built or the current one is already closed.
     */
    private void disDialogConfirm() {
        if (dialogConfirm != null && dialogConfirm.isShowing()) {
            dialogConfirm.dismiss();
        }
    }

    /**
     * Applies a status sent back in an Intent, but only if all three extras are non-empty,
     * ORDER_ID matches currentOrder and ORDER_STATUS differs from the current status. For example,
     * the same id with "pending" both before and after leaves the list untouched.
     */
    public void setCurrentOrderState(Intent data) {
        if (currentOrder == null || data == null) {
            return;
        }
        String order_id = data.getStringExtra("ORDER_ID");
        String order_status = data.getStringExtra("ORDER_STATUS");
        String order_status_label = data.getStringExtra("ORDER_STATUS_LABEL");
        // 订单信息异常
        if (StringUtil.isEmptyString(order_id)
                || StringUtil.isEmptyString(order_status)
                || StringUtil.isEmptyString(order_status_label)) {
            return;
        }
        // 不是当前订单
        if (!StringUtil.equals(order_id, currentOrder.getId())) {
            return;
        }
        // 订单状态没有改变
        if (StringUtil.equals(order_status, currentOrder.getStatus())) {
            return;
        }
        currentOrder.setStatus(order_status);
        currentOrder.setStatus_label(order_status_label);
        notifyDataSetChanged();
    }

    private void showLoadDialog() {
        // The null check does not guard the cast, so context must be a NorrariaLifeActivity.
        if (context != null) {
            ((NorrariaLifeActivity) context).showDialog4LoadData();
        }
    }

    /**
     * Uses the same cast as showLoadDialog.
     */
    private void hideLoadDialog() {
        if (context != null) {
            ((NorrariaLifeActivity) context).disDialog4LoadData();
        }
    }

    /**
     * Fetches currentOrder's status from the server. It is called after a numeric payment reply
     * and after a failed confirmation whose errorCode is not 1.
     */
    private void getOrderStatus() {
        if (currentOrder != null) {
            showLoadDialog();
            ordFactory.getOrderStatus(UserFactory.currentUser.getId(), currentOrder.getId());
        }
    }
}
