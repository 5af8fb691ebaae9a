package com.galbelix.slidmenu;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tells SlideMenu whether a horizontal drag belongs to a view under the finger that can still
 * scroll that way (a pager, a horizontal list), so the menu leaves the drag to it.
 */
public class ScrollDetectors {

	private static final ScrollDetector DEFAULT_DETECTOR = new ScrollDetector() {
		@Override
		public boolean canScrollHorizontal(View v, int direction) {
			return v.canScrollHorizontally(direction);
		}
	};

	/**
	 * Whether v or a view under the point (x, y) of v can scroll horizontally in direction
	 * (negative: towards its left side).
	 */
	public static boolean canScrollHorizontal(View v, int direction, int x, int y) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (DEFAULT_DETECTOR.canScrollHorizontal(v, direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			Rect bounds = new Rect();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				child.getHitRect(bounds);
				int childX = x + group.getScrollX();
				int childY = y + group.getScrollY();
				if (bounds.contains(childX, childY) && canScrollHorizontal(child, direction,
						childX - child.getLeft(), childY - child.getTop())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Answers for one kind of view whether it can scroll horizontally in direction.
	 */
	public interface ScrollDetector {
		boolean canScrollHorizontal(View v, int direction);
	}
}
