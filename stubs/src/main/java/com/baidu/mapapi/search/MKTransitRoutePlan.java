// Stand-in for the Baidu search SDK's MKTransitRoutePlan (SDK not available): walk, one bus line, walk.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Arrays;
import java.util.List;

public class MKTransitRoutePlan {
	private final List<MKRoute> routes;
	private final MKLine line;
	private final int distance;

	MKTransitRoutePlan(MKRoute walkIn, MKLine line, MKRoute walkOut, int distance) {
		routes = Arrays.asList(walkIn, walkOut);
		this.line = line;
		this.distance = distance;
	}

	/**
	 * Always one line here, unlike the SDK, whose plans can hold several lines with transfers.
	 */
	public int getNumLines() {
		return 1;
	}

	public MKLine getLine(int i) {
		return line;
	}

	public int getNumRoute() {
		return routes.size();
	}

	public MKRoute getRoute(int i) {
		return routes.get(i);
	}

	public int getDistance() {
		return distance;
	}

	public GeoPoint getStart() {
		return routes.get(0).getStart();
	}

	public String getContent() {
		return line.getTip();
	}
}
