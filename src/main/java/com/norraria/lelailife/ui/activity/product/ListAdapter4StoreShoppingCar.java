/*
 * Adapter for cart rows that shows price, name, selected icon and count for each product. Every
 * clickable view in a row shares one ShoppingCarClickListener bound to that row's product. The
 * listener changes the bean directly and then calls
 * StoreShoppingCarFragment.updateProductView(product, true). Reducing a count of 1 opens a confirm
 * dialog, whose buttons get their own listener for the same product. Sold-out products ignore
 * select, add and minus clicks.
 */
package com.norraria.lelailife.ui.activity.product;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 购物车主页 商品列表adapter
 *
 */
public class ListAdapter4StoreShoppingCar extends NorrariaBaseAdapter<ShopDetailBean> {
	
	private Dialog dialog;
	List<ShopDetailBean> mProducts;		//所有展示的商品数据
	/**
	 * Cast to StoreShoppingCarFragment on every click, so a non-null value must be that type.
	 */
	NorrariaFragment mFragment;			//父fragment
	
	public ListAdapter4StoreShoppingCar(Context context, List<ShopDetailBean> products, NorrariaFragment fragment) {
		super(context, products);
		mProducts = products;
		mFragment = fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_store_shoppingcar_list;
	}

	@Override
	public void bindView(ViewHolder holder, int position, ShopDetailBean product) {
        ShoppingCarClickListener clickListener = new ShoppingCarClickListener(product);
		TextView text4ProductName = (TextView) holder.findViewById(R.id.item_car_product_name);
		TextView text4ProductNewprice = (TextView) holder.findViewById(R.id.item_car_product_price);

		// The price string is parsed to a double and formatted by dot2, then prefixed with the
		// money-sign string.
		text4ProductNewprice.setText(StringUtil.getString4ResId(R.string.money_sign)
				+ MathUtil.dot2(StringUtil.str2Double(product.getPrice())));
		text4ProductName.setText(product.getName());

		//选中状态，未选中状态
		ImageView image4ProductState = (ImageView) holder.findViewById(R.id.item_car_product_state);
		// Only a selected flag of 1 shows the selected icon; any other value shows it as
		// unselected.
		if (1 == product.getSelectedOnCar()) {
			image4ProductState.setImageResource(R.drawable.car_selected);
		} else {
			image4ProductState.setImageResource(R.drawable.car_not_selected);
		}
		image4ProductState.setOnClickListener(clickListener);


		TextView text4ProductNum = (TextView) holder.findViewById(R.id.item_car_product_num);
		View view4ProductNumAdd = holder.findViewById(R.id.item_car_product_num_add);
		View view4ProductNumMinus = holder.findViewById(R.id.item_car_product_num_minus);
		
		text4ProductNum.setText(product.getCount() + "");
		view4ProductNumAdd.setOnClickListener(clickListener);
		view4ProductNumMinus.setOnClickListener(clickListener);
		
		//点击商品名称同样切换选中状态
		text4ProductName.setOnClickListener(clickListener);

	}
	
	/**
	 * Dispatches on the clicked view's id, so one class serves the row views and the dialog
	 * buttons.
	 */
	class ShoppingCarClickListener implements View.OnClickListener{

		private ShopDetailBean mProduct;
		
		public ShoppingCarClickListener(ShopDetailBean product) {
			mProduct = product;
		}
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
				// Confirm sets the count to 0 and falls through to the fragment refresh below.
				case R.id.dialog_confirm:
					mProduct.setCount(0);
					disDialog();
					break;
				case R.id.dialog_cancel:
					disDialog();
					// Cancel returns early, so the fragment is not refreshed.
					return;
					
				case R.id.item_car_product_state:		//选中状态
				case R.id.item_car_product_name:		//商品名称
                    // A sold-out value of "1" returns before any change or refresh.
                    if("1".equals(mProduct.getSold_out())) //商品已售罄
                        return;

                    TCAgent.onEvent(context, "购物车操作", "勾选商品");
                    // Toggles the flag: 1 becomes 0, and any other value becomes 1.
                    if(1 == mProduct.getSelectedOnCar())
                        mProduct.setSelectedOnCar(0);
                    else
                        mProduct.setSelectedOnCar(1);

					break;
				case R.id.item_car_product_num_add:		//增加数量

                    if("1".equals(mProduct.getSold_out())) //商品已售罄
                        return;

                    TCAgent.onEvent(context, "购物车操作", "增加商品数量");
					int productCount = mProduct.getCount();
					mProduct.setCount(++productCount);
					break;

				case R.id.item_car_product_num_minus: 	//减少数量

                    if("1".equals(mProduct.getSold_out())) //商品已售罄
                        return;

                    TCAgent.onEvent(context, "购物车操作", "减少商品数量");
					// At count 1 this only opens the dialog, but the refresh below still runs with
					// the count unchanged.
					minusNum(mProduct);
					break;
					
				default:
					break;
			}
			
			// Every case that reaches here asks the fragment to redraw this product; a null
			// fragment skips it.
			if(null != mFragment){
				StoreShoppingCarFragment fragment = (StoreShoppingCarFragment)mFragment;
				fragment.updateProductView(mProduct, true);
			}
			
		}
	}
	
	
	/**
	 * A count of 1 asks for confirmation instead of going to 0; other counts drop by one, so 3
	 * becomes 2.
	 */
	private void minusNum(ShopDetailBean product){
		int num = product.getCount();
		if(1 == num){
			showDialog(product);
		}else{
			product.setCount(--num);
		}
	}
	
	private void showDialog(ShopDetailBean product) {
		// Closes any showing dialog first, so only one confirm dialog is open at a time.
		disDialog();
		
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_title_2buttons, null);
		dialog.setContentView(dialogView);
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
		dialogTitle.setText("确认要删除商品吗？");
		
		ShoppingCarClickListener clickListener = new ShoppingCarClickListener(product);
		dialogView.findViewById(R.id.dialog_confirm).setOnClickListener(clickListener);
		dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);

		dialog.show();
	}

	/**
	 * The reference is cleared only when the dialog is showing; a hidden one is replaced on the
	 * next showDialog.
	 */
	public void disDialog(){
		if(null != dialog && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}
	
}
