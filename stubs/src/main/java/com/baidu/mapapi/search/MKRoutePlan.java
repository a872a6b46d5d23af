// Stand-in for the Baidu search SDK's MKRoutePlan (SDK not available): one route.
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int i) {
		return route;
	}
}
