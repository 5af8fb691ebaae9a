/*
 * Shows one event of a topic as a page: a banner header, an optional description, a product list
 * and a footer that leads to the next page. Data comes either from the EventInfo handed to
 * newFragment or from a TopicFactory request, whose reply reaches onHttpSuccess and reruns
 * setBanner, setDes and setProductView. Product taps, cart taps and the pull past the list end are
 * passed to the host activity when it is a TopicsActivity. initView must run before initData,
 * because initData fills views that initView looks up and adds to the list.
 */
package com.norraria.lelailife.topic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.PagerAdapter4Images;
import com.norraria.lelailife.entity.Banner;
import com.norraria.lelailife.entity.ProductDetailOtherBean;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.customview.CarBottomView;
import com.norraria.lelailife.ui.customview.ScrollDirectionListener;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.Utils;

import java.util.ArrayList;

public class TopicFragment extends NorrariaFragment implements
		TopicProductClickListener.TopicClickListener, View.OnClickListener,
		UIRequestDataCallBack, PullToRefreshBase.PullAction,
		PagerAdapter4Images.PagerClickListener {
	private Activity mActivity;
	private TopicFactory topicFactory;
	EventInfo eventInfo;
	private String storeId;
	private CarBottomView carView;
	private TopicEventInfo topicEventInfo;
	ArrayList<ProductDetailOtherBean> products;
	BaseAdapter topicListAdapter;
	private String moreUrl;
	private ViewPager viewPager;
	private TextView nextText;
	private View moreView,nextImage;
	private GridView gridView;
	private View headerView;
	private View bottomView;
	/**
	 * Position of this page among pagerSize pages. The last page (index == pagerSize - 1) and the
	 * single-page case switch the pull mode and hide the next-page hint.
	 */
	private int index;
	private int pagerSize;
	private View emptyView;
	private int dotWidth;
	private RelativeLayout.LayoutParams dotLayoutParams;
	private PagerAdapter4Images pagerAdapter4Images;
	private DotGridAdapter dotGridAdapter;
	private ArrayList<Banner> banners;
	/**
	 * Set when attachCar runs before the list exists, so that onCreateView can finish the attach
	 * once the views are built.
	 */
	boolean requestAttachCar = false;
	/**
	 * Serves as both the banner auto-turn interval and the quiet time after a user swipe.
	 * onCreateView replaces it with the value from the app config.
	 */
	private long turnMarginTime = 10 * 1000;
	/**
	 * Every ViewPager callback stamps this time, so the auto turn waits after any user
	 * interaction.
	 */
	private long lastTurnTime;// 上次跳转时间
	private View bannerView;

	private View view4Des;
	private TextView desText;
	private View errorView;

	private Dialog dialog4Info;

	PullToRefreshListView pullListView;

	private ListView listView;

	/**
	 * Values are written straight into fields. They must be in place before the view is created,
	 * because initView and initData read them.
	 */
	public static TopicFragment newFragment(String storeId,
			CarBottomView carView, EventInfo eventInfo, int pagerSize, int index) {
		TopicFragment fragment = new TopicFragment();
		fragment.storeId = storeId;
		fragment.carView = carView;
		fragment.eventInfo = eventInfo;
		fragment.pagerSize = pagerSize;
		fragment.index = index;
		return fragment;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 6070 advances the banner. It reschedules itself before any checks, so the
			// loop keeps running even when this tick is skipped.
			switch (msg.what) {
			case 6070:
				handler.sendEmptyMessageDelayed(6070,
						turnMarginTime);

				long nowTime = System.currentTimeMillis();
				// A swipe or scroll within the last turnMarginTime has reset lastTurnTime, so this
				// tick does nothing.
				if (nowTime - lastTurnTime < turnMarginTime) {
					return;
				}
				// 刷新Banner视图
				if (viewPager != null && viewPager.getAdapter() != null) {
					int size = viewPager.getAdapter().getCount();
					if (size == 0) {
						return;
					}
					int nowPager = viewPager.getCurrentItem();
					nowPager++;
					// Wraps to the first page: with 3 pages, item 2 advances to 0.
					if (nowPager >= size) {
						nowPager = 0;
					}
					viewPager.setCurrentItem(nowPager);
				}
				;
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		// One dp in pixels. pullSroll uses it as the least pull distance that counts as a move to
		// the next page.
		scroll = DisplayUtil.dip2px(mActivity, 1);
		mView = inflater.inflate(R.layout.fragment_topic, null);
		topicFactory = new TopicFactory(this);

		initView();
		initData();
		// ad_show_time is read as seconds, so 2.5 gives 2500 ms. A result of 0 falls back to 10 s.
		turnMarginTime = (long) (1000.0 * HomeFactory.appConfig.getAd_show_time());
		if (turnMarginTime == 0) {
			turnMarginTime = 10 * 1000;
		}
		// attachCar may have been called before listView existed, so the deferred attach happens
		// now.
		if (requestAttachCar) {
			attachCar();
		}
		return mView;
	}

	@Override
	public void initView() {
		errorView = mView.findViewById(R.id.fragment_topic_error);
		errorView.setOnClickListener(this);
		pullListView = (PullToRefreshListView) mView
				.findViewById(R.id.topic_listview);
		pullListView.setPullAction(this);
		// Pull from the end is the default, and pullSroll turns that gesture into a move to the
		// next page. initBanner switches to pull from the start for single or last pages.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullListView.getRefreshableView().setFastScrollEnabled(false);
		listView = pullListView.getRefreshableView();
		emptyView = mView.findViewById(R.id.fragment_topic_empty);
		initPullToRefresh();
		initBanner();
	}

	@Override
	public void initData() {
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only a pull from the start reloads the data. A pull from the end is handled in
				// pullSroll instead.
				if (pullListView.isHeaderShown()) {
					refreshData();
				}
			}
		});
		setBanner();
		setDes();
		setProductView(true);
	}

	private void initBanner() {
		dotWidth = DisplayUtil.dip2px(mActivity, 10);
		headerView = mActivity.getLayoutInflater().inflate(
				R.layout.topic_banner, null);
		// Header and footer are added here, before setProductView sets the list adapter.
		listView.addHeaderView(headerView);
		bottomView = mActivity.getLayoutInflater().inflate(R.layout.list_bottom,
				null);
		listView.addFooterView(bottomView);
		nextText = (TextView) bottomView.findViewById(R.id.next_text);
		moreView = bottomView.findViewById(R.id.more_text);
		moreView.setOnClickListener(this);
		nextImage = bottomView.findViewById(R.id.next_icon);
		// The footer stays hidden until setProductView finds products.
		bottomView.setVisibility(View.GONE);
		// 只有一页时只能下拉刷新
		if (pagerSize <= 1) {
			nextText.setText("到底啦");
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			nextImage.setVisibility(View.GONE);
		}
		// 如果是最后一个则可以向下拉
		if (index == pagerSize - 1) {
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			nextText.setText("到底啦");
			nextImage.setVisibility(View.GONE);
		}
		viewPager = (ViewPager) headerView.findViewById(R.id.topic_viewpager);
		bannerView = headerView.findViewById(R.id.topic_viewpager_views);
		RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) viewPager
				.getLayoutParams();
		pagerLayoutParams.width = NorrariaLifeActivity.screenWidth;
		// Keeps the banner at a 640:200 ratio: a screen 1080 px wide gives 1080 * 200 / 640 = 337
		// px.
		pagerLayoutParams.height = NorrariaLifeActivity.screenWidth * 200 / 640;
		viewPager.setLayoutParams(pagerLayoutParams);
		gridView = (GridView) headerView.findViewById(R.id.topic_viewpager_dots);
		dotLayoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				dotGridAdapter.setSelectPosition(position);
				lastTurnTime = System.currentTimeMillis();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				lastTurnTime = System.currentTimeMillis();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				lastTurnTime = System.currentTimeMillis();
			}
		});
		desText = (TextView) headerView.findViewById(R.id.topic_info_text);
		view4Des = headerView.findViewById(R.id.topic_info_view);
		headerView.findViewById(R.id.topic_info_more).setOnClickListener(this);
	}

	private void setBanner() {
		// Builds at most one banner, from the event's image and link. Without an image the whole
		// banner area is hidden.
		banners = new ArrayList<Banner>();
		if (eventInfo != null) {
			if (!StringUtil.isEmptyString(eventInfo.getBanner_img())) {
				Banner banner = new Banner();
				banner.setImageUrl(eventInfo.getBanner_img());
				banner.setUrl(eventInfo.getBanner_url());
				banners.add(banner);
				bannerView.setVisibility(View.VISIBLE);
				pagerAdapter4Images = new PagerAdapter4Images(mActivity, banners);
				pagerAdapter4Images.setDefaultImage(-1);
				pagerAdapter4Images.setFlag(true);
				pagerAdapter4Images.setmPagerClickListener(this);
				viewPager.setAdapter(pagerAdapter4Images);
				int size = banners.size();
				// The dot strip is 10 dp wide per banner, with one column for each, so one banner
				// gives a 10 dp strip.
				dotLayoutParams.width = dotWidth * size;
				gridView.setLayoutParams(dotLayoutParams);
				dotGridAdapter = new DotGridAdapter(mActivity, size);
				gridView.setNumColumns(size);
				gridView.setAdapter(dotGridAdapter);
			} else {
				bannerView.setVisibility(View.GONE);
			}
		} else {
			bannerView.setVisibility(View.GONE);
		}
	}

	/**
	 * The pager position indexes banners directly. A banner with an empty link does nothing on
	 * tap.
	 */
	public void onPagerClick(int pager) {
		if (banners == null || banners.size() == 0) {
			return;
		}
		Banner info = banners.get(pager);
		if (info != null && !TextUtils.isEmpty(info.getUrl())) {
			Utils.fromWetResult(getActivity(), info.getUrl());
		}
	}

	private void setDes() {
		if (eventInfo != null
				&& !StringUtil.isEmptyString(eventInfo.getEvent_desc())) {
			view4Des.setVisibility(View.VISIBLE);
			desText.setText(eventInfo.getEvent_desc());
		} else {
			view4Des.setVisibility(View.GONE);
		}
	}

	private void setProductView(boolean first) {
		// products is replaced only when the event carries a non-empty list. Otherwise the
		// previous value stays.
		if (eventInfo != null && eventInfo.getProducts() != null
				&& eventInfo.getProducts().size() > 0) {
			products = eventInfo.getProducts();
		}
		// A value of "3" selects TopicListAdapter. Any other value, including the default "2" when
		// there is no event, selects Topic2ListAdapter.
		String showType = "2";
		if (eventInfo != null) {
			moreUrl = eventInfo.getUrl();
			showType = eventInfo.getOne_line_product();
		}
		// The more link shows only when the event has a url. INVISIBLE keeps its space in the
		// footer.
		if (StringUtil.isEmptyString(moreUrl)) {
			moreView.setVisibility(View.INVISIBLE);
		} else {
			moreView.setVisibility(View.VISIBLE);
		}
		if (StringUtil.equals("3", showType)) {
			topicListAdapter = new TopicListAdapter(mActivity, products, this);
		} else {
			topicListAdapter = new Topic2ListAdapter(mActivity, products, this);
		}
		listView.setAdapter(topicListAdapter);
		// On first display with no products, the data is fetched and the empty state is skipped.
		// The reply calls this method with first false, so it never requests again.
		if (eventInfo != null && (products == null || products.size() == 0)
				&& first) {
			refreshData();
			return;
		}
		// With no products, the empty view replaces the footer.
		if (products == null || products.size() == 0) {
			bottomView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			// 只有一页或最后一页时隐藏下一页提示
			if (pagerSize == 1 || index == pagerSize - 1) {
				nextText.setVisibility(View.GONE);
				nextImage.setVisibility(View.GONE);
			}
		} else {
			emptyView.setVisibility(View.GONE);
			bottomView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refreshData() {
		// Without an event there is nothing to request, so only the refresh indicator is stopped.
		if (eventInfo == null) {
			pullListView.onRefreshComplete();
			return;
		}
		if (topicFactory == null) {
			topicFactory = new TopicFactory(this);
		}
		// Requests the event's products. onHttpSuccess treats request id 6088 as the
		// TopicEventInfo reply.
		topicFactory.getTopicEventInfo(storeId, eventInfo.getEvent_id(), "1",
				1, 0);
	}

	private void initPullToRefresh() {
		// Start labels drive the visible pull-to-refresh. End labels and their drawable are
		// blanked, so a pull from the end shows no refresh text or icon.
		ILoadingLayout startLabels = pullListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("更新中...");
		startLabels.setReleaseLabel("松开刷新...");
		startLabels.setLastUpdatedLabel("超市配送一小时达");
		ILoadingLayout endLabels = pullListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("");
		endLabels.setReleaseLabel("");
		endLabels.setLastUpdatedLabel("");
		endLabels.setLoadingDrawable(null);
	}

	@Override
	public void productClick(int position, ProductDetailOtherBean product) {
		// Taps are forwarded only when the host is a TopicsActivity. Under any other host they are
		// ignored.
		if (mActivity instanceof TopicsActivity) {
			((TopicsActivity) mActivity).productClick(product);
		}
	}

	@Override
	public void carClick(ImageView imageView, int position,
			ProductDetailOtherBean product, TextView numText) {
		if (mActivity instanceof TopicsActivity) {
			((TopicsActivity) mActivity).carClick(imageView, product, numText);
		}
	}

	public void attachCar() {
		// Needs both the shared cart view and the list. If either is missing, the flag defers the
		// attach to onCreateView.
		if (carView != null && listView != null) {
			carView.attachToListView(listView, new ScrollDirectionListener() {

				@Override
				public void onStartScroll(AbsListView arg0, int arg1, int arg2,
						int arg3) {
				}

				@Override
				public void onScrollUp() {
				}

				@Override
				public void onScrollDown() {
				}
			});
			carView.show();
			requestAttachCar = false;
		} else {
			requestAttachCar = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_snap_confirm:
			hideInfo();
			break;
		case R.id.more_text:
			Utils.fromWetResult(mActivity, moreUrl);
			break;
		case R.id.topic_info_more:
			showInfo("说明", eventInfo.getEvent_desc());
			break;
		// Tapping the error view hides it and retries the request.
		case R.id.fragment_topic_error:
			errorView.setVisibility(View.GONE);
			refreshData();
			break;

		default:
			break;
		}
	}

	public void showInfo(String title, String content) {
		// Empty content opens no dialog and leaves any open one as it is.
		if (StringUtil.isEmptyString(content)) {
			return;
		}
		// Dismisses any earlier dialog, so only one is open at a time.
		hideInfo();
		dialog4Info = new Dialog(mActivity, R.style.DialogStyle);
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.dialog_snap_info, null);
		dialog4Info.setContentView(view);
		TextView text4Title = (TextView) view.findViewById(R.id.dialog_snap_title);
		text4Title.setText(title);
		TextView text4Content = (TextView) view
				.findViewById(R.id.dialog_snap_content);
		// Literal "/r/n" and "/n" text and real newlines all become <br>, so Html.fromHtml keeps
		// the line breaks.
		if (content.contains("/r/n")) {
			content = content.replaceAll("/r/n", "<br>");
			content = content.replaceAll("/n", "<br>");
		}
		if (content.contains("/n")) {
			content = content.replaceAll("/n", "<br>");
		}
		if (content.contains("\n")) {
			content = content.replaceAll("\n", "<br>");
		}
		text4Content.setText(Html.fromHtml(content));
		// The confirm button routes to onClick, which calls hideInfo.
		view.findViewById(R.id.dialog_snap_confirm).setOnClickListener(this);
		dialog4Info.show();
	}

	private void hideInfo() {
		if (dialog4Info != null) {
			dialog4Info.dismiss();
			dialog4Info = null;
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		switch (requestId) {
		// Reply to the topic event request: it replaces eventInfo and rebuilds the banner,
		// description and list.
		case 6088:
			pullListView.onRefreshComplete();
			if (object != null && object instanceof TopicEventInfo) {
				topicEventInfo = (TopicEventInfo) object;
				eventInfo = topicEventInfo.getEvent_info();
				setBanner();
				setDes();
				setProductView(false);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// Any failure ends the refresh. The failure object's text, when present, is shown as a
		// toast.
		pullListView.onRefreshComplete();
		if (object != null) {
			ToastUtil.showToast(mActivity, object.toString());
		}
	}

	private int scroll = 0;
	/**
	 * Lets listBottomAction fire only once, until setToNext(false) clears this flag.
	 */
	private boolean toNext;
	/**
	 * Armed when the list cannot scroll further or a pull starts from rest. It is never cleared
	 * once set.
	 */
	private boolean canToNext;
	int bottomHeight;
	int listHeight;

	public void setToNext(boolean toNext) {
		this.toNext = toNext;
	}

	@Override
	public void pullSroll(int value) {
		// Called during a pull from the end, with the pull distance in value. A single page or the
		// last page has no next page to move to.
		if (pagerSize == 1 || index == pagerSize - 1) {
			return;
		}
		bottomHeight = bottomView.getBottom();
		listHeight = listView.getHeight();
		// A zero size means the list has not been laid out yet.
		if (bottomHeight == 0 || listHeight == 0) {
			return;
		}
		// The list content is shorter than the list itself, for example a footer bottom of 800 px
		// inside a 1200 px list.
		if (bottomHeight < listHeight) {
			canToNext = true;
		}
		if (value == 0 && !canToNext) {
			canToNext = true;
		}
		// Once armed, a pull longer than 1 dp ends the refresh indicator and asks the activity for
		// the next page.
		if (canToNext && value > scroll) {
			if (mActivity instanceof TopicsActivity) {
				pullListView.onRefreshComplete();
				if (!toNext) {
					toNext = true;
					((TopicsActivity) mActivity).listBottomAction();
				}
			}
		}
	}

	public void setListTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	/**
	 * Redraws the rows so any cart counts they show follow the change.
	 */
	public void carNumChanged() {
		if (listView != null && topicListAdapter != null) {
			topicListAdapter.notifyDataSetChanged();
		}
	}
}
