/*
 * Adds pull-down-to-refresh and pull-up-to-load-more to a ListView by inflating a header and a
 * footer into the parent RelativeLayout and hiding them with negative margins.
 * onInterceptTouchEvent records where a touch starts and passes horizontal drags to the children.
 * onTouchEvent turns vertical drags at either end of the list into content scrolling and header or
 * footer margin changes. The state field moves from normal to a request state while the view is
 * dragged far enough, becomes refreshing or loading on finger up, which calls the listener, and
 * returns to normal through setRefreshComplete or setLoadMoreComplete.
 */
package com.norraria.lelailife.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norraria.lelailife.R;
import com.norraria.lelailife.util.DisplayUtil;

/**
 * ListView with pull-down refresh and pull-up load-more; the header and footer
 * views are added to the parent RelativeLayout.
 */
public class PullRefreshListView extends ListView{
	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * The RelativeLayout that holds the header, the footer and this list as siblings; set by
	 * whichever add method succeeds first.
	 */
	private RelativeLayout parentLayout;
	/**header field*/
	private View headerView;
	private RelativeLayout.LayoutParams headerLayoutParams;
	/**
	 * Header height in pixels (60dp); its negative is the top margin that keeps the header hidden.
	 */
	private int headerViewHeight = 0;
	private boolean hasHeaderView = false;
	/**footer field*/
	private View footerView;
	private RelativeLayout.LayoutParams footerLayoutParams;
	private int footerViewHeight = 0;
	private boolean hasFooterView = false;

	// ListScroll Margin
	private RelativeLayout.LayoutParams layoutParams;

	/** 请求滚动 */
	private boolean requestScroll = true;

	/**
	 * Refresh and load-more exclude each other: the header path is skipped in StateLoadMore and
	 * the footer path in StateRefreshing, and the request states become active ones only on finger
	 * up.
	 */
	private final int StateNormal = 0;
	private final int StateRequestRefresh = 1;
	private final int StateRefreshing = 2;
	private final int StateRequestLoadMore = 3;
	private final int StateLoadMore = 4;
	private int state;

	/**
	 * Written on ACTION_DOWN in onInterceptTouchEvent and read by onTouchEvent; onTouchEvent
	 * resets it to 0 on ACTION_UP.
	 */
	private float mLastDownY = 0; // 滚动距离先置0
	private int mDistance = 0;
	/**
	 * A drag must exceed this many pixels before it counts as a pull.
	 */
	private int minDistance = 1;
	private PullRefreshListener mPullRefreshListener;
	/**用于显示/隐藏底部菜单的回调*/
	ListScrollListener mListScrollListener;

	/**记录Down事件时的X,Y坐标* 为了判断Down到Up中，X和Y谁占的比例大，从而决策应该执行谁方向的Move事件*/  
		
	private float downX, downY;

	public PullRefreshListView(Context context) {
		super(context);
		init();
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mContext = getContext();
		layoutInflater = LayoutInflater.from(mContext);
	}

	public interface PullRefreshListener {
		public void requestRefresh();
		public void requestLoadMore();
	}

	/**
	 * Does nothing unless the list is already attached to a RelativeLayout, so call it after
	 * layout inflation; once the header exists, later calls do nothing.
	 */
	public void addRefreshHeaderView() {
		if(headerView == null) {
			ViewParent viewParent = getParent();
			if(viewParent == null || !(viewParent instanceof RelativeLayout)) {
				return ;
			}
			parentLayout = (RelativeLayout) viewParent;

			headerView = layoutInflater.inflate(R.layout.pull_refresh_list_header, null);
			parentLayout.addView(headerView);
			headerLayoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
			// 隐藏headerView
			headerViewHeight = DisplayUtil.dip2px(mContext, 60F);
			headerLayoutParams.topMargin = -headerViewHeight;
			headerView.setLayoutParams(headerLayoutParams);
			hasHeaderView = true;

			// Keeps the list's own params so that listScrollUp can later set and clear its top and
			// bottom margins.
			if(layoutParams == null) {
				layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			}
		}
	}

