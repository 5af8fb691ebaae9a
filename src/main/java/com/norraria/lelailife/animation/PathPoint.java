package com.norraria.lelailife.animation;

/**
 * One point of an AnimatorPath: where the path is at its end (mX, mY) and, for a curve, the two
 * control points that shape the way there from the point before.
 */
public class PathPoint {

	/** The path starts or jumps here. */
	public static final int MOVE = 0;
	/** A cubic Bézier curve from the point before to here. */
	public static final int CURVE = 1;

	public float mX, mY;
	public float mControl0X, mControl0Y;
	public float mControl1X, mControl1Y;
	public int mOperation;

	private PathPoint(int operation, float x, float y) {
		mOperation = operation;
		mX = x;
		mY = y;
	}

	private PathPoint(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		this(CURVE, x, y);
		mControl0X = c0X;
		mControl0Y = c0Y;
		mControl1X = c1X;
		mControl1Y = c1Y;
	}

	public static PathPoint moveTo(float x, float y) {
		return new PathPoint(MOVE, x, y);
	}

	public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		return new PathPoint(c0X, c0Y, c1X, c1Y, x, y);
	}
}
