// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): the map of a
// MapView. It keeps the camera, the markers and polygons it is given and its settings, and calls
// its listeners: after moveCamera or animateCamera, onCameraChange and onCameraChangeFinish follow
// on the main looper, as on a device; the view reports touches, taps (onMapClick) and drags (which
// move the camera). No tiles are drawn.
package com.amap.api.maps2d;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private static final float MAX_ZOOM = 19f;
	private static final float MIN_ZOOM = 3f;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	/** The map opens on the centre of 北京. */
	private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10f, 0f, 0f);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();

	private OnMapTouchListener onMapTouchListener;
	private OnMapClickListener onMapClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The user's position is not drawn. */
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.applyTo(camera));
		postCameraChanged();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight(),
				view.getResources().getDisplayMetrics().density);
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker[] made = new Marker[1];
		made[0] = new Marker(options, new Runnable() {
			@Override
			public void run() {
				showInfoWindow(made[0]);
			}
		});
		markers.add(made[0]);
		view.invalidate();
		return made[0];
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options);
		polygons.add(polygon);
		return polygon;
	}

	/** Removes the markers, the polygons and the open info window. */
	public void clear() {
		markers.clear();
		polygons.clear();
		view.showInfoWindow(null, null);
		view.invalidate();
	}

	public void invalidate() {
		view.invalidate();
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		onMapTouchListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	List<Marker> getMarkers() {
		return markers;
	}

	private void setCamera(CameraPosition position) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
		camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
		view.requestLayout();
		view.invalidate();
	}

	/** The camera listener in place when the change is delivered hears the camera of that moment. */
	private void postCameraChanged() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(camera);
					onCameraChangeListener.onCameraChangeFinish(camera);
				}
			}
		});
	}

	private void showInfoWindow(Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			TextView text = new TextView(view.getContext());
			text.setText(marker.getTitle());
			window = text;
		}
		view.showInfoWindow(marker, window);
	}

	// Called by the view.

	void touched(MotionEvent event) {
		if (onMapTouchListener != null) {
			onMapTouchListener.onTouch(event);
		}
	}

	void tapped(LatLng point) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	void dragged(LatLng newTarget) {
		setCamera(new CameraPosition(newTarget, camera.zoom, camera.tilt, camera.bearing));
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	void dragEnded() {
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChangeFinish(camera);
		}
	}
}
