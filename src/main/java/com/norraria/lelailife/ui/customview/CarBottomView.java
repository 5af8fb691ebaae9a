package com.norraria.lelailife.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.util.DisplayUtil;

/**
 * The cart bar of the product screens: the cart icon at its right with the number of items in a
 * red circle on it (no number, an empty cart). Attached to a list or a scroll view, it slides down
 * out of sight while the content scrolls towards its end and slides back when it scrolls back,
 * or when the end is reached.
 */
public class CarBottomView extends RelativeLayout {

	private static final int ANIMATION_DURATION = 200;

	private ImageView imageView;
	private TextView textView;
	private boolean visible = true;

	// scroll tracking of the attached list
	private int previousFirstVisibleItem;
	private int lastScrollY;

	public CarBottomView(Context context) {
		super(context);
		init(context);
	}

	public CarBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int iconSize = DisplayUtil.dip2px(getContext(), 45);
		imageView = new ImageView(context);
		imageView.setId(View.generateViewId());
		imageView.setBackgroundResource(R.drawable.shop_cart_no_pro);
		LayoutParams imageParams = new LayoutParams(iconSize, iconSize);
		imageParams.addRule(ALIGN_PARENT_RIGHT);
		imageParams.rightMargin = DisplayUtil.dip2px(getContext(), 10);
		imageParams.topMargin = DisplayUtil.dip2px(getContext(), 6);
		imageParams.bottomMargin = DisplayUtil.dip2px(getContext(), 10);
		addView(imageView, imageParams);

		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		textView.setGravity(Gravity.CENTER);
		textView.setMinWidth(DisplayUtil.dip2px(getContext(), 18));
		textView.setMinHeight(DisplayUtil.dip2px(getContext(), 18));
		textView.setPadding(DisplayUtil.dip2px(getContext(), 3), 0, DisplayUtil.dip2px(getContext(), 3), 0);
		GradientDrawable badge = new GradientDrawable();
		badge.setColor(Color.parseColor("#E4393C"));
		badge.setCornerRadius(DisplayUtil.dip2px(getContext(), 9));
		textView.setBackgroundDrawable(badge);
		textView.setVisibility(View.GONE);
		LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(ALIGN_TOP, imageView.getId());
		textParams.addRule(ALIGN_RIGHT, imageView.getId());
		textParams.topMargin = -DisplayUtil.dip2px(getContext(), 6);
		textParams.rightMargin = -DisplayUtil.dip2px(getContext(), 6);
		addView(textView, textParams);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}

	/**
	 * The number of items in the cart; an empty text hides the red circle.
	 */
	public void setTextViewText(String text) {
		textView.setText(text);
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Whether the bar is slid in (not whether the view is VISIBLE).
	 */
	public boolean isVisible() {
		return visible;
	}

	public void show() {
		show(true);
	}

	public void show(boolean animate) {
		toggle(true, animate, false);
	}

	public void hide() {
		toggle(false, true, false);
	}

	private void toggle(final boolean show, final boolean animate, boolean force) {
		if (visible == show && !force) {
			return;
		}
		visible = show;
		int height = getHeight();
		if (height == 0 && !force) {
			// Not laid out yet: slide once its height is known.
			final ViewTreeObserver observer = getViewTreeObserver();
			if (observer.isAlive()) {
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						ViewTreeObserver current = getViewTreeObserver();
						if (current.isAlive()) {
							current.removeOnPreDrawListener(this);
						}
						toggle(show, animate, true);
						return true;
					}
				});
				return;
			}
		}
		// Hidden, the bar lies just below its parent's bottom edge.
		float hiddenY = getParent() instanceof View ? ((View) getParent()).getHeight() - getTop()
				: height;
		float translationY = show ? 0 : hiddenY;
		animate().cancel();
		if (animate) {
			animate().setDuration(ANIMATION_DURATION).translationY(translationY);
		} else {
			setTranslationY(translationY);
		}
	}

	/**
	 * Hides the bar while the list scrolls towards its end, shows it when the list scrolls back
	 * or its last row is fully in view. The listener hears the same directions (onScrollUp while
	 * the content moves up, that is towards the end) and every onScroll as onStartScroll(view,
	 * firstVisibleItem, visibleItemCount, totalItemCount).
	 */
	public void attachToListView(final ListView listView, final ScrollDirectionListener listener) {
		previousFirstVisibleItem = listView.getFirstVisiblePosition();
		lastScrollY = getTopItemScrollY(listView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (listener != null) {
					listener.onStartScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
				if (totalItemCount == 0) {
					return;
				}
				if (view.getLastVisiblePosition() == totalItemCount - 1) {
					View last = view.getChildAt(visibleItemCount - 1);
					if (last != null && last.getBottom() <= view.getHeight()) {
						scrolledBack(listener);
						return;
					}
				}
				if (firstVisibleItem == previousFirstVisibleItem) {
					int scrollY = getTopItemScrollY(view);
					if (scrollY < lastScrollY) {
						scrolledTowardsEnd(listener);
					} else if (scrollY > lastScrollY) {
						scrolledBack(listener);
					}
					lastScrollY = scrollY;
				} else {
					if (firstVisibleItem > previousFirstVisibleItem) {
						scrolledTowardsEnd(listener);
					} else {
						scrolledBack(listener);
					}
					lastScrollY = getTopItemScrollY(view);
					previousFirstVisibleItem = firstVisibleItem;
				}
			}
		});
	}

	public void attachToScrollView(ObservableScrollView scrollView) {
		attachToScrollView(scrollView, null, null);
	}

	/**
	 * As attachToListView for a scroll view; scrollViewListener still hears every scroll change.
	 */
	public void attachToScrollView(ObservableScrollView scrollView,
			final ScrollDirectionListener listener,
			final ObservableScrollView.ScrollViewListener scrollViewListener) {
		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx,
					int oldy) {
				if (scrollViewListener != null) {
					scrollViewListener.onScrollChanged(view, x, y, oldx, oldy);
				}
				View child = view.getChildCount() > 0 ? view.getChildAt(0) : null;
				if (child != null && y + view.getHeight() >= child.getHeight()) {
					scrolledBack(listener);
				} else if (y > oldy) {
					scrolledTowardsEnd(listener);
				} else if (y < oldy) {
					scrolledBack(listener);
				}
			}
		});
	}

	private void scrolledTowardsEnd(ScrollDirectionListener listener) {
		hide();
		if (listener != null) {
			listener.onScrollUp();
		}
	}

	private void scrolledBack(ScrollDirectionListener listener) {
		show();
		if (listener != null) {
			listener.onScrollDown();
		}
	}

	private static int getTopItemScrollY(AbsListView listView) {
		View top = listView.getChildAt(0);
		return top == null ? 0 : top.getTop();
	}
}
