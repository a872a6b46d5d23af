// Stand-in for the AMap SDK's Overlay (SDK not available): base of what a MapView holds.
package com.amap.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
