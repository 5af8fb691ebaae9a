/*
 * Shows shopping-cart products as one flat list in which consecutive products of the same Shop
 * form a group: the first row of a group carries the shop header with its select box, and the last
 * row gets a closing background and the sum of that shop's selected products. One
 * ShoppingCarClickListener per bound row toggles shop or product selection, enters or leaves
 * quantity editing, changes the quantity or deletes the product. It then calls
 * notifyDataSetChanged so rows are rebound from the changed model, and asks the fragment to
 * refresh its order view. The fragment must be a ShoppingCarFragment, since the listener casts it
 * to one.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter4ShoppingCar extends NorrariaBaseAdapter<Product>
{
	/**
	 * Used to look up the previous and next product's shop when drawing group borders; delete
	 * removes products from it.
	 */
	List<Product> mProducts;

	/**
	 * Cast to ShoppingCarFragment in the listener for the update, delete and order-view calls.
	 */
	NorrariaFragment mFragment;

	public ListAdapter4ShoppingCar(Context context, List<Product> products, NorrariaFragment fragment)
	{
		super(context, products);
		mProducts = products;
		mFragment = fragment;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.item_shoppingcar_list;
	}

	@Override
	public void bindView(ViewHolder holder, final int position, Product item)
	{

		ShoppingCarClickListener listener = new ShoppingCarClickListener(item);

		Shop shop = item.getShop();

		// 商铺
		{
			View view = holder.findViewById(R.id.item_shoppingcar_shop_view);
			ImageView state = (ImageView) holder.findViewById(R.id.item_shoppingcar_shop_state);
			TextView name = (TextView) holder.findViewById(R.id.item_shoppingcar_shop_name);

			Shop preShop = null;
			// Shops are compared by reference, so products of one shop must share the same Shop
			// instance and sit next to each other; row 0 has no previous shop and always gets the
			// header.
			if (position != 0)
				preShop = mProducts.get(position - 1).getShop();

			if (shop == preShop)
			{
				view.setVisibility(View.GONE);
			}

			if (shop != preShop)
			{
				view.setVisibility(View.VISIBLE);
				name.setText(shop.getTitle());
				if (shop.isSelectedOnShoppingCar())
				{
					state.setImageResource(R.drawable.state_checked);
				}
				else
				{
					state.setImageResource(R.drawable.state_check_not);
				}
				state.setOnClickListener(listener);
			}

		}

		// 订单
		{
			Shop nextShop = null;
			// The last row has no next product, so nextShop stays null and the row is drawn as the
			// end of its group.
			if (position != this.getCount() - 1)
				nextShop = mProducts.get(position + 1).getShop();

			View product_view = holder.findViewById(R.id.item_shoppingcar_product_view);

			View orderView = holder.findViewById(R.id.item_shopping_car_order_view);//订单视图-- 立即结算 和 总额 布局
			TextView orderNow = (TextView) holder.findViewById(R.id.item_shopping_car_order_sum_money);
			// The order view stays hidden in both branches; the end-of-group row still fills in
			// the total text and uses the last-row background.
			if (shop == nextShop)
			{
				orderView.setVisibility(View.GONE);
				product_view.setBackgroundResource(R.drawable.bg_shoppingcar_product);
			}
			else
			{
				//立即结算布局隐藏 
				orderView.setVisibility(View.GONE);
				//赋值 总额
				orderNow.setText(MathUtil.dot2(getShopSumMoney(shop)) + "元");
				product_view.setBackgroundResource(R.drawable.bg_shoppingcar_product_last);
			}
		}

		final Product product = item;
		
		TextView name = (TextView) holder.findViewById(R.id.item_shoppingcar_product_name);
		TextView newPrice = (TextView) holder.findViewById(R.id.item_shoppingcar_product_newprice);
		newPrice.setText(StringUtil.getString4ResId(R.string.money_sign) + MathUtil.dot2(product.getNewPrice()));
		name.setText(product.getTitle());
		
		
		ImageView icon = (ImageView) holder.findViewById(R.id.item_shoppingcar_product_icon);
		
		TextView soldout = (TextView) holder.findViewById(R.id.item_shoppingcar_product_soldout);
		
		ImageView state = (ImageView) holder.findViewById(R.id.item_shoppingcar_product_state);

		BitmapUtil.setImageBitmap(icon, product.getImageUrl());
		
		// A product shows as checked when its own flag is set, or when its shop is selected and it
		// is not sold out, so a selected shop does not make its sold-out products look checked.
		if ((shop.isSelectedOnShoppingCar()&&!product.isSoldOut()) || product.isSelectedOnShoppingCar())
		{
			state.setImageResource(R.drawable.state_checked);
		}
		else
		{
			state.setImageResource(R.drawable.state_check_not);
		}
		state.setOnClickListener(listener);

		View delete = holder.findViewById(R.id.item_shoppingcar_product_delete);
		TextView oldPrice = (TextView) holder.findViewById(R.id.item_shoppingcar_product_oldprice);

		View edit = holder.findViewById(R.id.item_shoppingcar_product_edit);
		

		if (product.isSoldOut())
		{
			soldout.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
		}
		else
		{
			soldout.setVisibility(View.GONE);
			edit.setVisibility(View.VISIBLE);
		}

		TextView num = (TextView) holder.findViewById(R.id.item_shoppingcar_product_num);
		TextView editNum = (TextView) holder.findViewById(R.id.item_shoppingcar_product_num_edit);
		View plus = holder.findViewById(R.id.item_shoppingcar_product_num_add);
		View minus = holder.findViewById(R.id.item_shoppingcar_product_num_minus);
		View confirm = holder.findViewById(R.id.item_shoppingcar_product_confirm);
		TextView numHint = (TextView) holder.findViewById(R.id.item_shoppingcar_product_num_hint);
		View editBg = holder.findViewById(R.id.item_shoppingcar_product_edit_bg);
		
		numHint.setText("数量:");
		oldPrice.setText(StringUtil.getString4ResId(R.string.money_sign) + MathUtil.dot2(product.getOldPrice()));
		editNum.setText(product.getNumOnShoppingCar() + "");
		num.setText(product.getNumOnShoppingCar() + "");

		// Edit mode swaps the static price, count and edit and delete controls for the editable
		// count with plus, minus and confirm buttons; both branches set the same views in opposite
		// ways so a reused row never mixes the two modes.
		if (product.isEditingOnShoppingCar())
		{
			delete.setVisibility(View.GONE);
			oldPrice.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
			num.setVisibility(View.GONE);
			numHint.setVisibility(View.GONE);
			editBg.setVisibility(View.VISIBLE);

			editNum.setVisibility(View.VISIBLE);
			plus.setVisibility(View.VISIBLE);
			minus.setVisibility(View.VISIBLE);
			confirm.setVisibility(View.VISIBLE);
		}
		else
		{
			delete.setVisibility(View.VISIBLE);
			oldPrice.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);
			num.setVisibility(View.VISIBLE);
			numHint.setVisibility(View.VISIBLE);
			editNum.setVisibility(View.GONE);

			plus.setVisibility(View.GONE);
			minus.setVisibility(View.GONE);
			editBg.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
		}
		// Checked after the edit-mode branch so it overrides it: the old price is hidden whenever
		// it equals the new price exactly.
		if(product.getOldPrice()==product.getNewPrice()){
			oldPrice.setVisibility(View.GONE);
	}
		// All controls share the one listener built for this row's product, and its onClick tells
		// them apart by view id.
		delete.setOnClickListener(listener);
		edit.setOnClickListener(listener);
		confirm.setOnClickListener(listener);
		plus.setOnClickListener(listener);
		minus.setOnClickListener(listener);

	
	}

	/**
	 * Holds the product bound to one row and that product's shop, both captured at bind time.
	 */
	class ShoppingCarClickListener implements View.OnClickListener
	{

		private Shop mShop;

		private Product mProduct;

		public ShoppingCarClickListener(Product product)
		{
			mShop = product.getShop();
			mProduct = product;
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.item_shoppingcar_shop_state:
				// Only the shop's flag flips here; product rows show it through the check in
				// bindView after the rebind below.
				mShop.setSelectedOnShoppingCar(!mShop.isSelectedOnShoppingCar());
				break;
			case R.id.item_shoppingcar_product_state:
				// Returning early for sold-out products also skips the rebind and order-view
				// refresh at the end of onClick.
				if (mProduct.isSoldOut())
				{
					return;
				}
				TCAgent.onEvent(context, "购物车操作", "勾选商品");
				mProduct.setSelectedOnShoppingCar(!mProduct.isSelectedOnShoppingCar());
				// The shop's flag is recomputed from its products after each product toggle.
				mShop.setSelectedOnShoppingCarByProducts();
				break;
			case R.id.item_shoppingcar_product_edit:
				if (mProduct.isSoldOut())
				{
					return;
				}
				mProduct.setEditingOnShoppingCar(true);
				break;
			case R.id.item_shoppingcar_product_num_minus:
				if(mProduct.isSoldOut())
					return;
				TCAgent.onEvent(context, "购物车操作", "减少商品数量");
				// minusNum leaves a quantity of 1 unchanged, yet updateProduct is still called
				// with the product.
				minusNum(mProduct);
				((ShoppingCarFragment) mFragment).updateProduct(mProduct);
				break;
			case R.id.item_shoppingcar_product_num_add:
				if(mProduct.isSoldOut())
					return;
				TCAgent.onEvent(context, "购物车操作", "增加商品数量");
				// No upper limit is applied before the new count is passed to updateProduct.
				int addNum = mProduct.getNumOnShoppingCar();
				addNum++;
				mProduct.setNumOnShoppingCar(addNum);
				((ShoppingCarFragment) mFragment).updateProduct(mProduct);
				break;
			case R.id.item_shoppingcar_product_delete:
				TCAgent.onEvent(context, "购物车操作", "删除商品");
				((ShoppingCarFragment) mFragment).deleteProduct(mProduct);
				// The fragment's deleteProduct runs before the product is taken out of mProducts,
				// and both happen before the rebind below.
				mProducts.remove(mProduct);
				break;
			case R.id.item_shoppingcar_product_confirm:
				mProduct.setEditingOnShoppingCar(false);
				break;
			}
			// Each handled click ends here: rows are rebound from the changed model, then the
			// fragment, if set, refreshes its order view.
			notifyDataSetChanged();
			if (mFragment != null)
				((ShoppingCarFragment) mFragment).setOrderView();
		}

	}

	/**
	 * Lowers the quantity by one only when it is at least 2, so a quantity of 1 stays 1.
	 */
	private void minusNum(Product product)
	{
		int num = product.getNumOnShoppingCar();
		if (num >= 2)
		{
			--num;
			product.setNumOnShoppingCar(num);
		}
	}

	/**
	 * Sums price times quantity over shop.getProducts(), not mProducts, counting only products
	 * whose own selected flag is set; selected products at 12.5 × 2 and 3 × 1 give 28.0, and a
	 * shop with none selected gives 0.0.
	 */
	private double getShopSumMoney(Shop shop)
	{
		double money = 0.0;
		ArrayList<Product> products = shop.getProducts();

		int size = products.size();
		for (int i = 0; i < size; ++i)
		{
			Product product = products.get(i);
			if (product.isSelectedOnShoppingCar())
				money += product.getNewPrice() * product.getNumOnShoppingCar();
		}
		return money;
	}
}
