// Stand-in for the AMap SDK's MapController (SDK not available): sets the MapView's centre and zoom.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

public class MapController {
	private final MapView v;

	MapController(MapView v) {
		this.v = v;
	}

	public void setZoom(int zoom) {
		v.zoom = Math.max(3, Math.min(19, zoom));
		v.invalidate();
	}

	public void setCenter(GeoPoint p) {
		v.center = p;
		v.invalidate();
	}

	/**
	 * Jumps straight to the point, unlike the SDK, which animates the move.
	 */
	public void animateTo(GeoPoint p) {
		setCenter(p);
	}

	public void setFitView(List<GeoPoint> pts) {
		int s = Integer.MAX_VALUE, n = Integer.MIN_VALUE, w = Integer.MAX_VALUE, e = Integer.MIN_VALUE;
		for (GeoPoint g : pts) {
			s = Math.min(s, g.getLatitudeE6());
			n = Math.max(n, g.getLatitudeE6());
			w = Math.min(w, g.getLongitudeE6());
			e = Math.max(e, g.getLongitudeE6());
		}
		setCenter(new GeoPoint((s + n) / 2, (w + e) / 2));
		double cos = Math.cos(Math.toRadians((s + n) / 2E6));
		double zx = Math.log(v.getWidth() * 360E6 / 256 / Math.max(e - w, 1)) / Math.log(2);
		double zy = Math.log(v.getHeight() * 360E6 * cos / 256 / Math.max(n - s, 1)) / Math.log(2);
		setZoom((int) Math.floor(Math.min(zx, zy)));
	}
}
