// Stand-in for the AMap bus search (AMap's servers are not reachable): the seed lines stopping at a station of that name.
package com.amap.mapapi.busline;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.SeedData;

import java.util.ArrayList;
import java.util.List;

public class BusSearch {
	private final BusQuery query;
	private int pageSize = 10;

	public BusSearch(Context context, BusQuery query) {
		this.query = query;
	}

	public void setPageSize(int n) {
		pageSize = n;
	}

	public BusPagedResult searchBusLine() throws AMapException {
		List<BusLineItem> lines = new ArrayList<>();
		for (MKPoiInfo line : SeedData.LINES) {
			ArrayList<BusStationItem> stations = new ArrayList<>();
			ArrayList<GeoPoint> xys = new ArrayList<>();
			boolean passes = false;
			for (MKPoiInfo s : SeedData.stops(line.uid)) {
				GeoPoint g = new GeoPoint(s.pt.getLatitudeE6(), s.pt.getLongitudeE6());
				stations.add(new BusStationItem(s.name, g));
				xys.add(g);
				passes |= s.name.contains(query.query);
			}
			if (passes) {
				lines.add(new BusLineItem(line.name, stations, xys));
			}
		}
		return new BusPagedResult(lines, pageSize);
	}
}
