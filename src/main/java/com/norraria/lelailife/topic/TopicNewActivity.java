/*
 * Shows a topic page made of sections. It reads store, event and topic extras from the launching
 * intent, asks TopicFactory for the topic, and on the 6088 response builds an expandable list with
 * one always-expanded group per section, a banner header and a "more" footer. Two tab strips show
 * the same section tabs: one inside the list header and one pinned at the top. Scroll callbacks
 * keep both strips, their indicators and their scroll offsets in step with the section at the top
 * of the list. Taps on tabs jump the list, and cart taps update the cart kept by CarBaseActivity.
 */
package com.norraria.lelailife.topic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaScanleAnimationUtil;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.bitmap.BitmapUtil;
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
import com.norraria.lelailife.ui.customview.CornerTextView;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicNewActivity extends CarBaseActivity implements
		UIRequestDataCallBack, TopicProductClickListener.TopicClickListener,
		TopicNewTabView.NorrariaTabOnClick {

	/**
	 * Intent extra keys read by initParams; STORE_ID and EVENT_ID are passed to the topic request
	 * as they are, NO_TOPIC as an int.
	 */
	public static String STORE_ID = "STORE_ID";
	public static String EVENT_ID = "EVENT_ID";
	public static String NO_TOPIC = "NO_TOPIC";
	/**
	 * storeId falls back to the globally selected store when the extra is empty, and is parsed to
	 * an int for the cart and product screens.
	 */
	private String storeId, eventId,noTopic;
	private ArrayList<EventInfo> eventInfos;
	private ArrayList<String> images;
	/**
	 * Filled at the same index as images and eventInfos, so group i of the adapter is section i.
	 */
	private ArrayList<ArrayList<ProductDetailOtherBean>> eventProducts;
	private TopicFactory topicFactory;
	/**
	 * Used only to post the delayed runnables in tabClick; it adds no message handling of its own.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
		}

	};
	LayoutInflater layoutInflater;
	private View backView, errorView, titleView;
	private View headerView, footerView;
	private TopicExpandableListView topicExpandableListView;
	private CornerTextView text4MoreUrl;
	private ImageView image4Banner;
	/**
	 * Replaced by the topic's more_scheme_url on each successful load, and opened when the footer
	 * text is tapped.
	 */
	private String moreUrl = "http://www.baidu.com";

	private int bgColor = 0xffff5555, selColor = 0xffff5555;// 背景颜色，选中Tab色
	private TopicInfo topicInfo;

	private TopicHScrollView topicScroll, topicScrollTop;
	private View selectTopicView, selectTopicTop, scrollTopLine, scrollBottomLine;
	private LinearLayout topicLayout, topicLayoutTop;
	private TopicNewTabView topicNewTabView, topicNewTabViewTop;
	private RelativeLayout.LayoutParams selectTopicLayoutParams;
	/**
	 * initLeftMargin is 0, so a tab's indicator margin is simply stepMargin * index; leftMarginMax
	 * is the largest indicator margin allowed before the strips scroll right, and preMargin is how
	 * much of the previous tab stays visible when they scroll back.
	 */
	private int initLeftMargin, stepMargin, preMargin, leftMarginMax;// 单位px
																		// stepMargin单独Tab所占宽度
	private int selectIndex = 0;
	private RelativeLayout.LayoutParams selectTopicTopLayoutParams;
	
	private TopicNewListAdapter topicNewListAdapter;
	/**
	 * True for 200 ms after a tab tap, so the scroll events caused by the list jump do not
	 * reselect tabs for the sections passed on the way.
	 */
	private boolean tabclick;
	
	/**
	 * Top offset of the first visible child at the last scroll event, compared with the next one
	 * to decide whether to show or hide the cart bar.
	 */
	private int mLastScrollY;
	
    private int mScrollThreshold;
    private int mPreviousFirstVisibleItem;
    /**
     * 97dp in pixels; used as the header-bottom threshold that switches to the pinned strip, and
     * as the gap below the list top when jumping to a section.
     */
    private int topicScrollHeight;
    
    int groupCount;
    /**
     * Entry i is the flat list position just after group i ends, which is group i+1's row; for
     * child counts 3 and 2 this gives [5, 8], because the header takes position 0 and group 0's
     * row is 1.
     */
    private ArrayList<Integer> groupPositions;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = getLayoutInflater();
		// Must run before the layout is built, because initData and the cart fragment use storeId
		// and topicFactory.
		initParams();
		setContentView(R.layout.activity_topic_new);
	}

	private void initParams() {
		Intent intent = getIntent();
		storeId = intent.getStringExtra(STORE_ID);
		eventId = intent.getStringExtra(EVENT_ID);
		noTopic= intent.getStringExtra(NO_TOPIC);
		// The fallback applies only when the extra is missing or empty and a store has already
		// been chosen; otherwise storeId stays empty.
		if (StringUtil.isEmptyString(storeId)
				&& IndexSupermarketFragment.mStore != null) {
			storeId = IndexSupermarketFragment.mStore.getStore_id();
		}
		topicFactory = new TopicFactory(this);
	}

	@Override
	public void initData() {
		carBottomView = (CarBottomView) findViewById(R.id.topic_new_car_bottomview);
		carFragment = newCarFragment(StringUtil.str2Int(storeId),
				R.id.topic_new_car);
		loadData();
	}

	public void loadData() {
		showDialog4LoadData();
		// The progress dialog is dismissed in onHttpSuccess or onHttpFailed, whichever arrives.
		topicFactory.getTopicEventInfo(storeId, eventId, StringUtil.str2Int(noTopic)+"",1,0);
	}

	@Override
	public void initView() {
		errorView = findViewById(R.id.topic_new_error);
		errorView.setOnClickListener(this);
		titleView = findViewById(R.id.topic_new_title_view);
		titleView.setOnClickListener(this);
		backView = findViewById(R.id.topic_new_back);
		backView.setOnClickListener(this);
		topicExpandableListView = (TopicExpandableListView) findViewById(R.id.topic_new_listview);
		headerView = layoutInflater.inflate(R.layout.activity_topic_new_header,
				null);
		topicExpandableListView.addHeaderView(headerView);
		image4Banner = (ImageView) headerView
				.findViewById(R.id.topic_new_header_img);
		LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) image4Banner
				.getLayoutParams();
		// Keeps the banner at a 640:510 ratio, so a 1080 px wide screen gives a height of 1080 *
		// 510 / 640 = 860 px.
		bannerLayoutParams.height = NorrariaLifeActivity.screenWidth * 510 / 640;
		image4Banner.setLayoutParams(bannerLayoutParams);
		initTopicsTab();


		footerView = layoutInflater.inflate(R.layout.topic_new_footer, null);
		topicExpandableListView.addFooterView(footerView);
		text4MoreUrl = (CornerTextView) footerView
				.findViewById(R.id.topic_new_more);
		text4MoreUrl.setOnClickListener(this);
		
		topicExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (null != topicNewListAdapter) {
					final int currentFirstVisibleItem = topicExpandableListView
							.getFirstVisiblePosition();
					// Recomputing on state change as well as on onScroll lets the tabs settle on
					// the final position after a fling stops.
					setScrollViewState(currentFirstVisibleItem);
					if (SCROLL_STATE_FLING == scrollState) {
						// Image loading in the adapter is paused during a fling and resumed for
						// touch scrolling and idle.
						topicNewListAdapter.setCanImage(false);
					} else {
						topicNewListAdapter.setCanImage(true);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (null != topicNewListAdapter) {
					setScrollViewState(firstVisibleItem);
					setCarViewState(firstVisibleItem,visibleItemCount,totalItemCount);
				}
			}

		});
	}
	
	/**
	 * Shows the cart bar when the list moves down or reaches the end, and hides it when the list
	 * moves up.
	 */
	private void setCarViewState(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //滚动到底了
        final int lastVisibleItemPosition = topicExpandableListView.getLastVisiblePosition();
        if (lastVisibleItemPosition == totalItemCount - 1) {
            final View lastView = topicExpandableListView.getChildAt(visibleItemCount - 1);
            // The last item counts as reached only if its bottom fits inside the list, so a partly
            // shown footer does not force the bar to appear.
            if (lastView != null && lastView.getBottom() <= topicExpandableListView.getHeight()) {
                onScrollDown();
                return;
            }
        }

        // While the same item stays first, the direction comes from its top offset, and the change
        // must exceed mScrollThreshold; a top going from -10 to -40 means the content moved up, so
        // the bar hides.
        if (isSameRow(firstVisibleItem)) {
            final int newScrollY = getTopItemScrollY();
            final boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
            if (isSignificantDelta) {
                if (mLastScrollY > newScrollY) {
                    onScrollUp();
                } else {
                    onScrollDown();
                }
            }
            mLastScrollY = newScrollY;
        } else {
            // Once the first item changes, its index alone gives the direction, and both trackers
            // are reset for the new row.
            if (firstVisibleItem > mPreviousFirstVisibleItem) {
                onScrollUp();
            } else {
                onScrollDown();
            }

            mLastScrollY = getTopItemScrollY();
            mPreviousFirstVisibleItem = firstVisibleItem;
        }
    }
	private void onScrollDown() {
        if (carBottomView != null) {
            carBottomView.show();
        }
    }

    private void onScrollUp() {
        if (carBottomView != null) {
            carBottomView.hide();
        }
    }
    
    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    private int getTopItemScrollY() {
        if (topicExpandableListView == null || topicExpandableListView.getChildAt(0) == null)
            return 0;
        View topChild = topicExpandableListView.getChildAt(0);
        return topChild.getTop();
    }

	/**
	 * Does nothing until a topic has loaded, because the adapter and eventInfos are created only
	 * in onHttpSuccess.
	 */
	private void setScrollViewState(int firstVisibleItem) {
		if (headerView == null || topicNewListAdapter == null
				|| eventInfos == null) {
			return;
		}
		final int headerViewBottom = headerView.getBottom();
		if (null != topicScroll) {
			// The pinned strip stays hidden only while the header is the first row and its bottom
			// is still more than topicScrollHeight below the list top.
			if (headerViewBottom > topicScrollHeight
					&& firstVisibleItem <= 0) {
				showTopicTab(false);
			} else {
				showTopicTab(true);
			}
			if (!tabclick) {
				// Skipped during a tab tap, so the programmatic jump is not overridden by the
				// sections passed on the way.
				int group = this.getGroupPosition(firstVisibleItem);
				if (selectIndex != group) {
					setTabLayoutParams(group);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (carBottomView != null) {
			// The cart bar stays hidden while the cart fragment's own view is open.
			if (carFragment != null && carFragment.isViewVisable()) {
    			carBottomView.setVisibility(View.GONE);
    		}else {
    			carBottomView.show();
    		}
		}
	}

	@Override
	public void onChanged() {
		if (topicNewListAdapter != null) {
			topicNewListAdapter.notifyDataSetChanged();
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
			// Clears any running show or hide animation before hiding, so the bar ends up GONE.
			carBottomView.clearAnimation();
			carBottomView.setAnimation(null);
			carBottomView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topic_new_back:
			backs();
			break;
		case R.id.topic_new_error:
			// Tapping the error view retries the same request.
			errorView.setVisibility(View.GONE);
			loadData();
			break;
		case R.id.topics_share:
			shareView = new ShareView(TopicNewActivity.this, "超市代购一小时达",
					HomeFactory.appConfig.getShare_text(), HomeFactory.appConfig.getShare_url(), null, "");
			shareView.setFlag(true);
			break;
		case R.id.topics_error:
			initData();
			break;
		case R.id.topic_new_more:
			Utils.fromWetResult(this, moreUrl);
			break;
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		// Runs for every request id, so any success clears the error view and the dialog.
		errorView.setVisibility(View.GONE);
		disDialog4LoadData();
		switch (requestId) {
		case 6088:
			// Only request id 6088 is handled, and only when the payload is a TopicInfo; anything
			// else leaves the page unchanged.
			if (object == null || !(object instanceof TopicInfo)) {
				break;
			}
			topicInfo = (TopicInfo) object;
			if (topicInfo != null) {
				eventInfos = topicInfo.getSections();
			}
			if (eventInfos == null) {
				eventInfos = new ArrayList<EventInfo>();
			}
			// Builds the two lists the adapter needs; sections without products still get an
			// entry, so indexes stay aligned.
			int size = eventInfos.size();
			images = new ArrayList<String>();
			eventProducts = new ArrayList<ArrayList<ProductDetailOtherBean>>();
			for (int i = 0; i < size; i++) {
				EventInfo eventInfo = eventInfos.get(i);
				images.add(eventInfo.getTitle_bg_img());
				eventProducts.add(eventInfo.getProducts());
			}
			// Colors are applied before the adapter and tabs are built, because the tab views are
			// created with selColor.
			setColor();
			topicNewListAdapter = new TopicNewListAdapter(this, images, eventProducts, this);
			topicExpandableListView.setAdapter(topicNewListAdapter);
			groupCount = topicNewListAdapter.getGroupCount();
			groupPositions = new ArrayList<Integer>();
			// Starts at 1 because the header view takes flat position 0; each group adds its
			// children plus its own row.
			int groupPosition = 1;
			for (int i = 0; i < groupCount; i++) {
				// Every group is expanded once here, and the listener below returns true so
				// tapping a section title never collapses it.
				topicExpandableListView.expandGroup(i);
				groupPosition = groupPosition + topicNewListAdapter.getChildrenCount(i) + 1;
				groupPositions.add(groupPosition);
			}
			
			topicExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					
					return true;
				}
			});
			addTabView();
			BitmapUtil.setImageBitmap(image4Banner,
					topicInfo.getTopic_banner(), R.drawable.topic_header_img);
			moreUrl = topicInfo.getMore_scheme_url();
			footerView.setVisibility(View.VISIBLE);
			text4MoreUrl.setVisibility(View.VISIBLE);
			// With no URL the footer text is INVISIBLE rather than GONE, so its space stays
			// reserved; its text and colors are set anyway.
			if (StringUtil.isEmptyString(moreUrl)) {
				text4MoreUrl.setText("超市配送一小时达");
				text4MoreUrl.setVisibility(View.INVISIBLE);
				text4MoreUrl.setBgColor(Color.TRANSPARENT);
				text4MoreUrl.setTextColor(Color.rgb(154, 154, 154));
			}
			break;
		}
	}
	
	private void setColor() {
		// An invalid or missing color throws and skips every later step, so if the background
		// color fails to parse, the line and footer colors keep their previous values.
		try {
			bgColor = Color.parseColor(topicInfo.getTopic_bg_color());
			selColor = Color.parseColor(topicInfo.getTopic_sel_color());
			scrollTopLine.setBackgroundColor(selColor);
			scrollBottomLine.setBackgroundColor(selColor);
			topicExpandableListView.setBackgroundColor(bgColor);
			text4MoreUrl.setBgColor(Color.parseColor(topicInfo
					.getMore_bg_color()));
			text4MoreUrl.setTextColor(Color.parseColor(topicInfo
					.getMore_title_color()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// The error view stays visible until it is tapped, which hides it and reloads.
		errorView.setVisibility(View.VISIBLE);
		disDialog4LoadData();
		if (object != null) {
			ToastUtil.showToast(getApplicationContext(), object.toString());
		}
	}

	@Override
	public void backs() {
		// While the share view is open, back closes it instead of leaving the page.
		if (shareBack && shareView != null) {
			shareView.destroyView();
		} else {
			super.backs();
		}
	}


	@Override
	public void productClick(int position, ProductDetailOtherBean product) {
		if (product != null) {
			String storeName ="";
			if(IndexSupermarketFragment.mStore != null){
				storeName = IndexSupermarketFragment.mStore.getStore_name();
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			String productName = product.getName();
			map.put("商品名称", productName);
			TCAgent.onEvent(TopicNewActivity.this, "普通专题详情", storeName, map);
			String url = product.getUrl();
			// A product with its own URL opens that URL; otherwise the native product page gets
			// the store and product ids parsed to ints plus the displayed name, image, price,
			// sold-out flag and count.
			if (!StringUtil.isEmptyString(url)) {
				Utils.fromWetResult(this, url);
			} else {
				Intent intent = new Intent(this, ProductDetailsActivity.class);
				intent.putExtra(HttpStringConstant.StoreId,
						StringUtil.str2Int(storeId));
				intent.putExtra(HttpStringConstant.ProductId,
						StringUtil.str2Int(product.getProduct_id()));
				intent.putExtra(HttpStringConstant.ProductName,
						product.getName());
				intent.putExtra(HttpStringConstant.ProductImg,
						product.getImage());
				intent.putExtra(HttpStringConstant.Price, product.getPrice());
				intent.putExtra(HttpStringConstant.SOLD_OUT, product.getSold_out());
				intent.putExtra(HttpStringConstant.Qty, product.getNum());
				startActivity(intent);
			}
		}
	}

	@Override
	public void carClick(ImageView imageView, int position,
			ProductDetailOtherBean product, TextView numText) {
		// Sold-out products carry "1" in sold_out; they show a toast and leave the cart untouched.
		if (StringUtil.equals("1", product.getSold_out())) {
			ToastUtil.showToast(this, "该商品已抢光");
		} else {
			boolean isAdd = showPathAnimation(product.getImage(), imageView,
					product.getProduct_id());
			// The count and cart are changed only when showPathAnimation reports the item as
			// added.
			if (isAdd) {
				// The local count is incremented first so the cart entry and the badge both get
				// the new quantity.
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
				String storeName ="";
				if(IndexSupermarketFragment.mStore != null){
					storeName = IndexSupermarketFragment.mStore.getStore_name();
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				String productName = product.getName();
				map.put("商品名称", productName);
				TCAgent.onEvent(TopicNewActivity.this, "普通专题购买", storeName, map);
				// The first time the badge appears it slides up from the bottom; after that it
				// pulses on each add.
				if (numText.getVisibility() == View.GONE) {
					numText.setVisibility(View.VISIBLE);
					NorrariaTranslateAnimationUtil
							.showFromBottom(numText, 0.3f, 300, null);
				} else {
					NorrariaScanleAnimationUtil.showToNormal(numText, 0.8f, 1.2f,
							0.8f, 1.2f, 300);
				}

			}
		}
		
	}
	
	private void initTopicsTab() {
		topicScroll = (TopicHScrollView) headerView.findViewById(R.id.topic_new_header_tab_scroll);
		topicLayout = (LinearLayout) headerView.findViewById(R.id.topic_new_header_tab_layout);
		// 底部滑动指示View
		selectTopicView = headerView.findViewById(R.id.topic_new_header_tab_select);
		selectTopicLayoutParams = (RelativeLayout.LayoutParams) selectTopicView.getLayoutParams();
		// Default tab sizes in pixels; addTabView replaces stepMargin, preMargin and leftMarginMax
		// when there are two or more sections.
		topicScrollHeight = DisplayUtil.dip2px(this, 97);
		initLeftMargin = DisplayUtil.dip2px(this, 0);
		stepMargin = DisplayUtil.dip2px(this, 75);
		preMargin = stepMargin / 4;
		leftMarginMax = NorrariaLifeActivity.screenWidth - stepMargin - preMargin;
		
		initTopicTop();
	}
	
	private void addTabView() {
		if (eventInfos == null) {
			topicScroll.setVisibility(View.GONE);
			topicScrollTop.setVisibility(View.GONE);
			return;
		}
		int size = eventInfos.size();
		if (size == 0) {
			topicScroll.setVisibility(View.GONE);
			topicScrollTop.setVisibility(View.GONE);
			return;
		}
		String storeName ="";
		if(IndexSupermarketFragment.mStore != null){
			storeName = IndexSupermarketFragment.mStore.getStore_name();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		String title = topicInfo.getTopic_title();
		if(StringUtil.isEmptyString(title)){
			title = eventInfos.get(0).getTitle();
		}
		map.put("专题名称", title);
		TCAgent.onEvent(TopicNewActivity.this, "普通专题页", storeName, map);
		// With a single section, both tab strips stay hidden and the section title becomes the
		// page title; since the tab views are never created, setTabLayoutParams returns early for
		// the rest of the page's life.
		if (size == 1) {
			// 如果只有一项,不显示Tab
			topicScroll.setVisibility(View.GONE);
			topicScrollTop.setVisibility(View.GONE);
			setNorrariaTitle(eventInfos.get(0).getTitle());
		} else {
			selectTopicView.setBackgroundColor(selColor);
			setNorrariaTitle(topicInfo.getTopic_title());
			// Tabs are at least 80dp wide and widen to fill the screen when few; at 3 px/dp on a
			// 1080 px screen, 3 sections give 360 px tabs and a max margin of 1080 - 360 - 120 =
			// 600, while 6 sections give 240 px tabs and a max margin of 760.
			stepMargin = DisplayUtil.dip2px(this, 80);
			int tempMargin = NorrariaLifeActivity.screenWidth / size;
			if (tempMargin > stepMargin) {
				stepMargin = tempMargin;
			}
			preMargin = stepMargin / 3;
			leftMarginMax = NorrariaLifeActivity.screenWidth - stepMargin
					- preMargin;
			topicScroll.setVisibility(View.VISIBLE);
			selectTopicLayoutParams.leftMargin = 0;
			selectTopicLayoutParams.width = stepMargin;
			selectTopicView.setLayoutParams(selectTopicLayoutParams);
			selectIndex = 0;
			topicNewTabView = new TopicNewTabView(eventInfos, topicLayout,
					stepMargin, this, this,selColor);
			addTabViewTop();
		}
	}


	@Override
	public boolean tabClick(final int position) {
		// Must come first, because it sets selectIndex, which picks the scroll target below.
		setTabLayoutParams(position);
		int positionScroll = 1;
		if(selectIndex > 0){
			// Jumps to the row of the tapped group (tab 1 with [5, 8] scrolls to position 5), or
			// to position 1 for the first tab.
			positionScroll = groupPositions.get(selectIndex - 1);
		}
		tabclick = true;
		// Places the section row one pixel above topicScrollHeight from the top, so it sits just
		// under the pinned strip.
		topicExpandableListView.setSelectionFromTop(positionScroll, topicScrollHeight - 1);
		// Reapplies the pinned strip's selection and indicator margin after the jump's scroll
		// events have run.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				topicNewTabViewTop.selectTab(position);
				selectTopicTopLayoutParams.leftMargin = selectTopicLayoutParams.leftMargin;
				selectTopicTop.setLayoutParams(selectTopicTopLayoutParams);
			}
		}, 30);
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				tabclick = false;
			}
		}, 200);
		return true;
	}
	
	/**
	 * Maps a first visible position to a section; with [5, 8], positions 0 to 3 give 0 and 4 or
	 * more give 1; with no groups it returns -1.
	 */
	public int getGroupPosition(int firstVisibleItem){
		for(int i = 0;i < groupCount; i++){
			int groupPosition =  groupPositions.get(i);
			if(firstVisibleItem < groupPosition - 1){
				return i;
			}
		}
		return groupCount - 1;
	}
	
	private void setTabLayoutParams(int position) {
		if (topicNewTabView == null || topicNewTabViewTop == null) {
			return;
		}
		topicNewTabView.selectTab(position);
		topicNewTabViewTop.selectTab(position);
		selectIndex = position;
		// With 6 tabs of 240 px and a max margin of 760, tab 4 has margin 960, so the strips
		// scroll to 200 and the indicator lands at 760 on screen.
		int leftMargin = initLeftMargin + stepMargin * position;
		int scrollX = topicScroll.getScrollX();
		int scrollXeng = leftMargin - leftMarginMax;
		if (leftMargin > leftMarginMax && scrollX < scrollXeng) {
			topicScroll.scrollTo(scrollXeng, 0);
			topicScrollTop.scrollTo(scrollXeng, 0);
		}
		// Scrolling back to tab 1 (margin 240) from offset 200 moves the strips to 160, leaving 80
		// px of the previous tab visible.
		if (scrollX > leftMargin - preMargin) {
			topicScroll.scrollTo(leftMargin - preMargin, 0);
			topicScrollTop.scrollTo(leftMargin - preMargin, 0);
		}
		// Both indicators get the same margin, so whichever strip is visible shows the same
		// selection.
		selectTopicTopLayoutParams.leftMargin = leftMargin;
		selectTopicTop.setLayoutParams(selectTopicTopLayoutParams);
		selectTopicLayoutParams.leftMargin = leftMargin;
		selectTopicView.setLayoutParams(selectTopicLayoutParams);
	}
	
	private void initTopicTop() {
		scrollTopLine = (View) findViewById(R.id.topic_new_top_scroll_top_line);
		scrollBottomLine = (View) findViewById(R.id.topic_new_top_scroll_bottom_line);
		topicScrollTop = (TopicHScrollView) findViewById(R.id.topic_new_top_scroll);
		topicLayoutTop = (LinearLayout) findViewById(R.id.topic_new_top_layout);
		selectTopicTop = findViewById(R.id.topic_new_top_select);
		selectTopicTopLayoutParams = (RelativeLayout.LayoutParams) selectTopicTop
				.getLayoutParams();
		// The pinned strip starts hidden and is revealed by showTopicTab once the header scrolls
		// up.
		topicScrollTop.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Mirrors the header strip's indicator and tabs into the pinned strip with the same width and
	 * color.
	 */
	private void addTabViewTop() {
		selectTopicTop.setBackgroundColor(selColor);
		selectTopicTopLayoutParams.leftMargin = 0;
		selectTopicTopLayoutParams.width = stepMargin;
		selectTopicTop.setLayoutParams(selectTopicTopLayoutParams);
		topicNewTabViewTop = new TopicNewTabView(eventInfos, topicLayoutTop,
				stepMargin, this, this,selColor);
	}
	
	/**
	 * When switching strips, the one being revealed takes the scroll offset of the one being
	 * hidden, so the tabs do not jump; the title view appears together with the pinned strip and
	 * the back button gives way to it.
	 */
	public void showTopicTab(boolean showTop) {
		final int x = topicScroll.getScrollX();
        final int xTop = topicScrollTop.getScrollX();
		if (showTop) {
			if (topicScrollTop.getVisibility() != View.VISIBLE) {
				if (xTop != x) {
					topicScrollTop.scrollTo(x, 0);
				}
				titleView.setVisibility(View.VISIBLE);
				backView.setVisibility(View.INVISIBLE);
				// The pinned strip becomes visible only when there are two or more sections,
				// matching addTabView.
				if(eventInfos != null && eventInfos.size() > 1){
					topicScrollTop.setVisibility(View.VISIBLE);
				}
			} else {
				if (xTop != x) {
					topicScroll.scrollTo(xTop, 0);
				}
			}

		} else {
			if (titleView.getVisibility() == View.VISIBLE) {
				titleView.setVisibility(View.INVISIBLE);
				backView.setVisibility(View.VISIBLE);
			}
			if (topicScrollTop.getVisibility() == View.VISIBLE) {
				if (xTop != x) {
					topicScroll.scrollTo(xTop, 0);
				}
				topicScrollTop.setVisibility(View.INVISIBLE);
			} else {
				if (xTop != x) {
					topicScrollTop.scrollTo(x, 0);
				}
			}
		}
	}


}
