// Stand-in for the Baidu location SDK's fix (no device location here): the position in system property "stubs.location" ("lat,lng"), Jinan's centre by default.
package com.baidu.location;

public class BDLocation {
	private final double lat, lng;

	private BDLocation(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	static BDLocation device() {
		String[] p = System.getProperty("stubs.location", "36.6512,117.1201").split(",");
		return new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lng;
	}

	public int getLocType() {
		return lat > 0 || lng > 0 ? 161 : 62;
	}

	public boolean hasRadius() {
		return true;
	}

	public float getRadius() {
		return 30;
	}

	public float getDerect() {
		return 0;
	}
}
