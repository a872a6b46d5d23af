// Stand-in for the AMap POI search result (AMap's servers are not reachable): pages numbered from 1.
package com.amap.mapapi.poisearch;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.PoiItem;

import java.util.List;

public class PoiPagedResult {
	private final List<PoiItem> items;
	private final int pageSize;

	PoiPagedResult(List<PoiItem> items, int pageSize) {
		this.items = items;
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return (items.size() + pageSize - 1) / pageSize;
	}

	public List<PoiItem> getPage(int n) throws AMapException {
		return items.subList(Math.min((n - 1) * pageSize, items.size()), Math.min(n * pageSize, items.size()));
	}
}
