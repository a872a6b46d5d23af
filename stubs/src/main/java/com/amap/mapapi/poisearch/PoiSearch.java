// Stand-in for the AMap POI search (AMap's servers are not reachable): answers from the seed data of the Baidu search stand-in.
package com.amap.mapapi.poisearch;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.SeedData;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Query query;
	private SearchBound bound;
	private int pageSize = 10;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setPageSize(int n) {
		pageSize = n;
	}

	public PoiPagedResult searchPOI() throws AMapException {
		List<PoiItem> items = new ArrayList<>();
		com.baidu.platform.comapi.basestruct.GeoPoint near = bound == null ? null
				: new com.baidu.platform.comapi.basestruct.GeoPoint(bound.center.getLatitudeE6(), bound.center.getLongitudeE6());
		for (MKPoiInfo poi : SeedData.find(query.query, near, bound == null ? 0 : bound.radius)) {
			items.add(new PoiItem(new GeoPoint(poi.pt.getLatitudeE6(), poi.pt.getLongitudeE6()), poi.name, poi.address));
		}
		return new PoiPagedResult(items, pageSize);
	}

	public static class Query {
		final String query;

		/**
		 * The category and city code are dropped here, unlike the SDK, where they narrow the
		 * search.
		 */
		public Query(String query, String category, String cityCode) {
			this.query = query;
		}
	}

	public static class SearchBound {
		final GeoPoint center;
		final int radius;

		public SearchBound(GeoPoint center, int radiusMeters) {
			this.center = center;
			radius = radiusMeters;
		}
	}
}
