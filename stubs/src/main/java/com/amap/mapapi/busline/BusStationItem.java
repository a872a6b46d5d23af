// Stand-in for the AMap bus station (AMap's servers are not reachable).
package com.amap.mapapi.busline;

import com.amap.mapapi.core.GeoPoint;

public class BusStationItem {
	private final String name;
	private final GeoPoint coord;

	BusStationItem(String name, GeoPoint coord) {
		this.name = name;
		this.coord = coord;
	}

	public String getmName() {
		return name;
	}

	public GeoPoint getmCoord() {
		return coord;
	}
}
