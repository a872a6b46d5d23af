// Stand-in for the Baidu map SDK's MapController (SDK not available): sets the MapView's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView v;

	MapController(MapView v) {
		this.v = v;
	}

	public void setZoom(float zoom) {
		v.zoom = Math.max(3, Math.min(19, zoom));
		v.invalidate();
	}

	public void enableClick(boolean enable) {
	}

	public void setCenter(GeoPoint p) {
		v.center = p;
		v.invalidate();
	}

	/**
	 * Jumps at once to the point, unlike the SDK, which animates the move.
	 */
	public void animateTo(GeoPoint p) {
		setCenter(p);
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		double cos = Math.cos(Math.toRadians(v.center.getLatitudeE6() / 1E6));
		double zx = Math.log(v.getWidth() * 360E6 / 256 / Math.max(lonSpanE6, 1)) / Math.log(2);
		double zy = Math.log(v.getHeight() * 360E6 * cos / 256 / Math.max(latSpanE6, 1)) / Math.log(2);
		setZoom((float) Math.floor(Math.min(zx, zy)));
	}

	public boolean zoomIn() {
		setZoom(v.zoom + 1);
		return true;
	}

	public boolean zoomOut() {
		setZoom(v.zoom - 1);
		return true;
	}
}
