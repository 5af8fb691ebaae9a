// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): the small
// place list that the stand-in's POI search, geocode and reverse geocode are computed over (the
// project's shared geography: residential communities, POI type 商务住宅, in 北京 and 上海).
package com.amap.api.services.core;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StandInPlaces {

	public static final class Place {
		public final String name;
		/** AMap type code and type name: 商务住宅;住宅区;住宅小区. */
		public final String typeCode;
		public final String typeName;
		public final String province;
		public final String city;
		public final String district;
		public final String street;
		public final String number;
		public final double latitude;
		public final double longitude;

		Place(String name, String province, String city, String district, String street,
				String number, double latitude, double longitude) {
			this.name = name;
			this.typeCode = "120302";
			this.typeName = "商务住宅;住宅区;住宅小区";
			this.province = province;
			this.city = city;
			this.district = district;
			this.street = street;
			this.number = number;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		public String address() {
			return street + number;
		}

		public LatLonPoint point() {
			return new LatLonPoint(latitude, longitude);
		}

		/** As a search result; distance -1 when there is no centre. */
		public PoiItem toPoiItem(int distance) {
			return new PoiItem(name, address(), city, district, point(), distance);
		}

		/** Matches a city name given with or without its 市 (北京, 北京市), or the province. */
		public boolean inCity(String cityName) {
			if (cityName == null || cityName.trim().length() == 0) {
				return true;
			}
			String c = cityName.trim();
			return city.startsWith(c) || c.startsWith(city) || province.startsWith(c) || c.startsWith(province);
		}

		/** types: codes or names split by '|'; a code matches by prefix (12 covers 120302). */
		public boolean ofTypes(String types) {
			if (types == null || types.trim().length() == 0) {
				return true;
			}
			for (String t : types.split("\\|")) {
				t = t.trim();
				if (t.length() > 0 && (typeCode.startsWith(t) || typeName.contains(t))) {
					return true;
				}
			}
			return false;
		}
	}

	public static final List<Place> PLACES = Arrays.asList(
			new Place("团结湖小区", "北京", "北京市", "朝阳区", "团结湖路", "5号", 39.9290, 116.4668),
			new Place("光华里小区", "北京", "北京市", "朝阳区", "光华路", "8号", 39.9143, 116.4515),
			new Place("双井小区", "北京", "北京市", "朝阳区", "东三环中路", "20号", 39.8937, 116.4612),
			new Place("中关村小区", "北京", "北京市", "海淀区", "中关村大街", "27号", 39.9834, 116.3162),
			new Place("东四小区", "北京", "北京市", "东城区", "东四北大街", "110号", 39.9310, 116.4170),
			new Place("陆家嘴小区", "上海", "上海市", "浦东新区", "陆家嘴环路", "100号", 31.2397, 121.4998));

	private StandInPlaces() {
	}

	/** Metres between a point and a place. */
	public static int distance(LatLonPoint point, Place place) {
		return Math.round(AMapUtils.calculateLineDistance(
				new LatLng(point.getLatitude(), point.getLongitude()),
				new LatLng(place.latitude, place.longitude)));
	}

	/** The places within radius metres of the point, nearest first, as POIs with their distance. */
	public static List<PoiItem> near(LatLonPoint point, double radius) {
		List<Place> found = new ArrayList<Place>();
		for (Place place : PLACES) {
			if (distance(point, place) <= radius) {
				found.add(place);
			}
		}
		sortByDistance(found, point);
		List<PoiItem> items = new ArrayList<PoiItem>();
		for (Place place : found) {
			items.add(place.toPoiItem(distance(point, place)));
		}
		return items;
	}

	public static void sortByDistance(List<Place> places, final LatLonPoint point) {
		Collections.sort(places, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return distance(point, a) - distance(point, b);
			}
		});
	}

	/** The nearest place, or null when none lies within maxDistance metres. */
	public static Place nearest(LatLonPoint point, double maxDistance) {
		Place best = null;
		for (Place place : PLACES) {
			if (distance(point, place) <= maxDistance
					&& (best == null || distance(point, place) < distance(point, best))) {
				best = place;
			}
		}
		return best;
	}
}
