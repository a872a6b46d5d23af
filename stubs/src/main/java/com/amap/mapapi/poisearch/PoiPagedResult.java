// Stand-in for the AMap POI search result (AMap's servers are not reachable): pages numbered from 1.
package com.amap.mapapi.poisearch;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.PoiItem;

import java.util.List;

public class PoiPagedResult {
	private final List<PoiItem> items;
	private final int size;

	PoiPagedResult(List<PoiItem> items, int size) {
		this.items = items;
		this.size = size;
	}

	public int getPageCount() {
		return (items.size() + size - 1) / size;
	}

	public List<PoiItem> getPage(int n) throws AMapException {
		return items.subList(Math.min((n - 1) * size, items.size()), Math.min(n * size, items.size()));
	}
}
