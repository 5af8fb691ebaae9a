/*
 * Shows one shop's products grouped under category headers, and lets the user pick quantities,
 * then add the picks to the cart or go to checkout. onCreate reads the shop id and name from the
 * intent, initView wires the title bar, the bottom order bar and the category list, and initData
 * asks ShopFactory for the shop's data. The reply, handled in onDBSuccess or onHttpSuccess, builds
 * the sectioned product list and the category list through setCategoryProductView. setOrderView
 * keeps productsSelected and the bottom total in step with the chosen counts, and both the cart
 * and checkout actions read that list.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.ListAdapter4CategoryProduct;
import com.norraria.lelailife.adapter.ListAdapter4ShopCategory;
import com.norraria.lelailife.animation.NorrariaAnimationListener;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.entity.CategoryInShop;
import com.norraria.lelailife.entity.CategoryProduct;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.factory.ShopFactory;
import com.norraria.lelailife.factory.ShoppingCarFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.adapterview.SimpleSectionedListAdapter;
import com.norraria.lelailife.ui.adapterview.SimpleSectionedListAdapter.Section;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class ShopCategoryProductActivity extends NorrariaLifeActivity implements
		UIRequestDataCallBack {

	public static final String ShopId = "ShopId";
	public static final String ShopName = "ShopName";
	/**
	 * Static and shared by every instance. Each onCreate points it at that instance's own shop,
	 * which setOrderView attaches to every selected product.
	 */
	public static Shop shop = new Shop();
	private Shop currentShop = new Shop();
	/**
	 * Default shop id, kept when the intent carries no id extra.
	 */
	private int shopId = 18;
	private String shopName;
	/**
	 * The product list's layout params, kept so its bottom margin can change as the order bar
	 * shows or hides.
	 */
	RelativeLayout.LayoutParams listLayoutParams;
	private ListView listView4Products;
	private View view4Order;
	View view4Category;
	private ListView listView4Category;
	private View viewShop;
	private RelativeLayout rlTitleLeft, rlTitleCenter, rlTitleRight;
	private TextView tvShopName;
	private TextView orserSubmit, textAddToCar, text4Money;
	ShoppingCarFactory shoppingCarFactory;
	ShopFactory shopFactory;
	private ArrayList<CategoryInShop> categoryInShops = new ArrayList<CategoryInShop>();
	private ArrayList<Product> products = new ArrayList<Product>();
	/**
	 * Products with a nonzero cart count, each held once; only setOrderView changes it.
	 */
	private ArrayList<Product> productsSelected = new ArrayList<Product>();

	// 商店分类详情adater
	SimpleSectionedListAdapter simpleSectionedGridAdapter;

	/**
	 * One listener for the title bar, the order bar buttons and the category toggle, dispatched by
	 * view id.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_shop_list_back:
				finish();
				break;
			case R.id.rl_shop_list_center:
				toShop(currentShop);
				break;
			case R.id.rl_shop_list_right:
				toShoppingCar();
				break;
			case R.id.shop_category_products_order_submit:
				submitOrder();
				break;
			case R.id.shop_category_products_order_add_shopping_car:
				addToCar();
				break;
			case R.id.button_shop_category:
				setCategoryViewState();
				break;
			}
		}
	};
	// 立即结算
	private int orderSubmit = 6;

	/**
	 * Runs when the order bar's show animation ends, so the list gets its 60dp bottom margin only
	 * then; hideOrderView sets the margin back to 0 at once.
	 */
	private NorrariaAnimationListener norrariaAnimationListener = new NorrariaAnimationListener() {
		@Override
		public void animaitonEnd(Animation animation) {
			listLayoutParams.bottomMargin = DisplayUtil.dip2px(
					getApplicationContext(), 60);
			listView4Products.setLayoutParams(listLayoutParams);
		}
	};
	private ArrayList<Section> sections = new ArrayList<SimpleSectionedListAdapter.Section>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Falls back to 18 when the extra is absent; afterwards currentShop and the static
			// shop are the same object.
			shopId = intent.getIntExtra(ShopId, 18);
			shopName = intent.getStringExtra(ShopName);
			currentShop.setId(shopId);
			currentShop.setTitle(shopName);
			shop = currentShop;
		}
		setContentView(R.layout.activity_shop_category_products);
	}

	public void initData() {
		shoppingCarFactory = new ShoppingCarFactory(this);
		shopFactory = new ShopFactory(this);
		// Starts the load whose reply arrives as request 6038 in onDBSuccess or onHttpSuccess.
		shopFactory.storeHome(1, shopId);
	}

	public void initView() {
		// 标题栏
		rlTitleLeft = (RelativeLayout) findViewById(R.id.rl_shop_list_back);
		rlTitleCenter = (RelativeLayout) findViewById(R.id.rl_shop_list_center);
		rlTitleRight = (RelativeLayout) findViewById(R.id.rl_shop_list_right);
		rlTitleLeft.setOnClickListener(mOnClickListener);
		rlTitleCenter.setOnClickListener(mOnClickListener);
		rlTitleRight.setOnClickListener(mOnClickListener);
		tvShopName = (TextView) findViewById(R.id.tv_shop_name);

		// -------------- 底部订单result view -----------------------------
		view4Order = findViewById(R.id.view_shop_category_products_order);
		orserSubmit = (TextView) findViewById(R.id.shop_category_products_order_submit);
		orserSubmit.setOnClickListener(mOnClickListener);
		textAddToCar = (TextView) findViewById(R.id.shop_category_products_order_add_shopping_car);
		textAddToCar.setOnClickListener(mOnClickListener);
		text4Money = (TextView) findViewById(R.id.shop_category_products_order_sum_price);
		// 商品列表
		listView4Products = (ListView) findViewById(R.id.listview_shop_category_products);
		listLayoutParams = (RelativeLayout.LayoutParams) listView4Products
				.getLayoutParams();
		view4Category = findViewById(R.id.button_shop_category);
		RelativeLayout.LayoutParams view4CategoryLayoutParams = (LayoutParams) view4Category
				.getLayoutParams();
		// The category toggle and the category list each take a third of screenWidth.
		view4CategoryLayoutParams.width = screenWidth / 3;
		view4Category.setLayoutParams(view4CategoryLayoutParams);
		listView4Category = (ListView) findViewById(R.id.listview_shop_categorys);
		LayoutParams categoryLayoutParams = (LayoutParams) listView4Category
				.getLayoutParams();
		categoryLayoutParams.width = screenWidth / 3;
		listView4Category.setLayoutParams(categoryLayoutParams);
		view4Category.setOnClickListener(mOnClickListener);
		setRightViewState(View.GONE);
		tvShopName.setText(shopName);
	}

	/**
	 * 将商品添加到购物车
	 */
	private void addToCar() {
		//将商品添加到购物车服务器分支
		try {
			//登录，并且用户uid存在的情况下向服务器添加数据
			if (UserFactory.currentUser != null
					&& UserFactory.currentUser.getId() != 0) {
				shoppingCarFactory
						.addToCar(UserFactory.currentUser.getId(), productsSelected);
			} else {
				IntentUtil.toQuickLogin(this);
			}
		} catch (JSONException e) {
			// A JSONException from addToCar is only printed, and nothing further happens.
			e.printStackTrace();
		}
	}

	/**
	 * 购物车
	 */
	private void toShoppingCar() {
		IntentUtil.toShopCar(this);
	}

	/**
	 * 店铺
	 */
	private void toShop(Shop shop) {
		IntentUtil.toShopDetail(this, shop);
	}

	/**
	 * 结算
	 */
	private void submitOrder() {
		// Checkout receives the same productsSelected list that addToCar sends.
		IntentUtil.toOrderSubmit(this, productsSelected, 1, orderSubmit);
	}

	/**
	 * 显示或隐藏分类列表
	 */
	private void setCategoryViewState() {
		// Visibility decides the direction: a visible list slides up out of view, otherwise it
		// slides down into view, both over 300 ms.
		if (listView4Category.getVisibility() == View.VISIBLE) {
			NorrariaTranslateAnimationUtil.hideToTop(listView4Category, 300);
		} else {
			NorrariaTranslateAnimationUtil.showFromTop(listView4Category, 300);
		}
	}

	/**
	 * 如果订单 > 0 则显示列表的布局
	 */
	public void setOrderView(Product product) {
		// Each changed product is tied to currentShop before it is counted.
		product.setShop(currentShop);
		// A zero count drops the product from the selection and a nonzero count adds it once;
		// contains and remove rely on Product's equals.
		if (product.getNumOnShoppingCar() == 0) {
			if (productsSelected.contains(product)) {
				productsSelected.remove(product);
			}
		} else {
			if (!productsSelected.contains(product)) {
				productsSelected.add(product);
			}
		}
		int size = productsSelected.size();
		if (size != 0) {
			// 显示底部的订单提交view
			showOrderView();
			// The total is recomputed over the whole selection each time, e.g. 2 × 3.5 plus 1 ×
			// 4.0 gives 11.0, then formatted by MathUtil.dot2.
			double moneyNew = 0;
			for (int i = 0; i < size; i++) {
				Product productTemp = productsSelected.get(i);
				int productNum = productTemp.getNumOnShoppingCar();
				moneyNew = moneyNew + productTemp.getNewPrice() * productNum;
			}
			text4Money.setText(MathUtil.dot2(moneyNew));
		} else {
			hideOrderView();
		}
	}

	/**
	 * 显示底部surface
	 */
	public void showOrderView() {
		// The visibility checks keep repeated calls from replaying the animation.
		if (view4Order.getVisibility() != View.VISIBLE) {
			NorrariaTranslateAnimationUtil.showFromBottom(view4Order, 300, norrariaAnimationListener);
		}
	}

	/**
	 * 隐藏底部surface
	 */
	public void hideOrderView() {
		if (view4Order.getVisibility() != View.GONE) {
			NorrariaTranslateAnimationUtil.hideToBottom(view4Order, 300);
			// The margin is reset as soon as the hide animation starts, without waiting for it to
			// end.
			listLayoutParams.bottomMargin = 0;
			listView4Products.setLayoutParams(listLayoutParams);
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
		switch (requestId) {
		// A cached reply builds the same view as the network reply in onHttpSuccess.
		case 6038:
			CategoryProduct categoryProduct = (CategoryProduct) object;
			setCategoryProductView(categoryProduct);
			break;
		}
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		// A null reply is ignored for every request id.
		if (object == null) {
			return;
		}
		switch (requestId) {
		case 6038:
			CategoryProduct categoryProduct = (CategoryProduct) object;
			setCategoryProductView(categoryProduct);
			break;
		
		case 6026:
			ToastUtil.showToast(getApplicationContext(),
					object.toString());
			break;
		}
	}

	/**
	 * 设置商家详情
	 * 
	 * @param categoryProduct
	 */
	private void setCategoryProductView(CategoryProduct categoryProduct) {
		// Both lists are replaced with the reply's, and each category becomes a section header at
		// its product position.
		categoryInShops = categoryProduct.getCategoryInShops();
		products = categoryProduct.getProducts();
		ListAdapter4CategoryProduct adapter = new ListAdapter4CategoryProduct(
				this, products);
		sections = new ArrayList<SimpleSectionedListAdapter.Section>();
		for (int i = 0; i < categoryInShops.size(); i++) {
			sections.add(new Section(categoryInShops.get(i).getPosition(),
					categoryInShops.get(i).getTitle()));
		}
		simpleSectionedGridAdapter = new SimpleSectionedListAdapter(this,
				adapter, R.layout.title_list_view_head, R.id.title_list_view);
		simpleSectionedGridAdapter.setSections(sections
				.toArray(new Section[0]));
		listView4Products.setAdapter(simpleSectionedGridAdapter);
		listView4Category.setAdapter(new ListAdapter4ShopCategory(
				getApplicationContext(), categoryInShops));
		listView4Category.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The category list is hidden first, then the product list jumps to the category's
				// own index added to its product position, e.g. category 2 starting at product 10
				// selects row 12.
				setCategoryViewState();
				listView4Products
						.setSelection(categoryInShops.get(position)
								.getPosition() + position);
			}

		});
	}

	@Override
	public void onHttpFailed(int requestId, int statusCode, Object object) {

	}
}
