/*
 * Shows a topic as a swipeable pager of event pages, with a scrollable tab strip, a sliding
 * selection indicator and a shopping-cart bottom bar. initParams reads the store, event and
 * no-topic extras; initData requests the topic, and onHttpSuccess normalises the returned event
 * list before addTabView builds the tabs and the adapter. The page-change listener keeps the
 * indicator, the tab colours and the strip's scroll position in step with the pager, and attaches
 * the cart to the selected fragment. carClick, productClick and listBottomAction handle product
 * actions and page advancing, while cart-state callbacks show or hide the bottom bar.
 */
package com.norraria.lelailife.topic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaScanleAnimationUtil;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.sdk.share.ShareView;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.activity.product.CarBaseActivity;
import com.norraria.lelailife.ui.customview.CarBottomView;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.Utils;

import java.util.ArrayList;

public class TopicsActivity extends CarBaseActivity implements
		UIRequestDataCallBack {
	/**
	 * Intent extra keys read by initParams; NO_TOPIC is parsed as an integer before it is sent
	 * with the request.
	 */
	public static String STORE_ID = "STORE_ID";
	public static String EVENT_ID = "EVENT_ID";
	public static String NO_TOPIC = "NO_TOPIC";
	ViewPager viewPager;
	TopicPagerAdapter topicPagerAdapter;
	LayoutInflater layoutInflater;
	TopicHScrollView topicHScrollView;
	LinearLayout tabLinearLayout;
	private View errorView, view4Share;
	private EventInfo eventInfo;
	private String storeId, eventId, noTopic;
	private TopicEventInfo topicEventInfo;
	private TopicInfo topicInfo;
	private ArrayList<EventInfo> eventInfos;
	private TopicFactory topicFactory;
	private RelativeLayout.LayoutParams selectViewLayoutParams,
			viewPagerLayoutParams;
	View view4ScrollBg, selectView;
	/**
	 * stepMargin is the pixel width of one tab and of the indicator, preMargin is a quarter of it,
	 * and leftMarginMax is the largest indicator left margin that fits on screen before the strip
	 * must scroll; selectIndex is the current page.
	 */
	private int stepMargin, preMargin, leftMarginMax, initLeftMargin, selectIndex = 0,pagerTop;
	private ArrayList<TextView> text4Tabs = new ArrayList<TextView>();
	/**
	 * Set by listBottomAction so the next page selection scrolls the new fragment's list to the
	 * top; onPageSelected then clears it.
	 */
	private boolean listSelectTop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams();
		setContentView(R.layout.activity_topics);
	}

	private void initParams() {
		Intent intent = getIntent();
		storeId = intent.getStringExtra(STORE_ID);
		eventId = intent.getStringExtra(EVENT_ID);
		noTopic = intent.getStringExtra(NO_TOPIC);
		// Without a store id in the intent, the supermarket fragment's current store is used if
		// one is set.
		if (StringUtil.isEmptyString(storeId) && IndexSupermarketFragment.mStore != null) {
			storeId = IndexSupermarketFragment.mStore.getStore_id();
		}
		topicFactory = new TopicFactory(this);
	}

	public void initData() {
		showDialog4LoadData();
		// noTopic goes through str2Int and back to a string, so the request always carries an
		// integer-form value.
		topicFactory.getTopicEventInfo(storeId, eventId, StringUtil.str2Int(noTopic)+"", 1, 0);
	}

	public void initView() {
		errorView = findViewById(R.id.topics_error);
		errorView.setOnClickListener(this);
		view4ScrollBg = findViewById(R.id.topics_tabs_scroll_bg);
		view4Share = findViewById(R.id.topics_share);
		view4Share.setOnClickListener(this);
		initLeftMargin = DisplayUtil.dip2px(this, 0);
		// Top margin for the pager when the tab strip is visible; addTabView sets it to 0 when
		// there are no tabs.
		pagerTop = DisplayUtil.dip2px(this, 35);
		layoutInflater = getLayoutInflater();
		topicHScrollView = (TopicHScrollView) findViewById(R.id.topics_tabs_scroll);
		tabLinearLayout = (LinearLayout) findViewById(R.id.topics_tabs);
		viewPager = (ViewPager) findViewById(R.id.topics_viewpager);
		viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		// Keeps up to 8 pages on each side of the current one alive, so swiping between events
		// does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(8);
		selectView = findViewById(R.id.topic_tab_select);
		selectViewLayoutParams = (RelativeLayout.LayoutParams) selectView.getLayoutParams();
		carBottomView = (CarBottomView) findViewById(R.id.topics_car_bottomview);
		carFragment = newCarFragment(StringUtil.str2Int(storeId),R.id.topics_car);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						carBottomView.show();
						TopicFragment fragment = topicPagerAdapter.getItem(position);
						if (fragment != null) {
							if (listSelectTop) {
								listSelectTop = false;
								fragment.setListTop();
							}
							fragment.setToNext(false);
							fragment.attachCar();
						}
						// Must run before selectIndex is updated, because setSelectText uses the
						// old selectIndex to restore the previous tab's colour.
						setSelectText(position);
						selectIndex = position;
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// The indicator follows the swipe: with stepMargin 200, position 2 and
						// offset 0.5 it gets 0+400+100 = 500. On a 1080 px screen leftMarginMax is
						// 1080-200-50 = 830, so a margin of 900 scrolls the strip to at least 70
						// to keep the indicator visible.
						int leftMargin = (int)(initLeftMargin+stepMargin*position+stepMargin*positionOffset);
						int scrollX = topicHScrollView.getScrollX();
						int scrollXEnd = leftMargin-leftMarginMax;
						if(leftMargin>leftMarginMax&&scrollX<scrollXEnd){
							topicHScrollView.scrollAction(scrollXEnd);
						}
						// Scrolls back left when the indicator would sit closer than preMargin to
						// the strip's visible left edge.
						if(scrollX>leftMargin-preMargin){
							topicHScrollView.scrollAction(leftMargin-preMargin);
						}
						selectViewLayoutParams.leftMargin = leftMargin;
						selectView.setLayoutParams(selectViewLayoutParams);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	private void addTabView() {
		selectIndex = 0;
		// With no event list, or an empty one, the strip is hidden and the pager moves up, and no
		// adapter is set.
		if (eventInfos == null) {
			topicHScrollView.setVisibility(View.GONE);
			viewPagerLayoutParams.topMargin = 0;
			viewPager.setLayoutParams(viewPagerLayoutParams);
			view4ScrollBg.setVisibility(View.GONE);
			return;
		}
		int size = eventInfos.size();
		if (size == 0) {
			topicHScrollView.setVisibility(View.GONE);
			view4ScrollBg.setVisibility(View.GONE);
			viewPagerLayoutParams.topMargin = 0;
			viewPager.setLayoutParams(viewPagerLayoutParams);
			return;
		}
		// A single event shows its own title as the screen title, without tabs, and text4Tabs
		// stays empty.
		if(size==1){
			topicHScrollView.setVisibility(View.GONE);
			view4ScrollBg.setVisibility(View.GONE);
			viewPagerLayoutParams.topMargin = 0;
			viewPager.setLayoutParams(viewPagerLayoutParams);
			setNorrariaTitle(eventInfos.get(0).getTitle());
			topicPagerAdapter = new TopicPagerAdapter(
					getSupportFragmentManager(), storeId, carBottomView,
					eventInfos);
			viewPager.setAdapter(topicPagerAdapter);
			TopicFragment fragment = topicPagerAdapter.getItem(0);
			if (fragment != null) {
				fragment.attachCar();
			}
			return;
		}
		// Tabs are at least 80dp wide but widen to fill the screen when there are few: 3 tabs on a
		// 1080 px screen give 360 px each.
		stepMargin = DisplayUtil.dip2px(this, 80);
		int tempMargin = NorrariaLifeActivity.screenWidth / size;
		if(tempMargin>stepMargin){
			stepMargin = tempMargin;
		}
		preMargin = stepMargin/4;
		leftMarginMax = NorrariaLifeActivity.screenWidth-stepMargin-preMargin;
		setNorrariaTitle(topicInfo.getTopic_title());
		topicHScrollView.setVisibility(View.VISIBLE);
		view4ScrollBg.setVisibility(View.VISIBLE);
		viewPagerLayoutParams.topMargin = pagerTop;
		viewPager.setLayoutParams(viewPagerLayoutParams);
		// The event returned with the response is matched by id in the list; its banner, products
		// and description are copied into that entry and it becomes the initially selected tab.
		String eventId = "";
		if (eventInfo != null) {
			eventId = eventInfo.getEvent_id();
		}
		text4Tabs = new ArrayList<TextView>();
		for (int i = 0; i < size; i++) {
			EventInfo eventInfoTemp = eventInfos.get(i);
			if (StringUtil.equals(eventId, eventInfoTemp.getEvent_id())) {
				eventInfoTemp.setBanner_img(eventInfo.getBanner_img());
				eventInfoTemp.setBanner_url(eventInfo.getBanner_url());
				eventInfoTemp.setProducts(eventInfo.getProducts());
				eventInfoTemp.setEvent_desc(eventInfo.getEvent_desc());
				selectIndex = i;
			}
			View tabView = layoutInflater.inflate(R.layout.item_topic_tab,
					null);
			tabLinearLayout.addView(tabView);
			TextView textView = (TextView) tabView
					.findViewById(R.id.item_topic_tab_text);
			text4Tabs.add(textView);
			RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) textView
					.getLayoutParams();
			// Each tab is exactly stepMargin wide, so tab i starts at stepMargin*i, which is the
			// margin the indicator uses.
			textLayoutParams.width = stepMargin;
			textView.setLayoutParams(textLayoutParams);
			textView.setText(eventInfoTemp.getTitle());
			textView.setTextColor(Color.rgb(153, 145, 139));
			tabView.setOnClickListener(new TabClickListener(i));
		}
		topicPagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(),
				storeId, carBottomView, eventInfos);
		viewPager.setAdapter(topicPagerAdapter);
		// selectIndex already equals the target here, so setSelectText only highlights that tab.
		viewPager.setCurrentItem(selectIndex);
		setSelectText(selectIndex);
		setSelectMargin(selectIndex);
		selectViewLayoutParams.width = stepMargin;
		selectView.setLayoutParams(selectViewLayoutParams);
		TopicFragment fragment = topicPagerAdapter.getItem(selectIndex);
		if (fragment != null) {
			fragment.attachCar();
		}
	}

	/**
	 * Same positioning as onPageScrolled but for a settled page, scrolling the strip with scrollTo
	 * at once instead of scrollAction.
	 */
	private void setSelectMargin(int position) {
		int leftMargin = initLeftMargin+stepMargin*position;
		int scrollX = topicHScrollView.getScrollX();
		int scrollXEnd = leftMargin-leftMarginMax;
		if(leftMargin>leftMarginMax&&scrollX<scrollXEnd){
			topicHScrollView.scrollTo(scrollXEnd, 0);
		}
		if(scrollX>leftMargin-preMargin){
			topicHScrollView.scrollTo(leftMargin-preMargin, 0);
		}
		selectViewLayoutParams.leftMargin = leftMargin;
		selectView.setLayoutParams(selectViewLayoutParams);
	}

	private void setSelectText(int position) {
		// Returns when there are no tabs, which covers the single-event and no-event layouts.
		if (text4Tabs == null || text4Tabs.size() == 0) {
			return;
		}
		TextView textView = text4Tabs.get(selectIndex);
		textView.setTextColor(Color.rgb(153, 145, 139));
		TextView selectedTextView = text4Tabs.get(position);
		selectedTextView.setTextColor(Color.argb(255, 255, 255, 255));
	}

	private void tabClick(final int position) {
		// Tapping the current tab does nothing; otherwise the page-change listener does the
		// highlighting and indicator movement.
		if (position != selectIndex) {
			viewPager.setCurrentItem(position);
		}
	}

	private class TabClickListener implements View.OnClickListener {
		int position;

		public TabClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			tabClick(position);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return, the bottom bar is hidden while the cart fragment's view is visible, and shown
		// otherwise.
		if(carBottomView!=null){
			if(carFragment!=null&&carFragment.isViewVisable()){
				carBottomView.setVisibility(View.GONE);
			}else{
				carBottomView.show();
			}
		}
	};
	
	@Override
	public void onChanged() {
		// Passes a cart change on to the visible page's fragment so it can refresh its product
		// counts.
		TopicFragment fragment = topicPagerAdapter.getItem(selectIndex);
		if (fragment != null) {
			fragment.carNumChanged();
		}
	}

	@Override
	public void onHideOrderView() {
		super.onHideOrderView();
		if (carBottomView != null) {
			carBottomView.setVisibility(View.VISIBLE);
			carBottomView.show(true);
		}
	}

	@Override
	public void onShowOrderView() {
		super.onShowOrderView();
		if (carBottomView != null) {
			// Stops any animation on the bar before hiding it.
			carBottomView.clearAnimation();
			carBottomView.setAnimation(null);
			carBottomView.setVisibility(View.GONE);
		}
	}

	public void carClick(final ImageView imageView, ProductDetailOtherBean product,
			TextView numText) {
		// A sold-out flag of "1" stops the add with a toast.
		if(StringUtil.equals("1", product.getSold_out())){
			ToastUtil.showToast(this, "该商品已抢光");
			return ;
		}
		// The count changes only when showPathAnimation returns true.
		boolean isAdd = showPathAnimation(product.getImage(), imageView,product.getProduct_id());
		if (isAdd) {
			// The cart entry gets the new total as its quantity, not the increment.
			product.setNum(product.getNum() + 1);
			ShopDetailBean bean = new ShopDetailBean();
			bean.setProduct_id(StringUtil.str2Int(product.getProduct_id()));
			bean.setStore_id(StringUtil.str2Int(storeId));
			bean.setPrice(product.getPrice());
			bean.setOriginal_price(product.getOriginal_price());
			bean.setQty(product.getNum());
			bean.setName(product.getName());
			updateCarItem(bean);
			numText.setText(product.getNum() + "");
			// The first add slides the count badge up into view; later adds pulse it in scale
			// between 0.8 and 1.2.
			if (numText.getVisibility() == View.GONE) {
				numText.setVisibility(View.VISIBLE);
				NorrariaTranslateAnimationUtil.showFromBottom(numText, 0.3f,
						300, null);
			} else {
				NorrariaScanleAnimationUtil.showToNormal(numText, 0.8f, 1.2f,
						0.8f, 1.2f, 300);
			}
		}
	}

	public void productClick(ProductDetailOtherBean product) {
		if(product!=null){
			String url = product.getUrl();
			// A product with a URL is opened through Utils.fromWetResult; otherwise the detail
			// screen gets its ids as integers plus the current count.
			if(!StringUtil.isEmptyString(url)){
				Utils.fromWetResult(this, url);
			}else{
				Intent intent = new Intent(this,ProductDetailsActivity.class);
				intent.putExtra(HttpStringConstant.StoreId, StringUtil.str2Int(storeId));
				intent.putExtra(HttpStringConstant.ProductId, StringUtil.str2Int(product.getProduct_id()));
				intent.putExtra(HttpStringConstant.ProductName, product.getName());
				intent.putExtra(HttpStringConstant.ProductImg, product.getImage());
				intent.putExtra(HttpStringConstant.Price, product.getPrice());
				intent.putExtra(HttpStringConstant.SOLD_OUT, product.getSold_out());
				intent.putExtra(HttpStringConstant.Qty,product.getNum());
				startActivity(intent);
			}
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topics_share:
			// Builds the share view from the app config's share text and URL.
			shareView = new ShareView(this,"超市代购一小时达",HomeFactory.appConfig.getShare_text() , HomeFactory.appConfig.getShare_url(), null, "");
			shareView.setFlag(true);
			break;
		case R.id.topics_error:
			// Tapping the error view hides it and sends the request again.
			errorView.setVisibility(View.GONE);
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		// The error view and loading dialog are cleared for every request id, before the id is
		// checked.
		errorView.setVisibility(View.GONE);
		disDialog4LoadData();
		switch (requestId) {
		// Only this request id is handled; results of any other type are ignored.
		case 6088:
			if (object != null && object instanceof TopicEventInfo) {
				topicEventInfo = (TopicEventInfo) object;
				topicInfo = topicEventInfo.getTopic_info();
				// When the response has no topic info, eventInfos keeps its previous value and may
				// still be null.
				if (topicInfo != null) {
					eventInfos = topicInfo.getEvents();
				}
				eventInfo = topicEventInfo.getEvent_info();
				if (eventInfos == null) {
					eventInfos = new ArrayList<EventInfo>();
				}
				// With at most one event in the list and an event in the response, the list is
				// replaced by that single event, so addTabView shows it without tabs.
				if (eventInfos.size() <= 1&&eventInfo!=null) {
					eventInfos.clear();
					eventInfos.add(eventInfo);
				}
				addTabView();
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// Any failure shows the error view, which retries when tapped, and a toast when the
		// failure carries a message.
		disDialog4LoadData();
		errorView.setVisibility(View.VISIBLE);
		if (object != null) {
			ToastUtil.showToast(getApplicationContext(), object.toString());
		}
	}

	public void listBottomAction() {
		listSelectTop = true;
		// Moves to the next page, wrapping after the last: with 3 pages and selectIndex 2, (2+1)%3
		// = 0.
		viewPager.setCurrentItem((selectIndex+1)%topicPagerAdapter.getCount());
	}

	@Override
	public void backs() {
		// While the share view is open and shareBack is set, back closes the share view instead of
		// leaving the screen.
		if(shareBack&&shareView!=null){
			shareView.destroyView();
		}else{
			super.backs();
		}
	}
	
	
}
