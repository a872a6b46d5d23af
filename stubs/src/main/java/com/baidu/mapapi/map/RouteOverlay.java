// Stand-in for the Baidu map SDK's RouteOverlay (SDK not available): draws a route through its step points.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RouteOverlay extends Overlay {
	final ArrayList<GeoPoint> pts = new ArrayList<>();

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		for (int i = 0; i < route.getNumSteps(); i++) {
			pts.add(route.getStep(i).getPoint());
		}
	}

	public int getLatSpanE6() {
		return span(pts, true);
	}

	public int getLonSpanE6() {
		return span(pts, false);
	}

	@Override
	void draw(Canvas c, MapView v) {
		path(c, v, pts, 0xCC3949AB);
	}
}
