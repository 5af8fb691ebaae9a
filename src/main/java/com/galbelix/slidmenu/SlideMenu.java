/*
 * Lays out two children side by side and moves them together by one horizontal offset. That offset
 * is the content's distance from its rest position, kept between 0 and the menu's width. open,
 * close and the end of a finger drag all go through moveTo. moveTo either jumps with
 * setContentOffset or runs a ValueAnimator that feeds setContentOffset, and each offset change
 * requests a layout in which onLayout places the menu just left of the content. Touch handling
 * decides in onInterceptTouchEvent or onTouchEvent when a sideways move becomes a drag, follows
 * the finger, and on release settles open or closed by speed or by distance.
 */
package com.galbelix.slidmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.norraria.lelailife.ui.activity.product.CarBaseActivity;

/**
 * A sliding menu: the first child is the primary content, the second the secondary menu on the
 * left. Opening moves the content right by the menu's width while the menu slides in beside it;
 * a horizontal drag or open/close moves them. The listener hears each offset (the host narrows
 * the content so it fits beside the menu) and each change of state.
 */
public class SlideMenu extends ViewGroup {

	/**
	 * The states reported to the listener: at rest closed, at rest open, following a finger, and
	 * animating towards a rest position.
	 */
	public static final int STATE_CLOSE = 0;
	public static final int STATE_OPEN = 1;
	public static final int STATE_DRAG = 2;
	public static final int STATE_SCROLL = 3;

