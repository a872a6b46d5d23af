// Stand-in for the AMap SDK's projection (SDK not available): pixels from the MapView's centre and zoom.
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

public class Projection {
	private final MapView v;

	Projection(MapView v) {
		this.v = v;
	}

	public Point toPixels(GeoPoint g, Point out) {
		if (out == null) {
			out = new Point();
		}
		// Uses one 1/cos stretch taken at the centre, while the SDK's Mercator varies it per
		// point.
		double ppd = 256 * Math.pow(2, v.zoom) / 360E6;
		GeoPoint c = v.center;
		out.x = (int) (v.getWidth() / 2 + (g.getLongitudeE6() - c.getLongitudeE6()) * ppd);
		out.y = (int) (v.getHeight() / 2 - (g.getLatitudeE6() - c.getLatitudeE6()) * ppd / Math.cos(Math.toRadians(c.getLatitudeE6() / 1E6)));
		return out;
	}
}