	public void addRefreshFooterView() {
		if(footerView == null) {
			ViewParent viewParent = getParent();
			if(viewParent == null || !(viewParent instanceof RelativeLayout)) {
				return ;
			}
			parentLayout = (RelativeLayout) viewParent;

			footerView = layoutInflater.inflate(R.layout.pull_refresh_list_footer, null);
			parentLayout.addView(footerView);
			footerLayoutParams = (RelativeLayout.LayoutParams) footerView
					.getLayoutParams();
			// 隐藏footerView
			footerViewHeight = DisplayUtil.dip2px(mContext, 32F);
			footerLayoutParams.bottomMargin = -footerViewHeight;
			// -1 is RelativeLayout.TRUE, which pins the footer to the parent bottom so that its
			// negative bottom margin pushes it below the edge.
			footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			footerView.setLayoutParams(footerLayoutParams);
			hasFooterView = true;

			if(layoutParams == null) {
				layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastDownY = ev.getRawY();			
				downY = mLastDownY;  		
				downX = ev.getRawX();  
			break;
			case MotionEvent.ACTION_MOVE:
				float subX = Math.abs(ev.getRawX() - downX);  
				float subY = Math.abs(ev.getRawY() - downY);
				/**水平滑动距离大于垂直滑动距离，则判为横向滚动，不触发下拉刷新。*/  
				if(subX > subY){
					return false;
				}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Negative while the finger moves down. For example, a touch that went down at y
				// 400 and is now at 550 gives -150.
				mDistance = (int) (mLastDownY - event.getRawY()); // 持续移动过程中,获取Y轴移动的距离
				
				// A pull-down counts only when the first row is shown with its top exactly at the
				// list top.
				boolean atTop = mDistance < -minDistance
						&& getFirstVisiblePosition() == 0 // getFirstVisiblePosition()=0,说明视图可以看到第一row
						&& getChildAt(0) != null && getChildAt(0).getTop() == 0;
				boolean atFooter = mDistance > minDistance
						&& getAdapter() != null
						&& getLastVisiblePosition() == getAdapter().getCount() - 1;

				if (atTop) { // atTop
					listScrollTop(mDistance);
					return true;
				} else if (atFooter) { // atFoot
					View v = getChildAt(getChildCount() - 1);
					// Load-more starts only once the last row's bottom is fully inside the list.
					if (v != null && v.getBottom() <= getHeight()) {
						listScrollBottom(mDistance);
						return true;
					}
				}
			break;
			case MotionEvent.ACTION_UP:
				mLastDownY = 0;
				mDistance = 0;
				// scrollY is nonzero only after a pull has moved the content through listScrollTo.
				if (getScrollY() != 0) {
					listScrollUp();
					return true;
				}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void listScrollTop(int mDistance) {
		listScrollTo(mDistance);
		// 进行headerView的top偏移计算
		int topMargin = 0;
		if (hasHeaderView && mPullRefreshListener != null && state != StateLoadMore) {

			// With a 120px header, a 150px pull gives mDistance -150 and a topMargin of 150 - 120
			// = 30, which is past 0, so setStateTop asks for a refresh.
			topMargin = -mDistance - headerViewHeight;
			setStateTop(topMargin);
			// 当开始刷新的时候分0 ：1：2来设定，此处避免出现请求刷新重叠的情况
			if(state != StateRefreshing) {
				headerLayoutParams.topMargin = topMargin;
				headerView.setLayoutParams(headerLayoutParams);
			}
		}
	}

	/**
	 * Switches only between normal and request-refresh, so a refresh or load already running is
	 * left unchanged.
	 */
	private void setStateTop(int topMargin) {
		if (topMargin > 0) {
			if (state == StateNormal) {
				state = StateRequestRefresh; // 请求刷新
			}
		} else {
			if (state == StateRequestRefresh) {
				state = StateNormal;
			}
		}
	}

	private void listScrollBottom(int mDistance) {
		listScrollTo(mDistance);
		// 进行footerView的bottom偏移计算
		int bottomMargin = 0;
		if (hasFooterView && mPullRefreshListener != null && state != StateRefreshing) {

			// With a 64px footer, an 80px pull-up gives a bottomMargin of 16, which is above 0, so
			// a load-more is requested.
			bottomMargin = mDistance - footerViewHeight;
			setStateBottom(bottomMargin);
			if(state != StateLoadMore) {
				footerLayoutParams.bottomMargin = bottomMargin;
				footerView.setLayoutParams(footerLayoutParams);
			}
		}
	}

	private void setStateBottom(int bottomMargin) {
		if (bottomMargin > 0) {
			if (state == StateNormal) {
				state = StateRequestLoadMore;
			}
		} else {
			if (state == StateRequestLoadMore) {
				state = StateNormal;
			}
		}
	}

	public void setRequestScroll(boolean requestScroll) {
		this.requestScroll = requestScroll;
	}

	/**
	 * Moves the content only while requestScroll is true; the header and footer margins follow the
	 * drag either way.
	 */
	private void listScrollTo(int mDistance2) {
		if (requestScroll) {
			scrollTo(0, mDistance2);
		}
	}

	/**
	 * Resets the content scroll first, then acts on the state that the drag left behind.
	 */
	private void listScrollUp() {
		listScrollTo(0);

		switch (state) {
			case StateNormal:
				if (headerLayoutParams != null) {
					headerLayoutParams.topMargin = -headerViewHeight;
					headerView.setLayoutParams(headerLayoutParams);
				}
				if (footerLayoutParams != null) {
					footerLayoutParams.bottomMargin = -footerViewHeight;
					footerView.setLayoutParams(footerLayoutParams);
				}
				if (layoutParams != null) {
					layoutParams.topMargin = 0;
					layoutParams.bottomMargin = 0;
					setLayoutParams(layoutParams);
				}
			break;
			// Reached only with a listener set, because setStateTop is called only inside the
			// listener check in listScrollTop.
			case StateRequestRefresh:
				headerLayoutParams.topMargin = 0;
				headerView.setLayoutParams(headerLayoutParams);

				state = StateRefreshing;
				mPullRefreshListener.requestRefresh();

				// Moves the list down by the header height so that the shown header keeps its own
				// space during the refresh.
				layoutParams.topMargin = headerViewHeight;
				setLayoutParams(layoutParams);
			break;
			case StateRequestLoadMore:
				footerLayoutParams.bottomMargin = 0;
				footerView.setLayoutParams(footerLayoutParams);

				state = StateLoadMore;
				mPullRefreshListener.requestLoadMore();

				layoutParams.bottomMargin = footerViewHeight;
				setLayoutParams(layoutParams);

				setSelection(Integer.MAX_VALUE);
			break;
			// While a refresh or load is running, a finger up only resets the scroll; the margins
			// stay until a complete method is called.
			case StateRefreshing:
			case StateLoadMore:
			break;
		}
	}

	public interface ListScrollListener {
		public void showBottomTab();
		public void hideBottomTab();
	}

	public void setListScrollListener(ListScrollListener lsListener) {
		this.mListScrollListener = lsListener;
	}
	public void setPullRefreshListener(PullRefreshListener plListener) {
		this.mPullRefreshListener = plListener;
	}

	/**
	 * Setting the state to normal first makes listScrollUp hide both header and footer and clear
	 * the list margins; setLoadMoreComplete does exactly the same.
	 */
	public void setRefreshComplete() {
		state = StateNormal;
		listScrollUp();
	}
	public void setLoadMoreComplete() {
		state = StateNormal;
		listScrollUp();
	}

}
