/*
 * Shows one product's details for a given store and lets the user change how many of it sit in the
 * shopping cart. initData reads the store and product ids from the launching intent and fills a
 * provisional view from any name, price, image and quantity extras through showDefaultView. It
 * then asks ProductFactory for the full record, and onHttpSuccess hands that to setData, which
 * fills the tag, delivery info, description, prices, image pager and recommendations. The count in
 * num is shared by the click handlers, setPriceText and updateCarProduct, and is resynced from the
 * cart fragment in setData and onChanged. Description folding depends on hadLineCount firing after
 * setData makes the full text visible.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.ShopDetailPagerAdapter;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.Banner;
import com.norraria.lelailife.entity.ProductDetailBean;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.factory.ProductFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.sdk.share.ShareView;
import com.norraria.lelailife.ui.activity.product.CarBaseActivity;
import com.norraria.lelailife.ui.activity.product.ProductTag;
import com.norraria.lelailife.ui.activity.product.ProductViewUtil;
import com.norraria.lelailife.ui.activity.product.StoreDistributionView;
import com.norraria.lelailife.ui.customview.CarBottomView;
import com.norraria.lelailife.ui.customview.CornerTextView;
import com.norraria.lelailife.ui.customview.LineCountTextView;
import com.norraria.lelailife.ui.customview.ObservableScrollView;
import com.norraria.lelailife.ui.fragment.tab4main.IndexMarketUtil;
import com.norraria.lelailife.ui.fragment.tab4main.IndexTopic;
import com.norraria.lelailife.ui.fragment.tab4main.IndexTopicClickListener;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：商品详情
 */
