// Stand-in for the Baidu map SDK's TransitOverlay (SDK not available): draws a transit plan through its legs.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends RouteOverlay {
	public TransitOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
	}

	public void setData(MKTransitRoutePlan plan) {
		for (int i = 0; i < plan.getNumRoute(); i++) {
			setData(plan.getRoute(i));
		}
	}
}
