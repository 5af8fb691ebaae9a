/*
 * Builds grids by hand inside a LinearLayout: categories two per row at half the screen width,
 * products three per row at a third of it. Each grid starts with a one-pixel grey divider across
 * the screen. Each cell gets a small listener that keeps its index and forwards taps to the
 * caller's interface, and product taps are split into cart-icon taps and other taps. The container
 * is emptied first, so each call rebuilds the grid.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.CategoryBean;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.manager.NumCornerManager;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class IndexMarketUtil {
	

	/**
	 * The caller's callbacks for a product grid: carClick gets the product image view as well as
	 * the index and bean.
	 */
	public interface IndexMarketProductClickListener{
		void carClick(ImageView image, int position, ProductDetailOtherBean product);
		void productClick(int position, ProductDetailOtherBean product);
	}
	
	public interface IndexMarketCategoryClickListener{
		/**
		 * Receives the index of the tapped category in the list passed to addCategoryViews.
		 */
		void categoryClick(int position);
	}
	
	
	
	
	/**
	 * 
	* @Title: addCategoryViews 
	* @Description: 添加分类列表
	* @param  homeCat 数据列表
	* @param  linearLayoutC 添加列表的容器
	* @return void
	 */
	public static void addCategoryViews(Activity mActivity , LinearLayout linearLayoutC, 
			ArrayList<CategoryBean> homeCat, IndexMarketCategoryClickListener indexMarketCategoryClickListener){
		// The container is cleared even when the list is null or empty, so no data leaves it
		// blank.
		linearLayoutC.removeAllViews();
		if (homeCat == null || 1 > homeCat.size()) {
			return;
		}
		View lineview = new View(mActivity);
		linearLayoutC.addView(lineview);
		// The view has no params until it is added, so the container supplies LinearLayout params;
		// addView must come before this cast.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lineview.getLayoutParams();
		llp.width = NorrariaLifeActivity.screenWidth;
		llp.height = 1;
		lineview.setLayoutParams(llp);
		lineview.setBackgroundColor(Color.rgb(220, 220, 220));
		
		LayoutInflater inflater = mActivity.getLayoutInflater();
		LinearLayout linearLayout = null;
		int size = homeCat.size();
		for (int i = 0; i < size; i++) {
			// A new row starts at each even index. Example: 5 categories give rows [0,1], [2,3]
			// and [4], the last holding one half-width cell.
			if(i%2 == 0){
				linearLayout = new LinearLayout(mActivity);
				linearLayout.setPadding(0, 0, 0, 0);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayoutC.addView(linearLayout);
			}
			
			final CategoryBean categoryBean = homeCat.get(i%size);
			
			View view = inflater.inflate(R.layout.item_index_market_category, null);
			linearLayout.addView(view);
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
			layoutParams.width  = NorrariaLifeActivity.screenWidth / 2;
			view.setLayoutParams(layoutParams);
			
			View viewRight = (View)view.findViewById(R.id.item_index_market_category_right);
			// Odd indexes sit in the right column, so their right-hand divider is removed.
			if(i%2 != 0){
				viewRight.setVisibility(View.GONE);
			}
			
			ImageView icon = (ImageView) view
					.findViewById(R.id.item_index_market_category_icon);
			TextView title = (TextView) view
					.findViewById(R.id.item_index_market_category_name);
			TextView name = (TextView) view
					.findViewById(R.id.item_index_market_category_des);
			// The local resource is used only when its id is nonzero and no URL is set; otherwise
			// the URL is loaded.
			if(categoryBean.getImageResId() != 0 && categoryBean.getImageUrl() == null){
				BitmapUtil.setImageBitmap(icon, categoryBean
						.getImageResId());
			}else{
				BitmapUtil.setImageBitmap(icon, categoryBean
						.getImageUrl());
			}
			
			
			name.setText(categoryBean.getCategory_desc());
			title.setText(categoryBean.getTitle());
			
			// The listener keeps i, so the callback gets the index in homeCat.
			view.setOnClickListener(new CategoryClickListener(i,indexMarketCategoryClickListener));
			
		}
	}
	
	private static class CategoryClickListener implements View.OnClickListener{
		
		private IndexMarketCategoryClickListener clickListener;
		private int position;
		
		public CategoryClickListener(int position,IndexMarketCategoryClickListener clickListener){
			this.position = position;
			this.clickListener = clickListener;
		}
		
		@Override
		public void onClick(View v) {
			if(clickListener != null){
				clickListener.categoryClick(position);
			}
		}
	}
	

	
	/**
	 * 
	* @Title: addProductsView 
	* @Description: 添加商品列表
	* @param competityLayout 添加列表的容器
	* @param competityInfos 数据列表
	* @return void
	 */
	public static void addProductsView(Activity mActivity , LinearLayout competityLayout, ArrayList<ProductDetailOtherBean> competityInfos,  IndexMarketProductClickListener indexMarketProductClickListener){
		competityLayout.removeAllViews();
		if (competityInfos == null || 1 > competityInfos.size()) {
			return;
		}
		View lineview = new View(mActivity);
		competityLayout.addView(lineview);
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lineview.getLayoutParams();
		llp.width = NorrariaLifeActivity.screenWidth;
		llp.height = 1;
		lineview.setLayoutParams(llp);
		lineview.setBackgroundColor(Color.rgb(220, 220, 220));
		
		LayoutInflater inflater = mActivity.getLayoutInflater();
		LinearLayout linearLayout = null;
		int size = competityInfos.size();
		// top is the cell width, a third of the screen. Example: width 1080 at density 3 gives top
		// 360, imageHeight 300, width 270 and marginTopBottom 15. Since 360 is not below 300,
		// margin is (360-270)/2 = 45 px on each side. Had top been below imageHeight, the height
		// would become top plus 10 dp with no side padding.
		int top = NorrariaLifeActivity.screenWidth / 3;
		int imageHeight = DisplayUtil.dip2px(mActivity, 100);
		int width = DisplayUtil.dip2px(mActivity, 90);
		int marginTopBottom = DisplayUtil.dip2px(mActivity, 5);
		int margin = 0;
		if(top < imageHeight){
			imageHeight = top + marginTopBottom * 2;
		}else{
			margin = (top - width) / 2;
		}
		
		for (int i = 0; i < size; i++) {
			ProductDetailOtherBean competityInfo = competityInfos.get(i%size);
			// A new row starts at every multiple of three, so 7 products give rows of 3, 3 and 1.
			if(i%3 == 0){
				linearLayout = new LinearLayout(mActivity);
				linearLayout.setPadding(0, 0, 0, 0);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				competityLayout.addView(linearLayout);
			}
			
			View view = inflater.inflate(R.layout.item_index_market_product, null);
			linearLayout.addView(view);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
			layoutParams.width  = top;
			view.setLayoutParams(layoutParams);
			
			View viewRight = (View)view.findViewById(R.id.item_index_market_product_right);
			// The third column hides its right divider with INVISIBLE, which keeps its space.
			if(i%3 == 2){
				viewRight.setVisibility(View.INVISIBLE);
			}
			
			ImageView image = (ImageView)view.findViewById(R.id.item_index_market_product_icon);
			RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams)image.getLayoutParams();
			imageLayoutParams.width = top;
			imageLayoutParams.height = imageHeight;
			image.setPadding(margin, marginTopBottom, margin, marginTopBottom);
			image.setLayoutParams(imageLayoutParams);
			
			TextView name = (TextView)view.findViewById(R.id.item_index_market_product_name);
			TextView price = (TextView)view.findViewById(R.id.item_index_market_product_price);
			TextView price2 = (TextView)view.findViewById(R.id.item_index_market_product_orig_price);
			name.setText(competityInfo.getName());
			// The price text is formatted from the same value that oldPrice holds.
			price.setText("￥" + MathUtil.dot2(StringUtil.str2Double(competityInfo.getPrice())));
			
			double oldPrice = StringUtil.str2Double(competityInfo.getPrice());
			double newPrice = StringUtil.str2Double(competityInfo.getOriginal_price());
			// oldPrice holds the selling price and newPrice the original one. The original shows
			// only when it is higher, e.g. 8 against 10 shows 10, while equal prices leave the
			// text empty.
			if(oldPrice >= newPrice){
				price2.setText("");
			}else{
				price2.setText("￥" + MathUtil.dot2(newPrice));
			}
			
			ImageView imageCorner = (ImageView)view.findViewById(R.id.item_index_market_product_corner);
			BitmapUtil.setImageBitmap(imageCorner, competityInfo.getCorner_img(), -1);
			
			TextView num = (TextView)view.findViewById(R.id.item_index_market_product_num);
			// The count view is handed to NumCornerManager under this product's id together with
			// its bean.
			NumCornerManager.getInstance().addNumText(competityInfo.getProduct_id(), num, competityInfo);
			
			// One listener serves the cart icon, the whole cell and the more link; onClick tells
			// them apart by view id.
			ProductClickListener productClickListener = new ProductClickListener(i,indexMarketProductClickListener, image, competityInfo);
			
			ImageView car = (ImageView)view.findViewById(R.id.item_index_market_product_car);
			
			// A sold-out value of "1" only swaps the cart icon; the click listener is still
			// attached.
			if(StringUtil.equals("1", competityInfo.getSold_out())){
				car.setImageResource(R.drawable.index_product_car_not);
			}else{
				car.setImageResource(R.drawable.index_product_car);
			}
			
			car.setOnClickListener(productClickListener);
			view.setOnClickListener(productClickListener);
			
			BitmapUtil.setImageBitmap(image, competityInfo.getImage(), R.drawable.img_default_388);
			
			// A last item with a null name is treated as the "more" entry, and its link is shown
			// and wired to the same listener.
			if(competityInfo.getName() == null && i == size -1 ){
				View more = (View)view.findViewById(R.id.item_index_url_more);
				more.setVisibility(View.VISIBLE);
				more.setOnClickListener(productClickListener);
			}
		}
	}
	
	private static class ProductClickListener implements View.OnClickListener{
		
		private IndexMarketProductClickListener clickListener;
		private int position;
		ProductDetailOtherBean product;
		private ImageView imageView;
		
		public ProductClickListener(int position,
				 IndexMarketProductClickListener clickListener, ImageView imageView, ProductDetailOtherBean product){
			this.position = position;
			this.clickListener = clickListener;
			this.imageView = imageView;
			this.product = product;
		}
		
		@Override
		public void onClick(View v) {
			if(clickListener != null){
				// The cart icon calls carClick with the product image. Any other view, the cell or
				// the more link, calls productClick.
				if(R.id.item_index_market_product_car == v.getId()){
					clickListener.carClick(imageView, position, product);
				}else{
					clickListener.productClick(position, product);
				}
			}
		}
	}

}
