// Stand-in for the AMap bus line (AMap's servers are not reachable).
package com.amap.mapapi.busline;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;

public class BusLineItem {
	private final String name;
	private final ArrayList<BusStationItem> stations;
	private final ArrayList<GeoPoint> xys;

	BusLineItem(String name, ArrayList<BusStationItem> stations, ArrayList<GeoPoint> xys) {
		this.name = name;
		this.stations = stations;
		this.xys = xys;
	}

	public String getmName() {
		return name;
	}

	public ArrayList<BusStationItem> getmStations() {
		return stations;
	}

	public ArrayList<GeoPoint> getmXys() {
		return xys;
	}
}
