// Stand-in for the Baidu map SDK's MyLocationOverlay (SDK not available): holds and marks the last fix.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}

	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}

	@Override
	void draw(Canvas c, MapView v) {
		if (data != null && data.latitude > 0) {
			dot(c, v, new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)), 0xFFE53935);
		}
	}
}
