/*
 * Shows products grouped by shop, with a sliding category list beside them, all built from sample
 * data. initView sizes the category header and list to a quarter of the screen width, and initData
 * fills both lists, so initView must run first because initData uses the ListViews it finds.
 * Products are made so that each shop's products sit next to each other and share one Shop
 * instance, which the row adapter needs to draw shop headers. Tapping the category header slides
 * the category list in or out.
 */
package com.norraria.lelailife.ui.activity.lifeservice;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.ListAdapter4ShopCategory;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.constant.ImageUrlConstant;
import com.norraria.lelailife.entity.CategoryInShop;
import com.norraria.lelailife.entity.Product;
import com.norraria.lelailife.entity.Shop;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;

import java.util.ArrayList;

public class DispatchProductActivity extends NorrariaLifeActivity {

	private ListView listView4Products;
	private TextView text4Category;

	private ListView listView4Category;
	/**
	 * Clickable header whose taps toggle the category list.
	 */
	View view4Category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_products);

	}
	
	private ArrayList<CategoryInShop> mCategoryInShops=new ArrayList<CategoryInShop>();
	private ArrayList<Product> mProducts;
	ListAdapter4ShopCategory listAdapter4ShopCategory;
	@Override
	public void initData() {

		// Five categories with ids 0 to 4, titled "分类1" to "分类5".
		for (int i = 0; i < 5; i++) {
			CategoryInShop categoryInShop = new CategoryInShop();
			categoryInShop.setId(i);
			categoryInShop.setTitle("分类" + (i + 1));
			mCategoryInShops.add(categoryInShop);
		}
		listAdapter4ShopCategory=new ListAdapter4ShopCategory(this, mCategoryInShops);
		listAdapter4ShopCategory.setTextSize(12);
		listView4Category.setAdapter(listAdapter4ShopCategory);
		
		
		Shop shop=null;
		mProducts=new ArrayList<Product>();
		int shopId=0;
		int productNum=0;
		// A new shop starts whenever productNum catches up with shopId, so shop k gets k+1
		// products: shop 0 holds product 0, shop 1 holds products 1–2, shop 2 holds 3–5, shop 3
		// holds 6–9 and shop 4 holds 10–14. Product 15 starts shop 5 and is its only product. shop
		// is set on the first pass, so it is never null below.
		for (int i = 0; i < 16; i++) {
			if (productNum==shopId) {
				productNum=0;
				shop=new Shop();
				shop.setId(shopId);
				shop.setTitle("商家"+shopId);
				shopId++;
			}
			productNum++;
			Product product=new Product();
			product.setId(i);
			// Product i gets new price i+16 and old price i+60, for example 16 and 60 for product
			// 0.
			product.setNewPrice(i+16);
			product.setOldPrice(i+60);
			product.setNumOnShoppingCar(1);
			product.setImageUrl(ImageUrlConstant.getImageUrl(i));
			product.setTitle("商品"+i);
			// The product and its shop link to each other, and products of one shop share the same
			// Shop object; the adapter compares shops by reference.
			product.setShop(shop);
			shop.addProduct(product);
			
			mProducts.add(product);
		}
		
		listView4Products.setAdapter(new ListAdapter4DispatchProduct(this, mProducts));

	}

	@Override
	public void initView() {
		listView4Products = (ListView) findViewById(R.id.listview_dispatch_products);
		view4Category = findViewById(R.id.dispatch_products_category_view);
		text4Category = (TextView) findViewById(R.id.dispatch_products_category);
		// 设置分类模块的宽度
		RelativeLayout.LayoutParams view4CategoryLayoutParams = (RelativeLayout.LayoutParams) text4Category
				.getLayoutParams();
		view4CategoryLayoutParams.width = screenWidth / 4;
		text4Category.setLayoutParams(view4CategoryLayoutParams);

		listView4Category = (ListView) findViewById(R.id.listview_dispatch_products_categorys);
		RelativeLayout.LayoutParams categoryLayoutParams = (RelativeLayout.LayoutParams) listView4Category
				.getLayoutParams();
		// The category list copies the header width so the two line up.
		categoryLayoutParams.width = view4CategoryLayoutParams.width;
		listView4Category.setLayoutParams(categoryLayoutParams);

		view4Category.setOnClickListener(mOnClickListener);
		setRightViewState(View.GONE);
		setNorrariaTitle(getString(R.string.shop_category_products));
	}

	private OnClickListener mOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dispatch_products_category_view:
				setCategoryViewState();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Chooses by the list's current visibility: a visible list is hidden toward the top, otherwise
	 * it is shown from the top, and both calls are passed 300.
	 */
	private void setCategoryViewState() {
		if (listView4Category.getVisibility() == View.VISIBLE) {
			NorrariaTranslateAnimationUtil.hideToTop(listView4Category, 300);
		} else {
			NorrariaTranslateAnimationUtil.showFromTop(listView4Category, 300);
		}
	}
}
