/*
 * Shows the logged-in user's shopping cart as a list, totals the checked products and passes them
 * to order submission. initData checks the login, creates a ShoppingCarFactory with this fragment
 * as its callback, shows a loading dialog and requests the cart. onHttpSuccess for request 6023
 * stores shops and products through setCarVeiw, then recomputes totals and button states in
 * setOrderView. The list adapter receives this fragment and can call deleteProduct and
 * updateProduct, which send one-product requests through the same factory. The from value decides
 * whether the fragment acts as a tab in MainActivity (1) or in a standalone shopping screen.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaAnimationListener;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.entity.ShoppingCar;
import com.norraria.lelailife.factory.ShoppingCarFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONException;

public class ShoppingCarFragment extends NorrariaFragment implements UIRequestDataCallBack {

	private ListView listView;
	private View view4Not;
	private View view4ShoppingCar;
	private TextView textView4Num;
	private TextView textView4SumMoney;
	private TextView textView4OriginalMoney;
	private TextView textView4SaleOffMoney;
	private ArrayList<Product> products;
	/**
	 * Rebuilt from scratch on every setOrderView call from the products whose selection flag is
	 * set; this is the list handed to order submission, so it must be recomputed after any
	 * selection change.
	 */
	private ArrayList<Product> productsSelected;
	private ArrayList<Shop> shops;
	ListAdapter4ShoppingCar listAdapter4ShoppingCar;
	private ShoppingCarFactory shoppingCarFactory;
	private Dialog dialog; // 加载框
	private ImageView imageView4OrderState;
	private View view4Order;
	RelativeLayout.LayoutParams listLayoutParams;
	/**
	 * Mirrors the select-all checkbox: setSelectAll flips it, setOrderView resets it to true only
	 * when every product is checked, and hideOrderView clears it.
	 */
	private boolean selectAll = false;

	/**
	 * 1 means hosted as a MainActivity tab: the back button is hidden and the empty-cart button
	 * switches to tab 0; any other value shows the back button, and the empty-cart button calls
	 * NorrariaLifeActivity.finishShopping.
	 */
	private int from;

	/**
	 * from is stored only in the field, not in the arguments Bundle, so it is set only when the
	 * fragment is created through this method.
	 */
	public static ShoppingCarFragment newShoppingCarFragment(int from) {
		ShoppingCarFragment shoppingCarFragment = new ShoppingCarFragment();
		shoppingCarFragment.from = from;
		return shoppingCarFragment;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shop_car_order_num: // 下单
				// Checkout needs at least one checked product; otherwise only a toast is shown.
				if (productsSelected == null || productsSelected.size() < 1) {
					ToastUtil.showToast(getActivity(), "\u8bf7\u5148\u9009\u62e9\u518d\u4e0b\u5355");
					break;
				}
				// Checkout proceeds only when IntentUtil.hasAddress returns true; the two events
				// are recorded before opening order submission with the selected products.
				if (IntentUtil.hasAddress(getActivity())) {
					TCAgent.onEvent(getActivity(), "\u8d2d\u7269\u8f66\u64cd\u4f5c", "\u7ed3\u7b97");
					TCAgent.onEvent(getActivity(), "\u8fdb\u5165\u63d0\u4ea4\u8ba2\u5355\u9875", "\u8d2d\u7269\u8f66\u7ed3\u7b97");
					IntentUtil.toOrderSubmit(getActivity(), productsSelected,
							1, 22);
				}
				break;
			case R.id.activity_back:
				getActivity().finish();
				break;
			case R.id.button_shoppings_not:
				if (from == 1) {
					((MainActivity) getActivity()).selectTab(0);
				} else {
					NorrariaLifeActivity.finishShopping();
				}
				break;
			case R.id.shoppingcar_order_state: // 全选
				setSelectAll();
				break;
			}
		}

	};

	private NorrariaAnimationListener norrariaAnimationListener = new NorrariaAnimationListener() {

		@Override
		public void animaitonEnd(Animation animation) {
			// When the animation ends, the list's bottom margin becomes 60dp converted to pixels,
			// reusing the LayoutParams captured at the end of initView.
			listLayoutParams.bottomMargin = DisplayUtil.dip2px(getActivity(),
					60);
			listView.setLayoutParams(listLayoutParams);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_shoppingcar, null);
		// initView must run before initData, because the loading callbacks write to the views it
		// looks up.
		initView();
		initData();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void initData() {
		// A missing user or an id of 0 counts as logged out: the quick-login screen opens, and no
		// factory is created and no request is sent.
		if (UserFactory.currentUser == null
				|| UserFactory.currentUser.getId() == 0) {
			IntentUtil.toQuickLogin(getActivity());
		} else {
			shoppingCarFactory = new ShoppingCarFactory(this);
			// Any earlier loading dialog is dismissed first so repeated calls leave only one open;
			// both HTTP callbacks dismiss it when the request returns.
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = DialogUtil.showToastDialogNoClose(getActivity(), "\u6b63\u5728\u52a0\u8f7d",
					1, true);
			getShopCars();
		}

	}

	@Override
	public void initView() {
		setNorrariaTitle("\u8d2d\u7269\u8f66");
		setRightViewState(View.GONE);
		if (from == 1) {
			setBackViewState(View.GONE);
		} else {
			mView.findViewById(R.id.activity_back).setOnClickListener(
					mOnClickListener);
		}
		view4Order = mView.findViewById(R.id.view_shoppingcar_order);
		textView4SumMoney = (TextView) mView
				.findViewById(R.id.shop_car_order_sum_price);
		textView4OriginalMoney = (TextView) mView
				.findViewById(R.id.shop_car_order_sum_price_old);
		textView4SaleOffMoney = (TextView) mView
				.findViewById(R.id.shop_car_order_sum_price_saleoff);
		textView4Num = (TextView) mView.findViewById(R.id.shop_car_order_num);
		listView = (ListView) mView.findViewById(R.id.listview_shoppingcar);
		view4Not = mView.findViewById(R.id.view_shoppings_not);
		view4ShoppingCar = mView.findViewById(R.id.view_shoppingcar);
		mView.findViewById(R.id.button_shoppings_not).setOnClickListener(
				mOnClickListener);
		textView4Num.setOnClickListener(mOnClickListener);
		imageView4OrderState = (ImageView) mView
				.findViewById(R.id.shoppingcar_order_state);
		imageView4OrderState.setOnClickListener(mOnClickListener);
		// Keeps the list's params so the animation listener can later change the bottom margin;
		// the cast requires the list's parent to be a RelativeLayout.
		listLayoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
	}

	/**
	 * Flips the select-all state, applies it to every shop and redraws the list, then setOrderView
	 * rebuilds the selection and totals from the products' own flags, which can reset selectAll
	 * and the checkbox image again.
	 */
	private void setSelectAll() {
		TCAgent.onEvent(getActivity(), "\u8d2d\u7269\u8f66\u64cd\u4f5c", "\u5168\u9009\u5546\u54c1");
		selectAll = !selectAll;
		if (selectAll) {
			imageView4OrderState.setImageResource(R.drawable.state_checked);
		} else {
			imageView4OrderState.setImageResource(R.drawable.state_check_not);
		}
		int shopNum = shops.size();
		for (int i = 0; i < shopNum; i++) {
			shops.get(i).setSelectedOnShoppingCar(selectAll);
		}
		listAdapter4ShoppingCar.notifyDataSetChanged();
		setOrderView();
	}

	private void showView() {
		// Null and empty product lists both show the empty-cart view in place of the cart.
		if (products == null || products.size() == 0) {
			view4Not.setVisibility(View.VISIBLE);
			view4ShoppingCar.setVisibility(View.GONE);
			return;
		}
		view4Not.setVisibility(View.GONE);
		view4ShoppingCar.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置购物车产品显示
	 */
	public void setOrderView() {
		// products must already have been set by setCarVeiw.
		int productNum = products.size();
		boolean show = false;
		productsSelected = new ArrayList<Product>();
		showView();
		if (productNum == 0) {
			hideOrderView();
			return;
		}
		double moneyNew = 0;
		double moneyOld = 0;
		// Starts as true and is cleared by any unchecked product, so the checkbox shows checked
		// only when every product is checked.
		selectAll = true;
		// Example: product A with new price 10, old price 12, quantity 2 and checked, plus
		// unchecked B, gives moneyNew 20, moneyOld 24, a saving of 4, a button count of 1 and
		// selectAll false.
		for (int i = 0; i < productNum; i++) {
			Product product = products.get(i);
			if (product.isSelectedOnShoppingCar()) {
				productsSelected.add(product);
				int nums = product.getNumOnShoppingCar();
				moneyNew = moneyNew + product.getNewPrice() * nums;
				moneyOld = moneyOld + product.getOldPrice() * nums;
				// show makes showOrderView run once, at the first checked product; when none is
				// checked, the totals are written as zero and hideOrderView disables the button
				// afterwards.
				if (!show) {
					show = true;
					showOrderView();
				}
			} else {
				selectAll = false;
			}
		}
		textView4Num.setText("\u7ed3\u7b97(" + productsSelected.size() + ")");
		textView4SumMoney.setText(StringUtil.getString4ResId(R.string.money_sign)+MathUtil.dot2(moneyNew));
		textView4OriginalMoney.setText(StringUtil.getString4ResId(R.string.money_sign)
				+ MathUtil.dot2(moneyOld));
		textView4SaleOffMoney.setText(StringUtil.getString4ResId(R.string.money_sign)+
				MathUtil.dot2(moneyOld - moneyNew));
		if (selectAll) {
			imageView4OrderState.setImageResource(R.drawable.state_checked);
		} else {
			imageView4OrderState.setImageResource(R.drawable.state_check_not);
		}
		if (!show) {
			hideOrderView();
		}
	}

	public void showOrderView() {
		textView4Num.setEnabled(true);
	}

	public void hideOrderView() {
		textView4Num.setEnabled(false);
		selectAll = false;
		imageView4OrderState.setImageResource(R.drawable.state_check_not);
	}

	/**
	 * 删除一个产品
	 * 
	 * @param product
	 */
	public void deleteProduct(Product product) {
		if (UserFactory.currentUser == null
				|| UserFactory.currentUser.getId() == 0) {
			IntentUtil.toQuickLogin(getActivity());
			return;
		}
		// The product is wrapped in a one-element list for the factory; a JSONException while
		// building the request is only printed, and the screen does not change.
		ArrayList<Product> products = new ArrayList<Product>();
		products.add(product);
		try {
			shoppingCarFactory.removeCartProduct(
					UserFactory.currentUser.getId(), products);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改产品数量
	 * 
	 * @param product
	 */
	public void updateProduct(Product product) {
		if (UserFactory.currentUser == null
				|| UserFactory.currentUser.getId() == 0) {
			IntentUtil.toQuickLogin(getActivity());
			return;
		}
		// Follows the same pattern as deleteProduct, but sends the product through
		// updateCartProduct.
		ArrayList<Product> products = new ArrayList<Product>();
		products.add(product);
		try {
			shoppingCarFactory.updateCartProduct(UserFactory.currentUser
					.getId(), products);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDBSuccess(int requestCode, Object result) {

	}

	@Override
	public void onHttpSuccess(int requestCode, Object result) {
		// The dialog is dismissed before the null check, so a null result still closes it.
		if (dialog != null) {
			dialog.dismiss();
		}

		if (result == null) {
			return;
		}
		switch (requestCode) {
		// Only request code 6023 is handled; other codes do nothing beyond dismissing the dialog.
		case 6023:
			productsSelected = new ArrayList<Product>();
			setCarVeiw(result);
			setOrderView();
			break;
		}
	}

	public void setCarVeiw(Object result) {
		// The cast requires result to be a ShoppingCar; a new adapter is built on each load, so
		// the list is repopulated rather than updated in place.
		ShoppingCar shoppingCar = (ShoppingCar) result;
		shops = shoppingCar.getShops();
		products = shoppingCar.getProducts();
		showView();
		listAdapter4ShoppingCar = new ListAdapter4ShoppingCar(getActivity(),
				products, this);
		listView.setAdapter(listAdapter4ShoppingCar);
	}

	@Override
	public void onHttpFailed(int requestCode, int errCode, Object errResult) {
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (requestCode) {
		case 6023:
			// On failure the previously loaded products stay; showView picks the empty or cart
			// view from the current list.
			showView();
			break;
		}
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Reloads the cart without a loading dialog, relying on shoppingCarFactory having been
		// created by initData.
		getShopCars();
	}

	public void getShopCars() {
		// Reads the current user's id directly, so it expects a logged-in user.
		shoppingCarFactory.getMyCar(UserFactory.currentUser.getId());
	}
}
