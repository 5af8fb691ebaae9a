package com.galbelix.slidmenu;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tells SlideMenu whether a horizontal drag belongs to a view under the finger that can still
 * scroll that way (a pager, a horizontal list), so the menu leaves the drag to it.
 */
public class ScrollDetectors {

	/**
	 * Whether v or a view under the point (x, y) of v can scroll horizontally in direction
	 * (negative: towards its left side).
	 */
	public static boolean canScrollHorizontal(View v, int direction, int x, int y) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v.canScrollHorizontally(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			Rect bounds = new Rect();
			int childX = x + group.getScrollX();
			int childY = y + group.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				child.getHitRect(bounds);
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
