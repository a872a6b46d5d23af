// Stand-in for the AMap bus search result (AMap's servers are not reachable): pages numbered from 1.
package com.amap.mapapi.busline;

import com.amap.mapapi.core.AMapException;

import java.util.List;

public class BusPagedResult {
	private final List<BusLineItem> items;
	private final int pageSize;

	BusPagedResult(List<BusLineItem> items, int pageSize) {
		this.items = items;
		this.pageSize = pageSize;
	}

	public List<BusLineItem> getPage(int n) throws AMapException {
		return items.subList(Math.min((n - 1) * pageSize, items.size()), Math.min(n * pageSize, items.size()));
	}
}
