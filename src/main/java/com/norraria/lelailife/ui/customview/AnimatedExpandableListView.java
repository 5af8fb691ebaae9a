package com.norraria.lelailife.ui.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * An ExpandableListView whose groups can open and close with their children's height growing or
 * shrinking. While a group animates, its children are drawn by one stand-in row whose height
 * follows the animation; when it ends the real child rows return. Where the group is off screen
 * or the list is not laid out yet, the group simply opens or closes.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) adapter;
			this.adapter.listView = this;
		} else {
			this.adapter = null;
		}
	}

	/**
	 * Opens the group, its children growing from nothing to their full height.
	 */
	public boolean expandGroupWithAnimation(int groupPosition) {
		if (adapter != null && adapter.isCollapsing(groupPosition)) {
			adapter.startAnimation(groupPosition, true);
			adapter.notifyDataSetChanged();
			return true;
		}
		if (adapter == null || isGroupExpanded(groupPosition) || !isGroupRowOnScreen(groupPosition)
				|| adapter.getRealChildrenCount(groupPosition) == 0) {
			return expandGroup(groupPosition);
		}
		adapter.startAnimation(groupPosition, true);
		return expandGroup(groupPosition);
	}

	/**
	 * Closes the group, its children shrinking to nothing before it closes. Returns false when it
	 * was not open.
	 */
	public boolean collapseGroupWithAnimation(int groupPosition) {
		if (!isGroupExpanded(groupPosition)) {
			return false;
		}
		if (adapter == null || !isGroupRowOnScreen(groupPosition)
				|| adapter.getRealChildrenCount(groupPosition) == 0) {
			return collapseGroup(groupPosition);
		}
		if (!adapter.isCollapsing(groupPosition)) {
			adapter.startAnimation(groupPosition, false);
			adapter.notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * True when the list is laid out and the group's row is visible with room below it.
	 */
	private boolean isGroupRowOnScreen(int groupPosition) {
		if (getWidth() == 0 || getChildCount() == 0) {
			return false;
		}
		int flatPosition = getFlatListPosition(getPackedPositionForGroup(groupPosition));
		return flatPosition >= getFirstVisiblePosition() && flatPosition < getLastVisiblePosition();
	}

	/**
	 * Base of the adapters of this list. Subclasses give their child rows and count through
	 * getRealChildView and getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private final SparseArray<GroupAnimation> animations = new SparseArray<GroupAnimation>();
		private AnimatedExpandableListView listView;

		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final int getChildrenCount(int groupPosition) {
			if (animations.get(groupPosition) != null) {
				return 1;
			}
			return getRealChildrenCount(groupPosition);
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			GroupAnimation animation = animations.get(groupPosition);
			if (animation == null) {
				if (convertView instanceof StandInView) {
					convertView = null;
				}
				return getRealChildView(groupPosition, childPosition, isLastChild, convertView,
						parent);
			}
			if (animation.views == null) {
				animation.views = new ArrayList<View>();
				int count = getRealChildrenCount(groupPosition);
				for (int i = 0; i < count; i++) {
					animation.views.add(getRealChildView(groupPosition, i, i == count - 1, null,
							parent));
				}
				animation.start(parent.getWidth());
			}
			StandInView standIn = convertView instanceof StandInView ? (StandInView) convertView
					: new StandInView(parent.getContext());
			standIn.animation = animation;
			standIn.divider = listView != null ? listView.getDivider() : null;
			standIn.dividerHeight = listView != null ? listView.getDividerHeight() : 0;
			return standIn;
		}

		private boolean isCollapsing(int groupPosition) {
			GroupAnimation animation = animations.get(groupPosition);
			return animation != null && !animation.expanding;
		}

		void startAnimation(int groupPosition, boolean expanding) {
			GroupAnimation old = animations.get(groupPosition);
			if (old != null && old.animator != null) {
				old.animator.cancel();
			}
			animations.put(groupPosition, new GroupAnimation(groupPosition, expanding));
		}

		private void endAnimation(GroupAnimation animation) {
			if (animations.get(animation.groupPosition) != animation) {
				return;
			}
			animations.remove(animation.groupPosition);
			if (!animation.expanding && listView != null) {
				listView.collapseGroup(animation.groupPosition);
			}
			notifyDataSetChanged();
		}

		/**
		 * One group's running animation: the real child rows it draws and the height shown.
		 */
		private class GroupAnimation {
			final int groupPosition;
			final boolean expanding;
			ArrayList<View> views;
			ValueAnimator animator;
			int height;

			GroupAnimation(int groupPosition, boolean expanding) {
				this.groupPosition = groupPosition;
				this.expanding = expanding;
			}

			/**
			 * Measures the rows at the list's width and runs the height between 0 and their total.
			 */
			void start(int width) {
				int dividerHeight = listView != null ? listView.getDividerHeight() : 0;
				int total = 0;
				for (int i = 0; i < views.size(); i++) {
					View view = views.get(i);
					ViewGroup.LayoutParams lp = view.getLayoutParams();
					int heightSpec = lp != null && lp.height > 0
							? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
							: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
							heightSpec);
					view.layout(0, 0, width, view.getMeasuredHeight());
					total += view.getMeasuredHeight() + (i > 0 ? dividerHeight : 0);
				}
				height = expanding ? 0 : total;
				animator = expanding ? ValueAnimator.ofInt(0, total) : ValueAnimator.ofInt(total, 0);
				animator.setDuration(ANIMATION_DURATION);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						height = (Integer) valueAnimator.getAnimatedValue();
						if (listView != null) {
							listView.requestLayout();
						}
					}
				});
				animator.addListener(new AnimatorListenerAdapter() {
					private boolean canceled;

					@Override
					public void onAnimationCancel(Animator a) {
						canceled = true;
					}

					@Override
					public void onAnimationEnd(Animator a) {
						if (!canceled) {
							endAnimation(GroupAnimation.this);
						}
					}
				});
				animator.start();
			}
		}
	}

	/**
	 * The row standing in for an animating group's children: as tall as the animation says,
	 * drawing the real rows one under another and cut off at its bottom.
	 */
	private static class StandInView extends View {
		private AnimatedExpandableListAdapter.GroupAnimation animation;
		private Drawable divider;
		private int dividerHeight;

		StandInView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					animation == null ? 0 : animation.height);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (animation == null || animation.views == null) {
				return;
			}
			int saveCount = canvas.save();
			canvas.clipRect(0, 0, getWidth(), getHeight());
			int top = 0;
			for (int i = 0; i < animation.views.size() && top < getHeight(); i++) {
				View view = animation.views.get(i);
				if (i > 0 && dividerHeight > 0) {
					if (divider != null) {
						divider.setBounds(0, top, getWidth(), top + dividerHeight);
						divider.draw(canvas);
					}
					top += dividerHeight;
				}
				canvas.save();
				canvas.translate(0, top);
				view.draw(canvas);
				canvas.restore();
				top += view.getHeight();
			}
			canvas.restoreToCount(saveCount);
		}
	}
}
