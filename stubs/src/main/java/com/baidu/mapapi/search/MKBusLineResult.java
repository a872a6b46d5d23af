// Stand-in for the Baidu search SDK's MKBusLineResult (SDK not available): a line whose route steps are its stations.
package com.baidu.mapapi.search;

public class MKBusLineResult {
	private final String name;
	private final MKRoute route;

	MKBusLineResult(String name, MKRoute route) {
		this.name = name;
		this.route = route;
	}

	public String getBusName() {
		return name;
	}

	public MKRoute getBusRoute() {
		return route;
	}
}
