// Stand-in for the AMap SDK's RouteOverlay (SDK not available): puts a route on a MapView, drawn as nothing.
package com.amap.mapapi.map;

import android.content.Context;

import com.amap.mapapi.route.Route;

public class RouteOverlay extends Overlay {
	public RouteOverlay(Context context, Route route) {
	}

	public void addToMap(MapView mapView) {
		mapView.getOverlays().add(this);
		mapView.invalidate();
	}

	public void removeFromMap(MapView mapView) {
		mapView.getOverlays().remove(this);
		mapView.invalidate();
	}

	public void closePopupWindow() {
	}
}
