/*
 * Static helpers for map coordinates: conversions in both directions named by baiduToGaode and
 * gaoDeToBaidu, wrappers between the maps2d LatLng and the services LatLonPoint, and a starter for
 * GaodeLocation. Each conversion first checks HomeFactory.appConfig.getConvert_coordinate(). The
 * value "0" makes it a pass-through that returns the input point. Every direction has an overload
 * taking a latitude/longitude pair and one taking a LatLng, and both overloads compute the same
 * formula.
 */
package com.norraria.lelailife.map;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.norraria.lelailife.factory.HomeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * lbs类，处理地图坐标问题
 *
 */

public class LBSUtil {
	private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

	/**
	 * Only constructs GaodeLocation; the instance is not kept here, and results reach the caller
	 * through listener.
	 */
	public static void getGaodeLocation(Context mContext, GaodeLocation.MyLocationListener listener) {
		new GaodeLocation(mContext, listener);
	}

	/**
	 * 百度转高德坐标
	 *
	 * @param latlng
	 * @param longitude
	 * @return
	 */
	public static LatLng baiduToGaode(double latlng, double longitude) {
		LatLng latLng;
		// With the flag "0", (lat 30, lon 120) comes back unchanged as (30, 120).
		if (HomeFactory.appConfig.getConvert_coordinate().equals("0")) {
			latLng = new LatLng(latlng, longitude);
		} else {
			// Removes the fixed offsets, 0.0065 from longitude and 0.0060 from latitude. It then
			// treats the point as a polar radius z and angle theta, subtracts small sine and
			// cosine corrections, and converts back. gaoDeToBaidu adds the same corrections and
			// adds the offsets at the end.
			double x = longitude - 0.0065;
			double y = latlng - 0.0060;
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
			double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
			double gg_lon = z * Math.cos(theta);
			double gg_lat = z * Math.sin(theta);
			latLng = new LatLng(gg_lat, gg_lon);
		}
		return latLng;
	}

	/**
	 * 百度转高德坐标
	 *
	 * @param point
	 * @return
	 */
	public static LatLng baiduToGaode(LatLng point) {
		// Without conversion the same LatLng object is returned, not a new one.
		LatLng newPoint = point;
		if (!HomeFactory.appConfig.getConvert_coordinate().equals("0")) {
			double x = point.longitude - 0.0065;
			double y = point.latitude - 0.0060;
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
			double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
			double gg_lon = z * Math.cos(theta);
			double gg_lat = z * Math.sin(theta);
			newPoint = new LatLng(gg_lat, gg_lon);
		}
		return newPoint;
	}

	/**
	 * 高德转百度坐标
	 *
	 * @param latlng
	 * @param longitude
	 * @return
	 */
	public static LatLng gaoDeToBaidu(double latlng, double longitude) {
		LatLng latLng;
		if (HomeFactory.appConfig.getConvert_coordinate().equals("0")) {
			latLng = new LatLng(latlng, longitude);
		} else {
			double x = longitude, y = latlng;
			double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
			double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
			double bd_lon = z * Math.cos(theta) + 0.0065;
			double bd_lat = z * Math.sin(theta) + 0.006;
			latLng = new LatLng(bd_lat, bd_lon);
		}
		return latLng;
	}

	/**
	 * 高德转百度坐标
	 *
	 * @param point
	 * @return
	 */
	public static LatLng gaoDeToBaidu(LatLng point) {
		LatLng newPoint = point;
		if (!HomeFactory.appConfig.getConvert_coordinate().equals("0")) {
			double x = point.longitude, y = point.latitude;
			double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
			double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
			double bd_lon = z * Math.cos(theta) + 0.0065;
			double bd_lat = z * Math.sin(theta) + 0.006;
			newPoint = new LatLng(bd_lat, bd_lon);
		}
		return newPoint;
	}

	/**
	 * 坐标转换 LatLng转LatLonPoint
	 *
	 * @param latlon
	 * @return
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}

	/**
	 * 坐标转换 LatLonPoint转LatLng
	 *
	 * @param latLonPoint
	 * @return
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 转换
	 *
	 * @param shapes
	 * @return
	 */
	public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
		// Keeps input order; an empty list gives an empty list, and a null list throws
		// NullPointerException in the loop.
		ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
		for (LatLonPoint point : shapes) {
			LatLng latLngTemp = convertToLatLng(point);
			lineShapes.add(latLngTemp);
		}
		return lineShapes;
	}

}
