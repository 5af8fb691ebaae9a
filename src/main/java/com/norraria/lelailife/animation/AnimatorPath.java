package com.norraria.lelailife.animation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A path for ObjectAnimator.ofObject with a PathEvaluator: the points in order, the first a
 * moveTo, each later one reached along its curve.
 */
public class AnimatorPath {

	private ArrayList<PathPoint> mPoints = new ArrayList<PathPoint>();

	public void moveTo(float x, float y) {
		mPoints.add(PathPoint.moveTo(x, y));
	}

	/**
	 * A cubic Bézier curve from the last point to (x, y), shaped by the control points
	 * (c0X, c0Y) and (c1X, c1Y).
	 */
	public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		mPoints.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, x, y));
	}

	public Collection<PathPoint> getPoints() {
		return mPoints;
	}
}
