// Stand-in for the AMap search SDK (com.amap.api.services, not served by Maven Central): POI search
// by keyword, types and city, optionally within a radius of a centre, computed over the stand-in's
// place list (StandInPlaces) and paged by the query's page size and number (pages count from 0).
// The result reaches the listener asynchronously on the main looper, with result code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String query;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		/** query: keyword (may be empty); category: type codes or names split by '|'; city: name, empty for all. */
		public Query(String query, String category, String city) {
			this.query = query;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		/** radius in metres. */
		public SearchBound(LatLonPoint center, int radius) {
			this.center = center;
			this.radius = radius;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** Searches now, with the query's current page, and delivers the page later on the main looper. */
	public void searchPOIAsyn() {
		final OnPoiSearchListener target = listener;
		final PoiResult result = search();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onPoiSearched(result, 0);
				}
			}
		});
	}

	private PoiResult search() {
		String keyword = query.query == null ? "" : query.query.trim();
		List<StandInPlaces.Place> found = new ArrayList<StandInPlaces.Place>();
		for (StandInPlaces.Place place : StandInPlaces.PLACES) {
			if (!place.inCity(query.city) || !place.ofTypes(query.category)) {
				continue;
			}
			if (keyword.length() > 0 && !place.name.contains(keyword)
					&& !place.address().contains(keyword) && !place.district.contains(keyword)) {
				continue;
			}
			if (bound != null && StandInPlaces.distance(bound.center, place) > bound.radius) {
				continue;
			}
			found.add(place);
		}
		if (bound != null) {
			StandInPlaces.sortByDistance(found, bound.center);
		}
		int size = query.pageSize > 0 ? query.pageSize : 20;
		int pageCount = (found.size() + size - 1) / size;
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = query.pageNum * size; i >= 0 && i < found.size() && i < (query.pageNum + 1) * size; i++) {
			StandInPlaces.Place place = found.get(i);
			page.add(place.toPoiItem(bound == null ? -1 : StandInPlaces.distance(bound.center, place)));
		}
		return new PoiResult(query, page, pageCount);
	}
}
