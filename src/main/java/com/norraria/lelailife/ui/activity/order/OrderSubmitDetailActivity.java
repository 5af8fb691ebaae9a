/*
 * Lists the products of one store for an order being submitted, under a header that shows the
 * store name, a shipping note, the price and discount amounts and the item count. The store is
 * read from the static shopBean, and the header texts from intent extras under the four key
 * constants.
 */
package com.norraria.lelailife.ui.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.OrderSubmitDetailAdapter;
import com.norraria.lelailife.entity.ShopBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

public class OrderSubmitDetailActivity extends NorrariaLifeActivity{
	
	/**
	 * Intent extra keys; each of the four is read as a string in initData.
	 */
	public static final String PRICE = "order_submit_price";
	public static final String DISCOUNT = "order_discount";
	public static final String SHIPPING_NOTE_TEXT = "shipping_note_text";
	public static final String PRODUCT_NUM = "product_num";

	/**
	 * Static input holding the store and its items; initData closes the screen when it is null.
	 */
	public static ShopBean shopBean;
	
	private ListView mListView;
	private TextView store,storeTips,price,discount,title;
	private OrderSubmitDetailAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit_detail);
	}

	@Override
	public void initView() {
		setNorrariaTitle("商品清单");
		setRightViewState(View.GONE);
		
		mListView = (ListView) findViewById(R.id.order_submit_detail_listview);
		
		View view = LayoutInflater.from(this).inflate(R.layout.activity_order_submit_detail_head, null);
		// The header goes in here, before initData sets the adapter.
		mListView.addHeaderView(view);
		
		store = (TextView) view.findViewById(R.id.order_submit_detail_store);
		storeTips = (TextView) view.findViewById(R.id.order_submit_detail_store_tip);
		price = (TextView) view.findViewById(R.id.order_submit_detail_store_count_price);
		discount = (TextView)view.findViewById(R.id.order_submit_detail_store_discount_price);
		title = (TextView) view.findViewById(R.id.order_submit_detail_title);

	}

	@Override
	public void initData() {
		// With no store there is nothing to show, so the activity finishes without filling any
		// view.
		if(shopBean==null){
			finish();
			return;
		}
		store.setText(shopBean.getStore_name());
		storeTips.setText(getIntent().getStringExtra(SHIPPING_NOTE_TEXT));
		// The discount extra is parsed to a double and formatted by MathUtil.dot2, while the price
		// extra is shown exactly as received.
		discount.setText("¥  "+MathUtil.dot2(StringUtil.str2Double(getIntent().getStringExtra(DISCOUNT))));
		price.setText("¥  "+getIntent().getStringExtra(PRICE));
		title.setText("商品清单("+getIntent().getStringExtra(PRODUCT_NUM)+")");
		adapter = new OrderSubmitDetailAdapter(this ,shopBean.getItems());
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Sums quantity times original price over getProduct(): two items at "3.50" and one at "4"
	 * give 2 × 3.5 + 1 × 4 = 11.0.
	 */
	private double getTotalPrice() {
		double totalprice = 0;
		for (int i = 0; i < shopBean.getProduct().size(); ++i) {
			ShopDetailBean shop = (ShopDetailBean) shopBean.getProduct().get(i);
			totalprice = totalprice + (shop.getQty() * StringUtil.str2Double(shop.getOriginal_price()));
		}
		return totalprice;
	}
	

}
