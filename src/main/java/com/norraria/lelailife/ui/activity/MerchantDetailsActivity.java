/*
 * Shows one merchant's details: it requests the store by the id passed in the launching Intent,
 * then fills in photos, rating, address, delivery info, reviews and a description. ShopFactory and
 * AttentionFactory report back through onHttpSuccess and onHttpFailed. A store-detail response is
 * saved in shop and bound to the views on the main thread by handler. Follow and unfollow
 * responses flip the attention button and the cached is_attention flag, and broadcast the change.
 * Most click actions need shop to be loaded first, because they read its id, name, address or
 * phone.
 */
package com.norraria.lelailife.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.MerchantDetailEvaluateAdapter;
import com.norraria.lelailife.adapter.MerchantDetailsOthersShopAdapter;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.factory.AttentionFactory;
import com.norraria.lelailife.factory.ShopFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.review.Review;
import com.norraria.lelailife.sdk.share.Util;
import com.norraria.lelailife.ui.activity.product.StoreDetail;
import com.norraria.lelailife.ui.activity.product.StoreDistributionView;
import com.norraria.lelailife.ui.activity.product.StoreReview;
import com.norraria.lelailife.ui.customview.FullScreenDialog;
import com.norraria.lelailife.ui.customview.ListViewInScroll;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商家详情
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MerchantDetailsActivity extends NorrariaLifeActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, UIRequestDataCallBack {
	private ScrollView scrollView;
	private StoreDistributionView storeDistributionView;
	
	private TextView tvShopDetailsName, tvShopDetailsNum, tvShopDetailsType, tvShopAdress, tvAttention;
	private ListViewInScroll lvOtherShop, lvEvaluate;
	 private WebView webView;
	 private LinearLayout introductionLayout;

	private LinearLayout llBottom; // 底部栏商家详情 列表，查看商家
	private ImageView imgLocation, imgCall;// 位置，拨打电话
	private LinearLayout llOtherShop;
	private LinearLayout llShopEvaluation,contentLayout; // 评论内容布局
	private TextView tvLookAllEvaluate;// 查看全部评论数量
	private RatingBar ratingBar;// 商家评分

	/*** viewpager **/
	private String[] vpImglist;// 图片地址集合(商家照片)

	@SuppressWarnings("rawtypes")
	private ArrayList<View> views;
	private ViewPager vp;
	private View view1;
	private Dialog dialog;
	/**
	 * ViewPager page index used by the page-change callback and the auto-advance handler; it
	 * starts at 1, matching the first page set in initViewPager.
	 */
	private int currentItem = 1;
	private int len = 0;
	private String shopImageUrl;

	/** 更新屏幕 */
	private static final int UPDATE_UI = 0;
	/**
	 * Stays -1 until onCreate reads the StoreId extra; it is sent as the store id in the detail,
	 * follow, correction and bottom-bar requests.
	 */
	private int currShopId = -1; // 当前商家
	/**
	 * Extra parameters sent with every TCAgent event from this screen, holding the store id under
	 * the key "id".
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();

	/** 商家数据 */
	private StoreDetail shop;
	private ShopFactory shopFactory;
	private FullScreenDialog mInfoDialog;
	/** 关注商家 */
	private AttentionFactory factory;

	private RelativeLayout rlTitleRight; // 标题右边
	private RelativeLayout rl_info_bg;
	private RelativeLayout back;

	private View view4Empty;// 标题下view

	/**
	 * Makes the scroll-to-top and hiding view4Empty happen only on the first UI update, so later
	 * refreshes keep the user's scroll position.
	 */
	private boolean firstScroll = true;
	private MerchantDetailEvaluateAdapter evaluateAdapter;
	private MerchantDetailsOthersShopAdapter otherShopAdapter;

	/**
	 * Binds the loaded shop to the views; it runs only after onHttpSuccess has assigned shop and
	 * sent UPDATE_UI.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				// Posted so the scroll runs after the new content has been laid out; scrolling
				// straight away could be undone by the layout pass.
				scrollView.post(new Runnable() {
					
					@Override
					public void run() {
						if(firstScroll){
							scrollView.scrollTo(0, 0);
							view4Empty.setVisibility(View.GONE);
							firstScroll = false;
						}
					}
				});
				
				storeDistributionView.setTimeText(shop.getDelivery_time());
				storeDistributionView.setFeesText(shop.getFree_shipping());
				storeDistributionView.setResponsibilityText(shop.getDelivery_object());
				
				// With no images the pager is hidden and shopImageUrl keeps its last value;
				// otherwise the pager is rebuilt and the first image becomes shopImageUrl.
				String[] imgs = shop.getImage();
				if (imgs != null && imgs.length > 0) {
					vp.setVisibility(View.VISIBLE);
					vpImglist = imgs;
					initViewPager();
					shopImageUrl = imgs[0];

				} else {
					vp.setVisibility(View.GONE);
				}

				tvShopDetailsName.setText(shop.getName());
				ratingBar.setRating(StringUtil.str2Float(shop.getReview_rating()));
				// The rating string goes through str2Float for both the stars and the label, so
				// the label shows a float, e.g. "4.5分".
				tvShopDetailsNum.setText(StringUtil.str2Float(shop.getReview_rating()) + "分");
				tvShopAdress.setText(shop.getAddress());
				// An is_attention of 0 means not followed; any other value is styled as followed.
				if (shop.getIs_attention() == 0) {
					tvAttention.setText("关注");
					tvAttention.setTextColor(getResources().getColor(R.color.white));
					tvAttention.setBackgroundColor(getResources().getColor(R.color.attioned_bg));
				} else {
					tvAttention.setText("已关注");
					tvAttention.setTextColor(getResources().getColor(R.color.nearby_merchant_selecte));
					tvAttention.setTextColor(getResources().getColor(R.color.app_normal_text));
					tvAttention.setBackgroundColor(getResources().getColor(R.color.attion_bg));
				}
				setReview();
				// A description that is empty or the literal text "null" hides the intro section,
				// though the WebView still gets placeholder text.
				if (shop!=null&&!TextUtils.isEmpty(shop.getDescription())&&!shop.getDescription().equals("null")) {
					introductionLayout.setVisibility(View.VISIBLE);
					
					if (shop.getDescription().startsWith("http://")) {
						webView.loadUrl(shop.getDescription());
						
					} else {
						String content = "<font color=#333333 ><small>" + shop.getDescription().toString() + "</small></font>";
						webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
					}
				} else {
					introductionLayout.setVisibility(View.GONE);
					String content = "<font color=#333333 ><small>暂无店铺简介</small></font>";
					webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
				}
				// The phone listener is set here, not in initListener, because it needs the loaded
				// shop's phone list.
				imgCall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TCAgent.onEvent(MerchantDetailsActivity.this, "店铺详情操作", "电话", map);
						// The phone value is an array: with one or more numbers a call dialog
						// lists them, and with none a toast is shown instead.
						if (shop.getPhone().length>0) {
							DialogUtil.listViewCallDialog(MerchantDetailsActivity.this, shop.getPhone());
						}else{
							Util.toastMessage(MerchantDetailsActivity.this, "亲，暂无商家电话哦~");
						}
					}
				});
				
				break;
            default:
                break;
			}
		};
	};

	/**
	 * Hides the review section when the shop has no review object or an empty review list;
	 * otherwise it builds a new adapter over that list.
	 */
	private void setReview() {
		StoreReview review = shop.getReview();
		if(review == null){
			llShopEvaluation.setVisibility(View.GONE);
		}else {
			ArrayList<Review> review_list = review.getReview_list();
			if(review_list == null || review_list.size() == 0){
				llShopEvaluation.setVisibility(View.GONE);
			}else {
				llShopEvaluation.setVisibility(View.VISIBLE);
				evaluateAdapter = new MerchantDetailEvaluateAdapter(this, review_list);
				lvEvaluate.setAdapter(evaluateAdapter);
			}
		}
	}

	/**
	 * Reads the store id, shows a non-closable loading dialog and starts the store-detail request,
	 * whose result arrives in onHttpSuccess or onHttpFailed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_details);
		
		initListener();
		
		// The Intent is expected to carry extras holding the store id.
		if (getIntent() != null) {
			currShopId = getIntent().getExtras().getInt(HttpStringConstant.StoreId);
			map.put("id", currShopId);
		}
		
		factory = new AttentionFactory(this);
		if (shopFactory == null) {
			shopFactory = new ShopFactory(this);
			if (dialog != null) {
				dialog.dismiss();
			}
			// Any earlier loading dialog is dismissed first so only one stays on screen; both
			// callbacks dismiss this one.
			dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", 1, true);
			shopFactory.getStoreDetail(UserFactory.currentUser.getId(), currShopId);
			// A launch with the is_scheme extra also follows the store at once, but only for a
			// logged-in user (non-null with an id other than 0).
			if (getIntent() != null && getIntent().hasExtra("is_scheme")) {
				if (UserFactory.currentUser == null || UserFactory.currentUser.getId() == 0)
					return;
				factory.addAttention(UserFactory.currentUser.getId(), 2, currShopId + "");
			}
		}
	}

	/**
	 * Looks up the views and sets up the description WebView; JavaScript is enabled so description
	 * pages loaded by URL can run scripts.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		view4Empty = findViewById(R.id.activity_merchant_empty);
		scrollView = (ScrollView) findViewById(R.id.activity_merchant_scrollview);
		storeDistributionView = new StoreDistributionView(this);
		
		setNorrariaTitle("商家详情");
		if (getIntent() != null) {
			getIntent().getExtras().containsKey(HttpStringConstant.StoreName);
		}
		
		setRightImage(R.drawable.btn_more);
		setRightViewState(View.VISIBLE);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		// Content stays hidden until the first successful HTTP callback makes it visible.
		contentLayout.setVisibility(View.GONE);
		rl_info_bg = (RelativeLayout) findViewById(R.id.rl_merchant_info);
		// 上部
		rlTitleRight = (RelativeLayout) findViewById(R.id.activity_right);
		rlTitleRight.setVisibility(View.GONE);

		tvShopDetailsName = (TextView) findViewById(R.id.tv_shop_details_name);
		vp = (ViewPager) findViewById(R.id.viewPager_shop_details);
		tvShopDetailsNum = (TextView) findViewById(R.id.num);
		tvShopAdress = (TextView) findViewById(R.id.tv_shop_details_address);
		ratingBar = (RatingBar) findViewById(R.id.shop_details_ratingbar_star);
		tvAttention = (TextView) findViewById(R.id.tv_shop_details_attention);

		// 中部
		imgLocation = (ImageView) findViewById(R.id.img_shop_details_location);
		imgCall = (ImageView) findViewById(R.id.img_shop_details_call);
		tvLookAllEvaluate = (TextView) findViewById(R.id.tv_merchant_detail_look_all);
		llShopEvaluation = (LinearLayout) findViewById(R.id.ll_shop_details_evaluation);
		lvEvaluate = (ListViewInScroll) findViewById(R.id.lv_merchant_detail_evaluate);
		llOtherShop = (LinearLayout) findViewById(R.id.ll_other_shop);
		lvOtherShop = (ListViewInScroll) findViewById(R.id.lv_others_shop);

		// 底部
		llBottom = (LinearLayout) findViewById(R.id.bottom_merchant_detail);
		
		introductionLayout = (LinearLayout) findViewById(R.id.shop_introduction_layout);
		webView = (WebView) findViewById(R.id.wb_shop_introduction_html);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void initData() {

	}

	/**
	 * Routes most view clicks to this activity's onClick; the review-list click is handled inline.
	 */
	public void initListener() {
		rlTitleRight.setOnClickListener(this);
		tvAttention.setOnClickListener(this);
		imgLocation.setOnClickListener(this);
		tvShopAdress.setOnClickListener(this);
		tvLookAllEvaluate.setOnClickListener(this);
		llBottom.setOnClickListener(this);
		// Any review row opens the full review list for the store; the clicked position is not
		// used.
		lvEvaluate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MerchantDetailsActivity.this, EvaluateDetailsActivity.class);
				intent.putExtra("store_id", shop.getId());
				startActivity(intent);
			}
		});
		lvOtherShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * Handles clicks on the page and on the "more" dialog rows, whose ids are also sent here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_details_attention:// 关注和取消
			if (null != shop) {
				// A null user or an id of 0 counts as logged out and goes to quick login instead.
				if (UserFactory.currentUser == null || UserFactory.currentUser.getId() == 0) {
					IntentUtil.toQuickLogin(this);
				} else {
					// The request uses type 2 and the store id as a string; the button and flag
					// change only when onHttpSuccess reports 6042 or 6043.
					if (shop.getIs_attention() == 0)
						factory.addAttention(UserFactory.currentUser.getId(), 2, currShopId + "");
					else
						factory.removeAttention(UserFactory.currentUser.getId(), 2, currShopId + "");
				}
			}
			break;
		case R.id.tv_shop_details_address:// 跳转地图位置
			if (null != shop) {
				// The map opens only when the address label has text, and it gets the shop's
				// address and name.
				if (!TextUtils.isEmpty(tvShopAdress.getText().toString())) {
					Intent intent = new Intent(this, LocationMapActivity.class);
					intent.putExtra("merchatdetil", shop.getAddress());
					intent.putExtra("merchatdetilTitle", shop.getName());
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_merchant_detail_look_all:// 全部评论
			Intent intent = new Intent(this, EvaluateDetailsActivity.class);
			intent.putExtra("store_id", shop.getId());
			startActivity(intent);
			break;

		case R.id.bottom_merchant_detail: // 底部栏，查看商家
			// Only a launch with is_scheme opens the shop page, passing the id and the StoreName
			// extra, or "店铺详情" when that extra is absent.
			if (getIntent() != null && getIntent().hasExtra("is_scheme")) {
				Intent intentTo = new Intent(MerchantDetailsActivity.this, ShopDetailActivity.class);
				intentTo.putExtra(HttpStringConstant.StoreId, currShopId);
				if (getIntent() != null && getIntent().getExtras().containsKey(HttpStringConstant.StoreName)) {
					intentTo.putExtra(HttpStringConstant.StoreName, getIntent().getExtras().getString(HttpStringConstant.StoreName));
				} else {
					intentTo.putExtra(HttpStringConstant.StoreName, "店铺详情");
				}
				startActivity(intentTo);
			}
			// Finishes in every case, so the bottom bar at least goes back.
			finish();
			break;

		case R.id.ll_share_to_other:

			// Share needs the loaded shop for its name, so it returns early with a toast until the
			// detail has arrived.
			if (null == shop) {
				ToastUtil.showToast(getApplicationContext(), "请等待获取商家详情再操作");
				return;
			}
			TCAgent.onEvent(this, "店铺详情操作", "分享", map);
			mInfoDialog.dismiss();
			// The store name is appended to the share hint text only when it is not empty.
			String shareText = StringUtil.isEmptyString(shop.getName()) ? getString(R.string.share_hint_text)
					: getString(R.string.share_hint_text) + "\n" + "我刚刚在好邻推荐了'" + shop.getName() + "'";
			String shareUrl = "http://www.shopapp.example/shop/app/cmd/shop/info?lsid=" + currShopId;
			break;
		case R.id.ll_msg_has_error:

			TCAgent.onEvent(this, "店铺详情操作", "信息有误", map);
			mInfoDialog.dismiss();
			Intent intentCur = new Intent(this, MerchantCorrectionActivity.class);
			intentCur.putExtra("store_id", currShopId);
			startActivity(intentCur);
			break;
		case R.id.activity_right:
			// The "more" dialog is built once and reused; its share and error rows call back into
			// this onClick.
			if (mInfoDialog == null) {
				mInfoDialog = new FullScreenDialog(this, R.style.DialogStyle);
				mInfoDialog.setContentView(R.layout.dialog_more);
				mInfoDialog.findViewById(R.id.ll_share_to_other).setOnClickListener(this);
				mInfoDialog.findViewById(R.id.ll_msg_has_error).setOnClickListener(this);
				mInfoDialog.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mInfoDialog.dismiss();
					}
				});
			}
			TCAgent.onEvent(this, "店铺详情操作", "更多", map);
			mInfoDialog.show();
			mInfoDialog.setCanceledOnTouchOutside(true);
			break;
		}

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void toShopEvaluation() {
		Intent intent = new Intent(this, EvaluateDetailsActivity.class);

		startActivity(intent);

	}

	/**
	 * Inflates one page view per image into views, then sets a new adapter and selects page 1.
	 */
	@SuppressWarnings("rawtypes")
	public void initViewPager() {
		views = new ArrayList<View>();
		// 给list赋值,把准备好的view对象放到list中
		LayoutInflater mInflater = LayoutInflater.from(this);
		for (int i = 0; i < vpImglist.length; i++) {
			view1 = mInflater.inflate(R.layout.view_page_item, null);
			views.add(view1);
		}
		vp.setAdapter(new myPagerAdapter(vpImglist));
		vp.setCurrentItem(1);
	}

	/**
	 * Wraps the index: 0 maps to the last image, and one past the last maps to 1. With 3 images, 0
	 * becomes 3 and 4 becomes 1. The pager then jumps there without animation.
	 */
	@Override
	public void onPageScrollStateChanged(int index) {
		// 翻到了第一页
		if (index == 0) {
			index = vpImglist.length;
		} else if (index == vpImglist.length + 1) {// 翻到了最后一页
			index = 1;
		}
		if (index != index) {
			currentItem = index;
		} else {
			currentItem = index;
		}
		vp.setCurrentItem(currentItem, false);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onDBSuccess(int what, Object dbObj) {

	}

	/**
	 * Every callback closes the loading dialog and reveals the content layout hidden in initView.
	 */
	@Override
	public void onHttpSuccess(int what, Object httpObj) {
		if (dialog != null)
			dialog.dismiss();
		if (contentLayout != null && contentLayout.getVisibility() == View.GONE)
			contentLayout.setVisibility(View.VISIBLE);
		switch (what) {
		// The store-detail result is cached in shop, and the views are filled through the handler
		// rather than here.
		case 6048:
			shop = (StoreDetail) httpObj;
			handler.sendEmptyMessage(UPDATE_UI);
			break;
		// A follow succeeded: the server message is shown, the button changes to the followed
		// style and the cached flag is set to 1, so the next tap unfollows.
		case 6042:
			Toast.makeText(this, httpObj.toString(), Toast.LENGTH_LONG).show();
			TCAgent.onEvent(this, "店铺详情操作", "关注", map);
			tvAttention.setText("已关注");
			tvAttention.setTextColor(getResources().getColor(R.color.app_normal_text));
			tvAttention.setBackgroundColor(getResources().getColor(R.color.attion_bg));
			if (shop != null)
				shop.setIs_attention(1);
			BroadcastUtil.sendBroadCast("AttentionChanged");
			break;
		// An unfollow succeeded: the reverse of 6042, setting the flag back to 0.
		case 6043:
			Toast.makeText(this, httpObj.toString(), Toast.LENGTH_LONG).show();
			TCAgent.onEvent(this, "店铺详情操作", "取消关注", map);
			tvAttention.setText("关注");
			tvAttention.setTextColor(getResources().getColor(R.color.white));
			tvAttention.setBackgroundColor(getResources().getColor(R.color.attioned_bg));
			if (shop != null)
				shop.setIs_attention(0);
			BroadcastUtil.sendBroadCast("AttentionChanged");
			break;
		}
	}

	/**
	 * Only failures of the store-detail request show the server message and call backs(); follow
	 * and unfollow failures just close the loading dialog.
	 */
	@Override
	public void onHttpFailed(int what, int statusCode, Object errorObj) {
		if (dialog != null)
			dialog.dismiss();
		switch (what) {
		case 6048:
			 if(!StringUtil.isEmptyString((String)errorObj)){
				 ToastUtil.showToast(getApplicationContext(), errorObj.toString());
			 }
			 backs();
			break;
        default:
            break;
		}
	}

	/**
	 * Serves the pre-inflated views list; page count comes from views, and each page loads the
	 * image URL at the same position.
	 */
	@SuppressWarnings("rawtypes")
	class myPagerAdapter extends PagerAdapter {
		String[] imgList;

		public myPagerAdapter(String[] imgList) {
			this.imgList = imgList;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * Adds the page view and loads imgList[position] into it, so the page layout's root view
		 * must be an ImageView for this cast to work.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			if (views.get(position) != null) {
				if (imgList.length > 0) {
					ImageView imgView = (ImageView) views.get(position);
					BitmapUtil.setImageBitmap(imgView, imgList[position]);
				}
			}
			return views.get(position);
		}
	}

	TaggleHandler taggletHandler = new TaggleHandler();

	/**
	 * Auto-advances the pager: each message shows currentItem, schedules the next tick in 3000 ms
	 * and then moves the index forward.
	 */
	@SuppressLint("HandlerLeak")
	class TaggleHandler extends Handler {

		@SuppressLint("NewApi")
		@SuppressWarnings("rawtypes")
		@Override
		public void handleMessage(Message msg) {
			vp.setCurrentItem(currentItem);
			taggletHandler.sleep(3000);
			// With 3 views the shown pages go 1, 2, 3, then back to 1, so page 0 is never reached
			// by this timer.
			if (currentItem >= views.size()) {
				currentItem = 1;
			} else {
				currentItem = currentItem + 1;
			}
		}

		/**
		 * Removes any pending message 0 before posting a new one, so only one tick is ever queued.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);

		}
	}
}
