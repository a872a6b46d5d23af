// Stand-in for the Baidu map SDK's GeoPoint (SDK not available): a plain point in 1E-6 degrees.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private final int lat, lng;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		lat = latitudeE6;
		lng = longitudeE6;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lng;
	}
}
