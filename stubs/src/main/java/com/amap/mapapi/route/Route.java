// Stand-in for the AMap route search (AMap's servers are not reachable): one straight route between the two points, whatever the mode.
package com.amap.mapapi.route;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;

import java.util.Collections;
import java.util.List;

public class Route {
	private final GeoPoint from, to;

	private Route(GeoPoint from, GeoPoint to) {
		this.from = from;
		this.to = to;
	}

	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) throws AMapException {
		return Collections.singletonList(new Route(fromAndTo.from, fromAndTo.to));
	}

	public GeoPoint getLowerLeftPoint() {
		return new GeoPoint(Math.min(from.getLatitudeE6(), to.getLatitudeE6()), Math.min(from.getLongitudeE6(), to.getLongitudeE6()));
	}

	public GeoPoint getUpperRightPoint() {
		return new GeoPoint(Math.max(from.getLatitudeE6(), to.getLatitudeE6()), Math.max(from.getLongitudeE6(), to.getLongitudeE6()));
	}

	public static class FromAndTo {
		final GeoPoint from, to;

		public FromAndTo(GeoPoint from, GeoPoint to) {
			this.from = from;
			this.to = to;
		}
	}
}
