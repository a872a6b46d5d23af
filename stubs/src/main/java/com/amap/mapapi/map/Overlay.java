// Stand-in for the AMap SDK's Overlay (SDK not available): base of what a MapView holds and passes taps to.
package com.amap.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	boolean tap(MapView v, float x, float y) {
		return false;
	}
}
