// Stand-in for the AMap SDK's MyLocationOverlay (no device location here): each enableMyLocation delivers, later on the main thread, the fix in system property "stubs.location" ("lat,lng"; Jinan's centre by default).
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MapView mapView;
	private final List<Runnable> firstFix = new ArrayList<>();
	private Location fix;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		enabled = true;
		handler.post(() -> {
			if (enabled) {
				String[] p = System.getProperty("stubs.location", "36.6512,117.1201").split(",");
				Location l = new Location("gps");
				l.setLatitude(Double.parseDouble(p[0].trim()));
				l.setLongitude(Double.parseDouble(p[1].trim()));
				fix = l;
				onLocationChanged(l);
			}
		});
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	/**
	 * Returns true but turns on no compass sensor, unlike the SDK, which starts reading the
	 * compass.
	 */
	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}

	public GeoPoint getMyLocation() {
		return fix == null ? null : new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
	}

	public Location getLastFix() {
		return fix;
	}

	public boolean runOnFirstFix(Runnable r) {
		if (fix != null) {
			new Thread(r).start();
			return true;
		}
		firstFix.add(r);
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		fix = location;
		for (Runnable r : firstFix) {
			new Thread(r).start();
		}
		firstFix.clear();
		mapView.invalidate();
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location location, GeoPoint point, long time) {
		Point p = mapView.getProjection().toPixels(point, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFE53935);
		canvas.drawCircle(p.x, p.y, 10, paint);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (fix != null) {
			drawMyLocation(canvas, mapView, fix, getMyLocation(), fix.getTime());
		}
	}
}
