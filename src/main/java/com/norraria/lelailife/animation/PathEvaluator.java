package com.norraria.lelailife.animation;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * Where an animation along an AnimatorPath is at a fraction t of one segment: on the cubic
 * Bézier curve B(t) = (1-t)^3 P0 + 3(1-t)^2 t C0 + 3(1-t) t^2 C1 + t^3 P1 for a curve, at the
 * end point for a move.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

	@Override
	public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
		float x, y;
		if (endValue.mOperation == PathPoint.CURVE) {
			float u = 1 - t;
			float a = u * u * u;
			float b = 3 * u * u * t;
			float c = 3 * u * t * t;
			float d = t * t * t;
			x = a * startValue.mX + b * endValue.mControl0X + c * endValue.mControl1X + d * endValue.mX;
			y = a * startValue.mY + b * endValue.mControl0Y + c * endValue.mControl1Y + d * endValue.mY;
		} else {
			x = endValue.mX;
			y = endValue.mY;
		}
		return PathPoint.moveTo(x, y);
	}
}
