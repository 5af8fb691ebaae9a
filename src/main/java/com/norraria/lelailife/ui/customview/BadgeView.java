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
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.util.DisplayUtil;

/**
 * A small red badge over a target view: a dot, or a count when it has text. It is placed at a
 * corner of the target (setBadgePosition), the margins taken from the target's edges, and starts
 * hidden. In a RelativeLayout the badge is a sibling aligned to the target; elsewhere the target
 * is put in a FrameLayout together with its badges.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private static final int BADGE_COLOR = Color.parseColor("#E4393C");

	private View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context) {
		this(context, (View) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		this.target = target;
		if (target != null) {
			attachToTarget();
		}
	}

	private void init() {
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setIncludeFontPadding(false);
		int padding = DisplayUtil.dip2px(getContext(), 4);
		setPadding(padding, 0, padding, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(BADGE_COLOR);
		background.setCornerRadius(DisplayUtil.dip2px(getContext(), 8));
		setBackgroundDrawable(background);
		setVisibility(View.GONE);
	}

	/**
	 * One of the POSITION_ corners of the target.
	 */
	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
		applyLayoutParams();
	}

	/**
	 * The same margin, in pixels, from the target's side and top or bottom edge.
	 */
	public void setBadgeMargin(int margin) {
		setBadgeMargin(margin, margin);
	}

	/**
	 * Margins in pixels: horizontal from the target's left or right edge, vertical from its top or
	 * bottom edge.
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		this.horizontalMargin = horizontal;
		this.verticalMargin = vertical;
		applyLayoutParams();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * With no text the badge is a dot; with text it is at least round.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (TextUtils.isEmpty(getText())) {
			int dot = DisplayUtil.dip2px(getContext(), 8);
			setMeasuredDimension(dot, dot);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = DisplayUtil.dip2px(getContext(), 16);
		setMeasuredDimension(Math.max(getMeasuredWidth(), size), size);
	}

	private void attachToTarget() {
		ViewParent parent = target.getParent();
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		if (group instanceof RelativeLayout) {
			if (target.getId() == View.NO_ID) {
				target.setId(View.generateViewId());
			}
			group.addView(this, group.indexOfChild(target) + 1);
		} else if (group instanceof BadgeContainer) {
			group.addView(this);
		} else {
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			group.removeView(target);
			BadgeContainer container = new BadgeContainer(getContext());
			group.addView(container, index, targetParams);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
		}
		applyLayoutParams();
	}

	private void applyLayoutParams() {
		if (target == null || getParent() == null) {
			return;
		}
		boolean left = badgePosition == POSITION_TOP_LEFT || badgePosition == POSITION_BOTTOM_LEFT;
		boolean bottom = badgePosition == POSITION_BOTTOM_LEFT
				|| badgePosition == POSITION_BOTTOM_RIGHT;
		if (getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(left ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, target.getId());
			lp.addRule(bottom ? RelativeLayout.ALIGN_BOTTOM : RelativeLayout.ALIGN_TOP,
					target.getId());
			setMargins(lp, left, bottom);
			setLayoutParams(lp);
		} else {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					(left ? Gravity.LEFT : Gravity.RIGHT) | (bottom ? Gravity.BOTTOM : Gravity.TOP));
			setMargins(lp, left, bottom);
			setLayoutParams(lp);
		}
	}

	private void setMargins(ViewGroup.MarginLayoutParams lp, boolean left, boolean bottom) {
		if (left) {
			lp.leftMargin = horizontalMargin;
		} else {
			lp.rightMargin = horizontalMargin;
		}
		if (bottom) {
			lp.bottomMargin = verticalMargin;
		} else {
			lp.topMargin = verticalMargin;
		}
	}

	/**
	 * The frame a BadgeView puts around its target; later badges of the same target join it.
	 */
	private static class BadgeContainer extends FrameLayout {
		BadgeContainer(Context context) {
			super(context);
		}
	}
}
