/*
 * Replaces the default my-location drawing with a bitmap centred on the fix and a translucent blue
 * disc around it. Tasks passed to runOnFirstFix run at once on a new thread if a fix is already
 * known; otherwise they wait in runableList. onLocationChanged stores the fix, starts each waiting
 * task on its own thread, and empties the list, so each queued task runs once.
 */
package com.miberen.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.amap.mapapi.map.Projection;
import com.miberen.R;

import java.util.LinkedList;

public class CustomMyLocationOverlay extends MyLocationOverlay {

	private Paint paintDrawCircle;
	private Paint paintDrawMyLocationPoint;

	private Location location;

	private Bitmap bmMyLocationPoint;
	private PointF bmCenter;

	private LinkedList<Runnable> runableList;

	public CustomMyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		paintDrawCircle = new Paint();
		paintDrawMyLocationPoint = new Paint();
		runableList = new LinkedList<Runnable>();

		bmMyLocationPoint = BitmapFactory.decodeResource(context.getResources(), R.drawable.my_location_point);

		// Half the bitmap's size; for a 40x40 bitmap this is (20, 20), which drawMyLocation
		// subtracts so the image is centred on the fix.
		bmCenter = new PointF(bmMyLocationPoint.getWidth() * 1.0f / 2, bmMyLocationPoint.getHeight() * 1.0f / 2);

		paintDrawCircle.setColor(Color.BLUE);
		paintDrawCircle.setAntiAlias(true);
		// Set after setColor, which would otherwise restore full opacity; 30 of 255 makes the disc
		// faint.
		paintDrawCircle.setAlpha(30);
		paintDrawCircle.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean runOnFirstFix(Runnable runnable) {
		if (location != null) {
			new Thread(runnable).start();
			// True means the task was started now; false means it was queued for the first fix.
			return true;
		} else {
			runableList.add(runnable);
			return false;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		for (Runnable runnable : runableList)
			new Thread(runnable).start();
		runableList.clear();
		// Called after the queue is drained so the base class still handles the new fix.
		super.onLocationChanged(location);
	}

	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location mLocation, GeoPoint point, long time) {
		Projection projection = mapView.getProjection();
		if (projection != null) {
			Point center = new Point();
			projection.toPixels(point, center);
			canvas.drawBitmap(bmMyLocationPoint, center.x - bmCenter.x, center.y - bmCenter.y, paintDrawMyLocationPoint);
			// The radius is a fixed 200 pixels, so the disc does not change size with zoom.
			canvas.drawCircle(center.x, center.y, 200, paintDrawCircle);
		}
	}
}
