// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): a plain view
// that holds an AMap. It draws no tiles, only a dot for each marker and the open info window above
// its marker; a tap is reported as onMapClick at that point and a drag moves the camera. The
// lifecycle calls have nothing to do here.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.Marker;

public class MapView extends FrameLayout {

	private final AMap map;
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private Marker infoMarker;
	private View infoWindow;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		markerPaint.setColor(Color.RED);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	/** Shows the window for the marker (none when window is null), replacing the open one. */
	void showInfoWindow(Marker marker, View window) {
		if (infoWindow != null) {
			removeView(infoWindow);
		}
		infoMarker = marker;
		infoWindow = window;
		if (window != null) {
			addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null && infoMarker != null && infoMarker.getPosition() != null) {
			Point at = map.getProjection().toScreenLocation(infoMarker.getPosition());
			int w = infoWindow.getMeasuredWidth();
			int h = infoWindow.getMeasuredHeight();
			infoWindow.layout(at.x - w / 2, at.y - h, at.x - w / 2 + w, at.y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = 6 * getResources().getDisplayMetrics().density;
		Projection projection = map.getProjection();
		for (Marker marker : map.getMarkers()) {
			if (marker.getPosition() != null) {
				Point at = projection.toScreenLocation(marker.getPosition());
				canvas.drawCircle(at.x, at.y, radius, markerPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touched(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					// The point under the finger stays under it: the centre moves against the drag.
					Point centre = new Point(Math.round(getWidth() / 2f - (event.getX() - lastX)),
							Math.round(getHeight() / 2f - (event.getY() - lastY)));
					map.dragged(map.getProjection().fromScreenLocation(centre));
					lastX = event.getX();
					lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					map.dragEnded();
				} else {
					map.tapped(map.getProjection().fromScreenLocation(
							new Point(Math.round(event.getX()), Math.round(event.getY()))));
				}
				dragging = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					map.dragEnded();
				}
				dragging = false;
				break;
			default:
				break;
		}
		return true;
	}
}