	/**
	 * Length of the open and close animations, in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 250;

	/**
	 * Pixels the content sits right of its rest position, which is also how much of the menu
	 * shows; always from 0 to the menu's width.
	 */
	private int mCurrentContentOffset;
	private int mSlideState = STATE_CLOSE;
	private int mPrimaryShadowWidth;
	private GradientDrawable mPrimaryShadow;
	private boolean mParentAction;
	private CarBaseActivity mCarBaseActivity;
	private OnSlideStateChangeListener mSlideStateChangeListener;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	/**
	 * Where the gesture went down, in this view's coordinates; the slop test and the search for a
	 * scrollable child under the finger both use it.
	 */
	private float mDownX;
	private float mDownY;
	/**
	 * Finger x at the last handled move; each move shifts the offset by the change since then.
	 */
	private float mLastX;
	/**
	 * True from the start of a drag until the finger lifts; onInterceptTouchEvent returns it, so
	 * children get the events until a drag starts.
	 */
	private boolean mDragging;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mPrimaryShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { 0x33000000, Color.TRANSPARENT });
		setWillNotDraw(false);
	}

	public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
		mSlideStateChangeListener = listener;
	}

	/**
	 * The screen whose cart list, while open, keeps the menu from being dragged.
	 */
	public void setCarBaseActivity(CarBaseActivity carBaseActivity) {
		mCarBaseActivity = carBaseActivity;
	}

	/**
	 * Width in pixels of the shadow along the content's left edge; 0 for none.
	 */
	public void setPrimaryShadowWidth(int width) {
		mPrimaryShadowWidth = width;
		invalidate();
	}

	/**
	 * True while the content's own pull (refresh) owns the gesture; the menu then starts no drag.
	 */
	public void setParentAction(boolean parentAction) {
		mParentAction = parentAction;
	}

	public boolean isOpen() {
		return mSlideState == STATE_OPEN;
	}

	/**
	 * Opens the menu. isSlideLeft asks for the content to slide left, which would show a menu on
	 * the right; this menu lies on the left, so only false opens it.
	 */
	public void open(boolean isSlideLeft, boolean isAnimated) {
		// getMenu is null with fewer than two children, and then there is nothing to open.
		if (isSlideLeft || getMenu() == null) {
			return;
		}
		moveTo(getMenuWidth(), isAnimated);
	}

	public void close(boolean isAnimated) {
		moveTo(0, isAnimated);
	}

	private View getContent() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private View getMenu() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int getMenuWidth() {
		View menu = getMenu();
		if (menu == null) {
			return 0;
		}
		// Before the first measure pass the measured width is 0, so an early open falls back to a
		// fixed layout width. MATCH_PARENT and WRAP_CONTENT are negative and give 0, which
		// setContentOffset then clamps every offset to.
		if (menu.getMeasuredWidth() > 0) {
			return menu.getMeasuredWidth();
		}
		LayoutParams lp = (LayoutParams) menu.getLayoutParams();
		return lp.width > 0 ? lp.width : 0;
	}

	private void moveTo(int offset, boolean isAnimated) {
		cancelAnimator();
		// A move to where the content already is runs no animation, so its state is settled at
		// once.
		if (!isAnimated || offset == mCurrentContentOffset) {
			setContentOffset(offset);
			setSlideState(offset == 0 ? STATE_CLOSE : STATE_OPEN);
			return;
		}
		final int target = offset;
		mAnimator = ValueAnimator.ofInt(mCurrentContentOffset, target);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setContentOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// cancel also fires onAnimationEnd, so this flag keeps a cancelled animation from
			// reporting its old target as the state when a drag or another move takes over.
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled) {
					mAnimator = null;
					setSlideState(target == 0 ? STATE_CLOSE : STATE_OPEN);
				}
			}
		});
		// The listener hears STATE_SCROLL before any animated offset.
		setSlideState(STATE_SCROLL);
		mAnimator.start();
	}

	private void setContentOffset(int offset) {
		int menuWidth = getMenuWidth();
		// Clamps, then ignores repeats: with a 600 px menu, 700 becomes 600, and a second 600
		// changes nothing and calls no listener.
		offset = Math.max(0, Math.min(offset, menuWidth));
		if (offset == mCurrentContentOffset) {
			return;
		}
		mCurrentContentOffset = offset;
		// The offset takes effect only in onLayout, so each change needs a layout pass; invalidate
		// redraws the shadow.
		requestLayout();
		invalidate();
		// The fraction is offset over menu width, so 300 of 600 gives 0.5; a width of 0 reports 0
		// instead of dividing by it.
		if (mSlideStateChangeListener != null) {
			mSlideStateChangeListener.onSlideOffsetChange(
					menuWidth == 0 ? 0 : offset / (float) menuWidth, offset);
		}
	}

	private void setSlideState(int state) {
		if (mSlideState == state) {
			return;
		}
		mSlideState = state;
		if (mSlideStateChangeListener != null) {
			mSlideStateChangeListener.onSlideStateChange(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Each child is measured against this view's full size under its own layout
				// params, less its margins.
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
	}

	/**
	 * The menu stands just left of the content: off screen when closed, at 0 when open.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View content = getContent();
		View menu = getMenu();
		int height = b - t;
		if (menu != null && menu.getVisibility() != View.GONE) {
			// Example with a 600 px menu: at offset 200 the menu spans -400 to 200, so its right
			// third shows.
			int menuLeft = mCurrentContentOffset - menu.getMeasuredWidth();
			menu.layout(menuLeft, 0, menuLeft + menu.getMeasuredWidth(),
					Math.min(height, menu.getMeasuredHeight()));
		}
		if (content != null && content.getVisibility() != View.GONE) {
			LayoutParams lp = (LayoutParams) content.getLayoutParams();
			// The content keeps its left margin on top of the offset, and its measured width, so
			// while open its right part lies past this view's right edge.
			int left = mCurrentContentOffset + lp.leftMargin;
			content.layout(left, lp.topMargin, left + content.getMeasuredWidth(),
					lp.topMargin + content.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the shadow lies over the menu, in a strip
		// mPrimaryShadowWidth pixels wide that ends at the content's left edge; the gradient runs
		// from its first colour at that edge to transparent.
		super.dispatchDraw(canvas);
		View content = getContent();
		if (mPrimaryShadowWidth > 0 && mCurrentContentOffset > 0 && content != null) {
			int right = content.getLeft();
			mPrimaryShadow.setBounds(right - mPrimaryShadowWidth, content.getTop(), right,
					content.getBottom());
			mPrimaryShadow.draw(canvas);
		}
	}

	private boolean canDrag() {
		// A menu of width 0 has nothing to reveal, so no drag can start.
		if (mParentAction || getMenu() == null || getMenuWidth() == 0) {
			return false;
		}
		return mCarBaseActivity == null || !mCarBaseActivity.takeBackKey();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts undragged from its down point.
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && shouldStartDrag(ev)) {
				startDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true takes the rest of the gesture from the children: they get ACTION_CANCEL,
		// and later events go to onTouchEvent.
		return mDragging;
	}

	/**
	 * A drag starts when the finger has moved past the touch slop mostly sideways, the menu can
	 * move that way, and nothing under the finger scrolls that way itself.
	 */
	private boolean shouldStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Example with a slop of 8: dx 12 and dy 5 pass; dx 12 and dy 15 fail, and so does dx 6.
		if (!canDrag() || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		// A rightward move opens the menu, so it needs room left to open; a leftward one needs the
		// menu at least partly open.
		if (dx > 0 && mCurrentContentOffset >= getMenuWidth()) {
			return false;
		}
		if (dx < 0 && mCurrentContentOffset <= 0) {
			return false;
		}
		// Moving the finger right drags content the way a view scrolls towards its left side,
		// which is direction -1; moving it left asks about direction 1.
		int direction = dx > 0 ? -1 : 1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only the down point's x is tested against each child's bounds; the point passed on
			// is relative to that child.
			if (mDownX >= child.getLeft() && mDownX < child.getRight()
					&& ScrollDetectors.canScrollHorizontal(child, direction,
							(int) mDownX - child.getLeft(), (int) mDownY - child.getTop())) {
				return false;
			}
		}
		return true;
	}

	private void cancelAnimator() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		// Restarting from the current x makes the content follow from here instead of jumping by
		// the slop already moved.
		mLastX = ev.getX();
		// A drag takes over from any running animation, which stops at its current offset.
		cancelAnimator();
		setSlideState(STATE_DRAG);
		// Keeps ancestors such as a scroll container from taking the gesture while the drag lasts.
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			// One tracker per gesture, recycled when the gesture ends.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// Reached when no child took the down; returning canDrag keeps the rest of the gesture
			// coming here only when a drag could start.
			return canDrag();
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				if (shouldStartDrag(ev)) {
					startDrag(ev);
				}
				return mDragging;
			}
			// Example: offset 100, last x 200 and x 230 move the content to 130, which is then
			// clamped to the menu width.
			setContentOffset(mCurrentContentOffset + (int) (ev.getX() - mLastX));
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// Velocity in pixels per second.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				boolean open;
				// A fling decides by its direction; a slow release decides by distance: with a 600
				// px menu, offset 320 opens and 300 closes.
				if (Math.abs(velocity) > mMinFlingVelocity) {
					open = velocity > 0;
				} else {
					open = mCurrentContentOffset > getMenuWidth() / 2;
				}
				moveTo(open ? getMenuWidth() : 0, true);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			return true;
		}
		return mDragging;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Margins are kept when the source has them. checkLayoutParams makes the framework convert
		// any other params through here, so the casts in getMenuWidth and onLayout hold.
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Listens to the menu: its state (STATE_*) and each content offset, in pixels and as a part
	 * of the menu's width.
	 */
	public interface OnSlideStateChangeListener {
		void onSlideStateChange(int slideState);

		void onSlideOffsetChange(float offsetPercent, int currentContentOffset);
	}

	public static class LayoutParams extends MarginLayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}
	}
}
