// Stand-in for the PullToRefresh library (com.handmark, app's fork; not served by Maven Central):
// a small working replacement. A vertical layout holds a header, the refreshable view and a
// footer; the header and footer sit outside the visible area and are scrolled in when the user
// pulls down at the top or up at the end. Released past the header's height, the view refreshes
// and calls its OnRefreshListener; onRefreshComplete scrolls back. The fork's hooks are kept:
// isHeaderShown (the refresh came from the start), PullAction.pullSroll (each pull distance,
// negative at the start, positive at the end) and PullStateChange (pull state changes, finger up).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this != PULL_FROM_END;
		}

		boolean allowsEnd() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The fork's hook: told every pull distance (negative for the header, positive for the footer). */
	public interface PullAction {
		void pullSroll(int value);
	}

	/** The fork's hook: told when the pull state changes (with the pulled share of the header) and when the finger lifts. */
	public interface PullStateChange {
		void OnPullStateChanged(float scale);

		void OnPullUp();
	}

	private static final int IDLE = 0;
	private static final int PULLING = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** The view moves by half the finger's way. */
	private static final float RESISTANCE = 2f;

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int loadingHeight;
	private final int touchSlop;
	private boolean built;

	private Mode mode = Mode.PULL_FROM_START;
	private int state = IDLE;
	/** True while the current pull or refresh is from the start (the header shows). */
	private boolean fromStart;
	private boolean dragging;
	private float downY;
	private float startY;

	private OnRefreshListener<T> onRefreshListener;
	private PullAction pullAction;
	private PullStateChange pullStateChange;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		loadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context, true);
		footer = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
		// The header and footer lie just outside the visible area.
		setPadding(0, -loadingHeight, 0, -loadingHeight);
		built = true;
	}

	/** Makes the inner view; attrs are the layout's attributes of this view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Children named in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!built) {
			super.addView(child, index, params);
			return;
		}
		addViewToRefreshable(child, params);
	}

	private void addViewToRefreshable(View child, ViewGroup.LayoutParams params) {
		if (!(refreshableView instanceof ViewGroup)) {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
		}
		((ViewGroup) refreshableView).addView(child, params);
	}

	/** Puts the view just after the refreshable view, sharing its space (e.g. an empty view). */
	protected void addBesideRefreshableView(View view) {
		super.addView(view, indexOfChild(refreshableView) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setPullAction(PullAction pullAction) {
		this.pullAction = pullAction;
	}

	public void setPullStateChange(PullStateChange pullStateChange) {
		this.pullStateChange = pullStateChange;
	}

	/** The texts of the header (includeStart) or else of the footer: the app asks for one at a time. */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return includeStart ? header : footer;
	}

	/** True while the header is out, that is, the current pull or refresh came from the start. */
	public boolean isHeaderShown() {
		return state != IDLE && fromStart;
	}

	/** Shows the header (the footer if the mode has no start) refreshing and calls the listener. */
	public void setRefreshing() {
		if (state != REFRESHING) {
			startRefreshing(mode.allowsStart());
		}
	}

	public void onRefreshComplete() {
		if (state != IDLE) {
			reset();
		}
	}

	private void startRefreshing(boolean start) {
		fromStart = start;
		state = REFRESHING;
		(start ? header : footer).showRefreshing();
		setPullScroll(start ? -loadingHeight : loadingHeight);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	private void reset() {
		state = IDLE;
		dragging = false;
		header.showPull();
		footer.showPull();
		setPullScroll(0);
	}

	private void setPullScroll(int value) {
		scrollTo(0, value);
		if (pullAction != null) {
			pullAction.pullSroll(value);
		}
	}

	/** Starts a pull when the finger has moved past the slop in a direction the mode and the view allow. */
	private boolean checkStartOfPull(float y) {
		if (state == REFRESHING) {
			return false;
		}
		float dy = y - downY;
		if (Math.abs(dy) <= touchSlop) {
			return false;
		}
		if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
			fromStart = true;
		} else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
			fromStart = false;
		} else {
			return false;
		}
		dragging = true;
		startY = y;
		state = PULLING;
		(fromStart ? header : footer).showPull();
		setPullScroll(0);
		if (pullStateChange != null) {
			pullStateChange.OnPullStateChanged(0f);
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				dragging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				return dragging || checkStartOfPull(event.getY());
			default:
				return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				// Takes the gesture only when a pull could follow (e.g. an empty list).
				return state != REFRESHING && ((mode.allowsStart() && isReadyForPullStart())
						|| (mode.allowsEnd() && isReadyForPullEnd()));
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					return checkStartOfPull(event.getY());
				}
				pullTo(event.getY());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					return false;
				}
				dragging = false;
				if (pullStateChange != null) {
					pullStateChange.OnPullUp();
				}
				if (state == RELEASE) {
					startRefreshing(fromStart);
				} else {
					reset();
				}
				return true;
			default:
				return dragging;
		}
	}

	private void pullTo(float y) {
		float way = (y - startY) / RESISTANCE;
		int value = fromStart ? Math.round(Math.min(0f, -way)) : Math.round(Math.max(0f, -way));
		setPullScroll(value);
		int newState = Math.abs(value) >= loadingHeight ? RELEASE : PULLING;
		if (newState != state) {
			state = newState;
			LoadingLayout layout = fromStart ? header : footer;
			if (state == RELEASE) {
				layout.showRelease();
			} else {
				layout.showPull();
			}
			if (pullStateChange != null) {
				pullStateChange.OnPullStateChanged(Math.abs(value) / (float) loadingHeight);
			}
		}
	}
}
