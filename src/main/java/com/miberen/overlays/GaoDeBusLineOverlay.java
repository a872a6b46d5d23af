/*
 * Map overlay that draws one bus line as a blue stroked path with a ring at each station. addToMap
 * gathers the line's coordinates and station points into the overlay, then adds it to the map and
 * triggers a redraw. draw projects those points afresh on every frame, so the drawing follows
 * panning and zooming.
 */
package com.miberen.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.amap.mapapi.busline.BusLineItem;
import com.amap.mapapi.busline.BusStationItem;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * An AMap bus line: its path and a dot per station. addToMap reports the drawing steps to the callback.
 */
public class GaoDeBusLineOverlay extends Overlay {

	private final BusLineItem line;
	private final IBusLineOverlayCallback callback;
	/**
	 * One paint serves both the path and the station marks, so both are blue 7-pixel strokes.
	 * Because the style is STROKE, the stations appear as rings rather than filled dots.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Empty until addToMap runs, so drawing before then paints nothing.
	 */
	private List<GeoPoint> path = new ArrayList<GeoPoint>();
	private List<GeoPoint> stations = new ArrayList<GeoPoint>();

	public GaoDeBusLineOverlay(Context context, BusLineItem line, IBusLineOverlayCallback callback) {
		this.line = line;
		this.callback = callback;
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(7);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void addToMap(MapView mapView) {
		// callback must be non-null, since it is called without a check.
		callback.doBeforeDrawBusLine();
		path = line.getmXys();
		// Rebuilt from scratch on each call.
		stations = new ArrayList<GeoPoint>();
		for (BusStationItem item : line.getmStations()) {
			stations.add(item.getmCoord());
		}
		callback.doAfterBusLineDrawFinished();
		// Invalidating after adding makes the map redraw with the line on it.
		mapView.getOverlays().add(this);
		mapView.invalidate();
		callback.doAfterBusLineAddedToMap();
	}

	public void removeFromMap(MapView mapView) {
		mapView.getOverlays().remove(this);
		mapView.invalidate();
	}

	/**
	 * Does nothing; this overlay opens no pop-up.
	 */
	public void closePopupWindow() {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Points are projected to screen pixels on each draw rather than cached, because the
		// projection changes whenever the map moves or zooms.
		Projection projection = mapView.getProjection();
		Path linePath = new Path();
		for (int i = 0; i < path.size(); i++) {
			Point p = projection.toPixels(path.get(i), null);
			// The first point starts the path and the rest join it with straight segments. A line
			// with no points draws nothing.
			if (i == 0) {
				linePath.moveTo(p.x, p.y);
			} else {
				linePath.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(linePath, paint);
		for (GeoPoint g : stations) {
			Point p = projection.toPixels(g, null);
			// Draws a ring of radius 6 px at each station's projected position.
			canvas.drawCircle(p.x, p.y, 6, paint);
		}
	}

	/**
	 * addToMap calls doBeforeDrawBusLine first, then doAfterBusLineDrawFinished, then
	 * doAfterBusLineAddedToMap, regardless of the order declared here.
	 */
	public interface IBusLineOverlayCallback {
		void doAfterBusLineDrawFinished();

		void doAfterBusLineAddedToMap();

		void doBeforeDrawBusLine();
	}
}
