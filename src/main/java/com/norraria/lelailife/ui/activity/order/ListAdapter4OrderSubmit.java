/*
 * Binds the order-submit list and groups consecutive products of one shop. A shop header appears
 * above the first product of each shop, and a delivery-fee and offers block appears below its
 * last. Both are found by comparing each row's Shop with its neighbours by reference. The add and
 * minus buttons change a product's cart quantity and ask the hosting OrderSubmitActivity to
 * recompute the order through orderReview. Tapping a shop header closes that activity, and
 * resetProducts swaps in a new list and redraws.
 */
package com.norraria.lelailife.ui.activity.order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单ListAdapter
 */
public class ListAdapter4OrderSubmit extends NorrariaBaseAdapter<Product>{

	/**
	 * Must be the same list the base adapter counts, because neighbour lookups index it with
	 * positions up to getCount() - 1. resetProducts keeps the two in step.
	 */
	private List<Product> mProducts;
	
	public ListAdapter4OrderSubmit(Context context, List<Product> datas) {
		super(context, datas);
		mProducts = datas;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order_submit;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, Product product) {
		OrderSubmitClickListener orderSubmitClickListener = new OrderSubmitClickListener(product);

		/**
		 * 绑定视图
		 */
		View view4Shop = viewHolder.findViewById(R.id.item_order_submit_shop_view);
		TextView text4ShopName = (TextView)viewHolder.findViewById(R.id.item_order_submit_shop_name);
		View shopLine = viewHolder.findViewById(R.id.item_order_submit_shop_line);
		
		Shop shop = product.getShop();
		Shop shopPre = null; //上一件产品所属的商户
		if(position != 0)
			shopPre = mProducts.get(position - 1).getShop();
		 
		if(shop == shopPre){
			view4Shop.setVisibility(View.GONE);
			shopLine.setVisibility(View.GONE);
		}

		if(shop != shopPre){ //==判断两个变量是否引用同一个对象。
			view4Shop.setVisibility(View.VISIBLE);
			shopLine.setVisibility(View.VISIBLE);
			text4ShopName.setText(shop.getTitle());
			// Only header rows get the listener that closes the page.
			view4Shop.setOnClickListener(orderSubmitClickListener);
		}
		
		/**
		 * 填充"商户所选商品"视图
		 */
		TextView text4ProductName = (TextView)viewHolder.findViewById(R.id.item_order_submit_product_name);
		TextView text4ProductNum = (TextView)viewHolder.findViewById(R.id.item_order_submit_product_num);
		TextView text4ProductPrice = (TextView)viewHolder.findViewById(R.id.item_order_submit_product_price);
		text4ProductPrice.setText(StringUtil.getString4ResId(R.string.money_sign)+product.getNewPrice());
		text4ProductName.setText(product.getTitle());
		text4ProductNum.setText(product.getNumOnShoppingCar()+"");
		
		Shop shopNext = null ; //下一件产品所属的商户
		// The last row has no next product, so its shop block always shows.
		if(position != getCount() -1)
			shopNext = mProducts.get(position + 1).getShop();	

		//商户的"配送费"、"优惠信息"
		View view4Other = viewHolder.findViewById(R.id.item_order_submit_shop_other_view);
		TextView textView4Transport = (TextView)viewHolder.findViewById(R.id.item_order_submit_shop_transport_money);
		TextView textView4SaleInfo = (TextView)viewHolder.findViewById(R.id.item_order_submit_shop_saleinfo);
		ImageView image4Add = (ImageView)viewHolder.findViewById(R.id.item_order_submit_product_num_add);
		ImageView image4Minus = (ImageView)viewHolder.findViewById(R.id.item_order_submit_product_num_minus);
		//绑定数量处理事件
		image4Add.setOnClickListener(orderSubmitClickListener);
		image4Minus.setOnClickListener(orderSubmitClickListener);
		
		if(shop == shopNext){
			view4Other.setVisibility(View.GONE);
		}else{
			view4Other.setVisibility(View.VISIBLE);
			//设置配送费
			textView4Transport.setText(MathUtil.dot2(shop.getTransportMoney()));
			//设置优惠信息
			String saleInfo = shop.getSaleInfo();
			// An empty offers text falls back to the label for no offers.
			if(StringUtil.isEmptyString(saleInfo)){
				saleInfo = "暂无优惠";
			}
			textView4SaleInfo.setText(saleInfo);
		}	
	}

	/**
	 * 事件处理器
	 *
	 */
	class OrderSubmitClickListener implements View.OnClickListener {

		private Product mProduct;
	
		public OrderSubmitClickListener(Product product){
			mProduct = product; 
		}
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.item_order_submit_shop_view:
				//关闭当前页面
				((OrderSubmitActivity)context).finish();
				break;
			case R.id.item_order_submit_product_num_minus:
				if(minusNum(mProduct)){
					//重新计算订单
					((OrderSubmitActivity)context).orderReview();
				}
				break;
			case R.id.item_order_submit_product_num_add:
				int num = mProduct.getNumOnShoppingCar();
				// The increase has no upper bound here; the new count goes straight into the
				// product before orderReview runs.
				mProduct.setNumOnShoppingCar(++num);
				//重新计算订单
				((OrderSubmitActivity)context).orderReview();
				break;
			}
		}
	  }
	
	/**
	 * 减数量	
	 * @return 是否有效操作
	 */
	private boolean minusNum(Product product){
		int num = product.getNumOnShoppingCar();
		// The quantity never drops below 1. A count of 2 becomes 1 and returns true, while 1 stays
		// 1 and returns false, so no recompute happens.
		if(num < 2){
			return false;
		}else{
			product.setNumOnShoppingCar(--num);
			return true;
		}
	}

	/**
	 * 重置商品列表
	 * @param products
	 */
	public void resetProducts(ArrayList<Product> products) {
		// The local reference and the base adapter's data are both replaced before the refresh, so
		// row counts and neighbour lookups use the same list.
		mProducts = products;
		setDatas(products);
		notifyDataSetChanged();
	}

}
