/*
 * Wraps a Baidu map MKRoute as an ICanGetTitle whose title is the route's tip text.
 */
package com.miberen.model;

import com.baidu.mapapi.search.MKRoute;
import com.miberen.interfaces.ICanGetTitle;

public class MKRouteWrapper implements ICanGetTitle {

	private MKRoute route;

	public MKRouteWrapper(MKRoute route) {
		this.route = route;
	}

	public MKRoute getMKRoute() {
		return route;
	}

	@Override
	public String getCustomTitle() {
		return route.getTip();
	}

}