public class ProductDetailsActivity extends CarBaseActivity implements
		View.OnClickListener, UIRequestDataCallBack, LineCountTextView.LineCountCallback,
		IndexMarketUtil.IndexMarketProductClickListener, IndexTopicClickListener.UrlClickListener {
	public static final String NUM = "num";
	/*******************
	 * 组件部分
	 *******************/
	private TextView tvProName;//商品名称
	private RelativeLayout rlTitleLeft;//返回
	private RelativeLayout rlTitleRight;//菜单标志
	private ImageView reduceImg;// 减按钮
	private ImageView addImg;// 加按钮
	private TextView tvShoppingCarNum;// 展示商品数量
	private TextView tvProprice;// 商品现价
	private TextView original_price;// 商品原价
	private TextView promoTv;// 促销信息
	private ObservableScrollView scrollView;
	private TextView tvNoCommandOtherPro;
	private LinearLayout llRecommendOtherPro;
	private LinearLayout sumNumLayout;// 总加选购按钮等控件父view
	private CornerTextView text4Tag;// 角标
	private RelativeLayout.LayoutParams scrollLayoutParams;
	private View distributionView;//配送view
	private StoreDistributionView storeDistributionView;//配送componet
	
	/** 其他商品的view */
	private View view4Others;
	/** 其他商品的LinearLayout */
	private LinearLayout linearLayout4Others;
	/** 购买按钮 */
	private Button noNumBtn;
	/** 商品图片的viewPager */
	private ViewPager viewPager;
	/** 控制viewpager 页数的view */
	private LinearLayout pageControl;
	private TextView text4Param;
	private TextView text4Qty;
	private TextView text4Des;
	private View view4Des;
	private LineCountTextView text4DesAll;
	private View moreView;
	private ImageView image4More;
	/** 关联的连接的View */
	private LinearLayout topicUrlLayout;

	/***********************
	 * 外部输入数据
	 ***********************/
	private int store_id;
	/**
	 * Both ids come from the launching intent's extras in initData; they are used for the detail
	 * request, the cart updates and the share link.
	 */
	private int product_id;// 商品id
	/***********************
	 * 内部逻辑数据
	 ***********************/
	private Dialog dialog;// 加载dialog
	/** 商店的addNum数量 */
	private int num = 0;
	private ProductFactory factory;
	/**
	 * Stays null until the intent carries both a name and a price, or until the server answers;
	 * the click handlers check it before acting.
	 */
	private ProductDetailBean bean;
	/** 轮播图片 */
	private ArrayList<Banner> banners;
	/** 计算描述的行数 */
	private int mlineCount = 0;
	/** 判断是否去请求行数 */
	private boolean mRequestLineCount = true;
	/**
	 * Image URL taken from the intent in showDefaultView, later passed to the full pager adapter
	 * in setData.
	 */
	private String imgUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);

		// The listener calls dereference view fields, so initView must already have assigned them
		// by this point or this throws.
		initListener();
	}

	@Override
	public void initView() {
		storeDistributionView = new StoreDistributionView(this);
		text4Param = (TextView) findViewById(R.id.product_detail_param);
		text4Qty = (TextView) findViewById(R.id.product_detail_stock);
		image4More = (ImageView) findViewById(R.id.product_detail_description_more_image);
		text4Des = ((TextView) findViewById(R.id.product_detail_description));
		view4Des = findViewById(R.id.product_detail_description_view);
		text4DesAll = ((LineCountTextView) findViewById(R.id.product_detail_description_all));
		text4DesAll.setmLineCountCallback(this);
		moreView = findViewById(R.id.product_detail_description_more_view);
		moreView.setOnClickListener(this);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
		scrollLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		rlTitleLeft = (RelativeLayout) findViewById(R.id.back_title_pro_detail);
		rlTitleRight = (RelativeLayout) findViewById(R.id.rl_title_pro_detail_right);
		tvNoCommandOtherPro = (TextView) findViewById(R.id.tv_no_recommend_other_product);
		tvShoppingCarNum = (TextView) findViewById(R.id.item_category_product_num);
		viewPager = (ViewPager) findViewById(R.id.vp);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		// Makes the image pager full-width and square on small screens. For example, a 600px-wide
		// screen where 300dp is 900px gives 600 by 600; a 1080px screen with 300dp at 900px gives
		// 1080 by 900.
		lp.width = NorrariaLifeActivity.screenWidth;
		int height = DisplayUtil.dip2px(this,300f);
		if(lp.width < height){//屏幕小的情况下
			lp.height = NorrariaLifeActivity.screenWidth;
		}else{
			lp.height = height;
		}
		viewPager.setLayoutParams(lp);
		pageControl = (LinearLayout) findViewById(R.id.product_pageControl);
		carBottomView = (CarBottomView) findViewById(R.id.car_bottom_view_layout);
		// The bottom cart bar is tied to the scroll view so it can react to scrolling.
		carBottomView.attachToScrollView(scrollView);
		llRecommendOtherPro = (LinearLayout) findViewById(R.id.ll_product_details_recommend_other_pro);
		tvProName = (TextView) findViewById(R.id.tv_pro_details_name_info);//商品名称
		tvProprice = (TextView) findViewById(R.id.tv_pro_details_price);//商品现价
		original_price = (TextView) findViewById(R.id.item_category_product_oldprice);//商品原价
		addImg = (ImageView) findViewById(R.id.item_category_product_num_add);//加
		reduceImg = (ImageView) findViewById(R.id.item_category_product_num_minus);//减
		promoTv = (TextView) findViewById(R.id.tv_pro_details_promo_text);//促销信息
		linearLayout4Others = (LinearLayout) findViewById(R.id.product_detail_others);
		view4Others = linearLayout4Others;
		noNumBtn = (Button) findViewById(R.id.buy_category);
		sumNumLayout = (LinearLayout) findViewById(R.id.ll_sum_num);
		text4Tag = (CornerTextView) findViewById(R.id.tv_pro_details_tag);
		distributionView = findViewById(R.id.store_distribution_view);
		// Stays hidden until setData receives the server record with delivery fields.
		distributionView.setVisibility(View.GONE);//默认隐藏配送信息栏
	}

	@Override
	public void initData() {
		// Dismissing any earlier loading dialog first keeps only one on screen; onHttpSuccess and
		// onHttpFailed dismiss this one.
		if (dialog != null)
			dialog.dismiss();
		dialog = DialogUtil.showToastDialogNoClose(this,
				"正在加载", 1, true);
		factory = new ProductFactory(this);
		if (getIntent() != null){
			store_id = getIntent().getExtras().getInt(HttpStringConstant.StoreId);
			product_id = getIntent().getExtras().getInt(HttpStringConstant.ProductId);
			// The cart fragment must exist before setData and onActivityResult run, because they
			// read or forward to it.
			carFragment = newCarFragment(store_id,R.id.product_detail_toppest_layer);
			// Shows the intent's data right away. The detail request sent on the next line later
			// replaces it through onHttpSuccess and setData.
			showDefaultView(getIntent());
			factory.getProductDetail(store_id, product_id);
			UploadData.productDetails(store_id, product_id);//上传商品详情统计
		}

	}

	public void initListener() {
		rlTitleLeft.setOnClickListener(this);
		rlTitleRight.setOnClickListener(this);
		addImg.setOnClickListener(this);
		reduceImg.setOnClickListener(this);
		noNumBtn.setOnClickListener(this);
	}

	/**
	 * 显示初始化值
	 */
	private void showDefaultView(Intent intent) {
		// Both a name and a price extra are needed; otherwise bean stays null and the page waits
		// for the server.
		if (intent != null && intent.hasExtra(HttpStringConstant.ProductName)&&intent.hasExtra(HttpStringConstant.Price)) {
			bean = new ProductDetailBean();
			bean.setEntity_id(product_id+"");
			bean.setName(intent.getStringExtra(HttpStringConstant.ProductName));
			tvProName.setText(bean.getName());
			// The price string is parsed to a double and formatted by MathUtil.dot2 before it is
			// stored back on the bean.
			bean.setPrice(MathUtil.dot2(StringUtil.str2Double(intent.getStringExtra(HttpStringConstant.Price))));
			tvProprice.setText("￥" + bean.getPrice());
			bean.setSold_out(intent.getStringExtra(HttpStringConstant.SOLD_OUT));
			// A sold_out value of "1" marks the product as sold out; any other value, including
			// null, counts as available.
			if ("1".equals(bean.getSold_out())) {
				noNumBtn.setText("抢光了");
				noNumBtn.setTextColor(Color.WHITE);
			} else {
				noNumBtn.setText("购买");
				noNumBtn.setTextColor(Color.rgb(102, 102, 102));
			}
			ArrayList<String> images = new ArrayList<String>();
			images.add(intent.getStringExtra(HttpStringConstant.ProductImg));
			bean.setImages(images);
			// The initial cart count comes from the Qty extra, defaulting to 0, so the counter
			// shows right away.
			num = intent.getIntExtra(HttpStringConstant.Qty, 0);
			setPriceText();
			ArrayList<Banner> banners = new ArrayList<Banner>();
			Banner banner = new Banner();
			banner.setImageUrl(intent.getStringExtra(HttpStringConstant.ProductImg));
			// Kept so that setData can give the same URL to the full adapter.
			imgUrl = banner.getImageUrl();
			banners.add(banner);
			if(banners.size() == 0){
				Banner banner1 = new Banner();
				banners.add(banner1);
			}
			ShopDetailPagerAdapter pagerAdapter4Banner = new ShopDetailPagerAdapter(this, banners);
			pagerAdapter4Banner.setDefaultImage(R.drawable.product_detail_pager_default);
			viewPager.setAdapter(pagerAdapter4Banner);
		}
	}

	/**
	 * 按钮区域点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_category_product_num_add: {
			if (bean != null) {
				String url = "";
				if(bean.getImages() != null && bean.getImages().size() != 0){
					// Uses the image for the page currently shown in the pager, which indexes the
					// bean's image list directly.
					url = bean.getImages().get(viewPager.getCurrentItem());
				}
				// showPathAnimation decides whether the item is added; only a true result bumps
				// num, refreshes the counter and pushes the new count to the cart.
				boolean isAdd = showPathAnimation(url,getCurrentPageView().findViewById(R.id.single_image_wrapscrean), product_id+"");
				if (isAdd) {
					TCAgent.onEvent(this, "商品详情操作", "增加商品数量");
					num++;
					setPriceText();
					updateCarProduct();
				}
			}
		}
			break;
		case R.id.item_category_product_num_minus://减按钮
			if (bean != null) {
				TCAgent.onEvent(this, "商品详情操作", "减少商品数量");
				// The count never goes below zero; at zero, pressing minus does nothing beyond the
				// analytics event.
				if (num != 0) {
					num--;
					setPriceText();
					updateCarProduct();
				}
			}
			break;
		case R.id.buy_category://购买按钮
			if (bean != null) {
				// A sold-out product only shows a toast; otherwise the add-to-cart analytics
				// upload runs before the same add path as the plus button.
				if ("1".equals(bean.getSold_out())) {
					ToastUtil.showToast(this, "该商品已抢光");
				} else {
					UploadData.addShopcart(store_id, bean.getEntity_id());//上传加入购物车统计
					String url = "";
					if(bean.getImages() != null && bean.getImages().size() != 0){
						url = bean.getImages().get(viewPager.getCurrentItem());
					}
					boolean isAdd = showPathAnimation(url,getCurrentPageView().findViewById(R.id.single_image_wrapscrean), product_id+"");
					if (isAdd) {
						TCAgent.onEvent(this, "商品详情操作", "增加商品数量");
						num++;
						setPriceText();
						updateCarProduct();
					}
				}
			}
			break;
		// 描述的更多
		case R.id.product_detail_description_more_view:
			// Toggles between the truncated text4Des and the full text4DesAll, and flips the arrow
			// icon to match.
			if (text4DesAll.getVisibility() == View.GONE) {
				text4DesAll.setVisibility(View.VISIBLE);
				text4Des.setVisibility(View.GONE);
				image4More.setImageResource(R.drawable.img_index_up);
			} else {
				text4DesAll.setVisibility(View.GONE);
				text4Des.setVisibility(View.VISIBLE);
				image4More.setImageResource(R.drawable.img_index_down);
			}
			break;
		case R.id.back_title_pro_detail:
			// When the page was opened through an "is_scheme" intent, MainActivity is started
			// before finishing so the user has somewhere to go back to.
			if(getIntent() != null && getIntent().hasExtra("is_scheme")){
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.rl_title_pro_detail_right:
			if (bean != null) {
				showShareView();
			}
			break;
		}
	}
	/**
	 * Finds the pager child whose left edge is nearest to the current scroll offset. For example,
	 * with scrollX 720, no padding and children at 0, 720 and 1440, the child at 720 is chosen. It
	 * returns null when the pager has no children.
	 */
	private View getCurrentPageView() {
		View current = null;
		int target = viewPager.getScrollX() + viewPager.getPaddingLeft();
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			View child = viewPager.getChildAt(i);
			if (current == null || Math.abs(child.getLeft() - target) < Math.abs(current.getLeft() - target)) {
				current = child;
			}
		}
		return current;
	}
	private void showShareView(){
		String title = bean.getName();
		// The share link is built from store_id and the bean's entity id; the first image, if any,
		// becomes the share image.
		String url = "http://www.shop.example/app/cmd/prod/info?lsid="+store_id+"&pid="+bean.getEntity_id();
		String contents = "";
		String imgUrl = "";
		if(bean.getImages() != null && bean.getImages().size() > 0){
			imgUrl = bean.getImages().get(0);
		}
		shareView = new ShareView(this, "超市代购一小时达", title, url, imgUrl, contents);
	}
	@Override
	public void onHttpFailed(int requestId, int errorCode, Object failer) {
		if (dialog != null)
			dialog.dismiss();
		// A non-empty failure value is shown to the user as a toast.
		if (!StringUtil.isEmptyString((String) failer))
			ToastUtil.showToast(getApplicationContext(),failer.toString());
		switch (requestId) {
		// If the detail request fails on a page opened through a scheme link, MainActivity is
		// opened so the user is not left on an empty page.
		case 6054: //获取商品详情，如果从deeplink那里过来
			if(getIntent() != null && getIntent().hasExtra("is_scheme")){
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 设置价格,数量等信息。
	 */
	private void setPriceText() {
		// Swaps the buy button and the counter layout based on num, then writes the count and the
		// formatted price.
		if (num == 0) {
			noNumBtn.setVisibility(View.VISIBLE);
			sumNumLayout.setVisibility(View.GONE);
		} else {
			noNumBtn.setVisibility(View.GONE);
			sumNumLayout.setVisibility(View.VISIBLE);
		}
		tvShoppingCarNum.setText("" + num);
		if (bean != null) {
			if (!StringUtil.isNull(bean.getPrice())) {
				double dbNum = num == 0 ? StringUtil.str2Double(bean.getPrice()) * 1.0d: StringUtil.str2Double(bean.getPrice()) * 1.0d;
				tvProprice.setText("￥" + MathUtil.dot2(dbNum));
			}
		}
	}

	/**
	 * 更新购物车内该商品数量信息
	 */
	private void updateCarProduct(){
		// Builds a cart entry from the current bean and num. The first image is used as the cart
		// thumbnail when any image exists.
		ShopDetailBean shopDetailBean = new ShopDetailBean();
		shopDetailBean.setStore_id(store_id);
		shopDetailBean.setProduct_id(product_id);
		shopDetailBean.setName(bean.getName());
		shopDetailBean.setSold_out(bean.getSold_out());
		shopDetailBean.setPrice(bean.getPrice());
		shopDetailBean.setOriginal_price(bean.getOriginal_price());
		shopDetailBean.setCount(num);
		if(bean.getImages() != null && bean.getImages().size() > 0){
			shopDetailBean.setImage(bean.getImages().get(0));
		}
		// Passes the entry to updateCarItem, so bean must be non-null here; the callers check
		// that.
		updateCarItem(shopDetailBean);
	}

	/**
	 * 设置服务器返回商品详情
	 * @param bean
	 */
	private void setData(ProductDetailBean bean) {

		//角标
		text4Tag.setVisibility(View.GONE);
		ArrayList<ProductTag> tags = bean.getTags();
		if (tags != null && tags.size() >0){
			ProductTag tagBean = tags.get(0);
			text4Tag.setText(tagBean.getText());
			text4Tag.setVisibility(View.VISIBLE);
			try {
				text4Tag.setBgColor(Color.parseColor(tagBean.getColor()));
			}catch(Exception exc){

			}
		}
		//配送
		distributionView.setVisibility(View.VISIBLE);
		storeDistributionView.setTimeText(bean.getDelivery_time());
		storeDistributionView.setFeesText(bean.getFree_shipping());
		storeDistributionView.setResponsibilityText(bean.getDelivery_object());
		
		// 描述信息
		String description = bean.getDescription();
		if (StringUtil.isNull2(description)) {
			view4Des.setVisibility(View.GONE);
		}else{
			// Both text views are made visible so text4DesAll can be laid out and report its line
			// count to hadLineCount, which then hides it.
			mRequestLineCount = true;
			image4More.setImageResource(R.drawable.img_index_down);
			view4Des.setVisibility(View.VISIBLE);
			text4Des.setVisibility(View.VISIBLE);
			text4DesAll.setVisibility(View.VISIBLE);
			text4Des.setText(description);
			text4DesAll.setText(description);
		}
		
		tvProName.setText(bean.getName());//商品名称
		if(TextUtils.isEmpty(bean.getPromo_text())){
			promoTv.setVisibility(View.GONE);
		}else{
			promoTv.setVisibility(View.VISIBLE);
			promoTv.setText(bean.getPromo_text());
		}
		
		// The original price is shown only when it is set and greater than the current price. For
		// example, an original of 12.5 with a price of 9.9 is shown, while 9.9 with 9.9 is hidden.
		if (StringUtil.isNull(bean.getOriginal_price())||StringUtil.str2Double(bean.getOriginal_price()) <= StringUtil.str2Double(bean
				.getPrice())) {
			original_price.setVisibility(View.GONE);//原价
		} else {
			original_price.setVisibility(View.VISIBLE);
			original_price.setText(StringUtil.getString4ResId(R.string.money_sign)
					+ MathUtil.dot2(StringUtil.str2Double(bean
							.getOriginal_price())));
		}

		String params = bean
				.getSpecification();
		// An empty specification is shown as "无".
		if (StringUtil.isEmptyString(params))
			params = "无";
		text4Param.setText(params);
		text4Qty.setText(bean.getQty());

		if (StringUtil.equals("1", bean.getSold_out())) {
			noNumBtn.setText("抢光了");
			noNumBtn.setTextColor(Color.WHITE);
		} else {
			noNumBtn.setText("购买");
			noNumBtn.setTextColor(Color.rgb(102, 102, 102));
		}

		// The cart fragment's count for this product overrides the intent's Qty, defaulting to 0
		// when the product is not in the cart.
		if (carFragment != null && carFragment.numsArray != null) {
			int carNum = carFragment.numsArray.get(product_id, 0);
			num = carNum;
		}
		setPriceText();
		banners = new ArrayList<Banner>();
		if(bean.getImages() != null){
			for (int i = 0; i < bean.getImages().size(); i++) {
				Banner banner = new Banner();
				banner.setImageUrl(bean.getImages().get(i));
				banners.add(banner);
			}
		}
		// An empty image list still gets one blank banner, so the pager has a page that shows the
		// default image.
		if(banners.size() == 0){
			Banner banner = new Banner();
			banners.add(banner);
		}
		ShopDetailPagerAdapter pagerAdapter4Banner = new ShopDetailPagerAdapter(this, banners);
		pagerAdapter4Banner.setImgUrl(imgUrl);
		pagerAdapter4Banner.setBigImg(true);
		pagerAdapter4Banner.setDefaultImage(R.drawable.product_detail_pager_default);
		viewPager.setAdapter(pagerAdapter4Banner);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Page dots start on page 0 and follow the pager through pageChangeListener.
		generatePageControl(0);
		// 相关链接
		addTopicUrlView();

		// The recommendation block is always shown; with no other products it shows the "no
		// recommendation" text instead of the list.
		if (bean.getStore_other_product() == null
				|| bean.getStore_other_product().size() < 1) {
			llRecommendOtherPro.setVisibility(View.VISIBLE);
			tvNoCommandOtherPro.setVisibility(View.VISIBLE);
			view4Others.setVisibility(View.GONE);
		} else {
			llRecommendOtherPro.setVisibility(View.VISIBLE);
			tvNoCommandOtherPro.setVisibility(View.GONE);
			view4Others.setVisibility(View.VISIBLE);
			IndexMarketUtil.addProductsView(this, linearLayout4Others,
					bean.getStore_other_product(), this);
		}
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		if (dialog != null)
			dialog.dismiss();
		// A null result only dismisses the dialog; nothing is updated.
		if (object == null)
			return;
		switch (requestId) {
		case 6054:// 获取商品详情
		{

			// The server bean replaces any provisional bean built by showDefaultView.
			if (object instanceof ProductDetailBean) {
				bean = (ProductDetailBean) object;
				setData(bean);
			}
		}
			break;
		case 6026: {
			ToastUtil.showToast(getApplicationContext(), object.toString());
		}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the cart fragment, which initData must have created first.
		carFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
	}

	@Override
	public void hadLineCount(int lineCount) {

		// Runs on the first report, or on the first report after setData sets mRequestLineCount.
		// Later reports are ignored so that toggling visibility does not re-measure.
		if (mlineCount == 0 || mRequestLineCount) {
			mRequestLineCount = false;
			mlineCount = lineCount;
			text4DesAll.setVisibility(View.GONE);

			// More than 4 lines reveals the expand control; 4 or fewer keeps it hidden.
			if (mlineCount > 4) {
				moreView.setVisibility(View.VISIBLE);
			} else {
				moreView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onChanged() {
		// 修改商品的数量;
		ShopDetailBean shopDetailBean = new ShopDetailBean();
		shopDetailBean.setProduct_id(product_id);
		num = getCarCount(shopDetailBean);
		setPriceText();
	}

	@Override
	public void onHideOrderView() {
		super.onHideOrderView();
		// Clears the scroll view's bottom margin and shows the bottom cart bar again once the
		// order view closes.
		scrollLayoutParams.bottomMargin = 0;
		scrollView.setLayoutParams(scrollLayoutParams);
		carBottomView.setVisibility(View.VISIBLE);
		carBottomView.show(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (carBottomView != null) {
			// The bottom bar is hidden while the cart fragment's view is visible, and shown
			// otherwise.
			if (carFragment != null && carFragment.isViewVisable()) {
				carBottomView.setVisibility(View.GONE);
			} else {
				carBottomView.show();
			}
		}
	}

	@Override
	public void onShowOrderView() {
		super.onShowOrderView();
		if (carBottomView != null) {
			// Clearing any running animation before hiding keeps the bar from reappearing when an
			// animation ends.
			carBottomView.clearAnimation();
			carBottomView.setAnimation(null);
			carBottomView.setVisibility(View.GONE);
		}

	}

	@Override
	public void productClick(int index, ProductDetailOtherBean productDetailOtherBean) {
		if (productDetailOtherBean != null) {
			HashMap<String, Object> value = new HashMap<String, Object>();
			value.put("精品位置", index);
			TCAgent.onEvent(this,
					"首页", "精品推荐", value);
			String url = productDetailOtherBean.getUrl();
			// A recommendation with a URL opens that URL; otherwise a new detail page is started
			// with the same extras that showDefaultView reads.
			if (!StringUtil.isEmptyString(url)) {
				Utils.fromWetResult(this, url);

			} else {
				Intent intent = new Intent(this,
						ProductDetailsActivity.class);
				intent.putExtra(HttpStringConstant.StoreId, store_id);
				intent.putExtra(HttpStringConstant.ProductId, StringUtil.str2Int(productDetailOtherBean.getProduct_id()));
				intent.putExtra(HttpStringConstant.ProductName, productDetailOtherBean.getName());
				intent.putExtra(HttpStringConstant.ProductImg, productDetailOtherBean.getImage());
				intent.putExtra(HttpStringConstant.Price, productDetailOtherBean.getPrice());
				intent.putExtra(HttpStringConstant.SOLD_OUT, productDetailOtherBean.getSold_out());
				intent.putExtra(HttpStringConstant.Qty, productDetailOtherBean.getNum());
				startActivity(intent);
			}
		}
	}

	@Override
	public void carClick(ImageView img, int index,
			ProductDetailOtherBean productDetailOtherBean) {
		// The item is looked up by index in the bean's own recommendation list, not taken from the
		// passed object. Its local count is bumped before the cart entry is built with that count.
		ProductDetailOtherBean op = bean.getStore_other_product().get(index);
		if (StringUtil.equals("1", op.getSold_out())) {
			ToastUtil.showToast(this, "该商品已抢光");
		} else {
			op.setNum(op.getNum() + 1);
			showPathAnimation(op.getImage(), img, op.getProduct_id());
			
			ShopDetailBean shopBean = new ShopDetailBean();
			shopBean.setProduct_id(StringUtil.str2Int(op.getProduct_id()));
			shopBean.setStore_id(store_id);
			shopBean.setPrice(op.getPrice());
			shopBean.setOriginal_price(op.getOriginal_price());
			shopBean.setQty(op.getNum());
			shopBean.setName(op.getName());
			updateCarItem(shopBean);
		}
	}

	@Override
	public void backs() {
		if (carFragment != null) {
			// If the cart fragment handles back itself, nothing else happens.
			if (carFragment.shouldGoneCarView()) {
				return;
			}
		}
		// An open share view is closed first; only when none is shown does back finish the page.
		if(shareBack && shareView != null){
			shareView.destroyView();
		}else{
			finish();
		}
	}
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			generatePageControl(position);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	/**
	 * 为控制viewPager的pageControl 设置图片
	 * @param currentIndex 当前选择的index
	 */
	private void generatePageControl(int currentIndex) {
		// Old dots are always removed first; with zero or one banner no dots are drawn.
		pageControl.removeAllViews();
		if(banners != null){
			int len = banners.size();
			if(len <= 1){
				return;
			}
			for (int i = 0; i < len; i++) {
				ImageView imageView = new ImageView(this);
				// Each dot is 8dp square with a 12px right margin; the dot at currentIndex uses
				// the highlighted image.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(
						this, 8), DisplayUtil.dip2px(this, 8));
				params.rightMargin = 12;
				imageView.setLayoutParams(params);
				if (currentIndex == i) {
					imageView.setImageResource(R.drawable.img_yellow);
				} else {
					imageView.setImageResource(R.drawable.img_normal);
				}
				pageControl.addView(imageView);
			}
		}
	}

	private void addTopicUrlView() {
		// Relies on bean being set, since it reads the bean's activities to build the related-link
		// rows.
		topicUrlLayout = (LinearLayout) findViewById(R.id.product_detail_topics_view);
		ProductViewUtil.addTopicUrlViews(this, topicUrlLayout, bean.getActivities(), this, this);
	}

	@Override
	public void urlClick(IndexTopic indexTopic, String url) {
		Utils.fromWetResult(this, url);
	}
}
