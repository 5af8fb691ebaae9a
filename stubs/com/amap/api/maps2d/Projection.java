// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served by Maven Central): turns points on
// the map view into map points and back, by the Web Mercator projection around the camera's
// centre (256 dp tiles, the world 2^zoom tiles wide).
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final double worldSize;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.worldSize = 256 * density * Math.pow(2, camera.zoom);
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	public LatLng fromScreenLocation(Point point) {
		double x = worldX(camera.target.longitude) + point.x - width / 2.0;
		double y = worldY(camera.target.latitude) + point.y - height / 2.0;
		double longitude = x / worldSize * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
		return new LatLng(latitude, longitude);
	}

	Point toScreenLocation(LatLng latLng) {
		double x = worldX(latLng.longitude) - worldX(camera.target.longitude) + width / 2.0;
		double y = worldY(latLng.latitude) - worldY(camera.target.latitude) + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}
}
