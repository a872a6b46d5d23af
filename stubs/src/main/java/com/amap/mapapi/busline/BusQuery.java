// Stand-in for the AMap bus search query (AMap's servers are not reachable).
package com.amap.mapapi.busline;

public class BusQuery {
	final String query;

	/**
	 * The search type and city code are ignored in this stub, while the AMap SDK limits the search
	 * to the given city.
	 */
	public BusQuery(String query, SearchType type, String cityCode) {
		this.query = query;
	}

	public enum SearchType {
		BY_STATION_NAME
	}
}
