// Stand-in for the AMap bus search result (AMap's servers are not reachable): pages numbered from 1.
package com.amap.mapapi.busline;

import com.amap.mapapi.core.AMapException;

import java.util.List;

public class BusPagedResult {
	private final List<BusLineItem> items;
	private final int size;

	BusPagedResult(List<BusLineItem> items, int size) {
		this.items = items;
		this.size = size;
	}

	public List<BusLineItem> getPage(int n) throws AMapException {
		return items.subList(Math.min((n - 1) * size, items.size()), Math.min(n * size, items.size()));
	}
}
