// Stand-in for the Baidu map SDK's Overlay (SDK not available): base of what a MapView holds, with drawing and tap helpers.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.function.IntFunction;

public abstract class Overlay {
	void draw(Canvas c, MapView v) {
	}

	boolean tap(MapView v, float x, float y) {
		return false;
	}

	static int hit(MapView v, int n, IntFunction<GeoPoint> pt, float x, float y) {
		for (int i = n - 1; i >= 0; i--) {
			Point p = v.getProjection().toPixels(pt.apply(i), null);
			if (Math.abs(p.x - x) < 30 && y > p.y - 60 && y < p.y + 15) {
				return i;
			}
		}
		return -1;
	}

	static void dot(Canvas c, MapView v, GeoPoint g, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		Point p = v.getProjection().toPixels(g, null);
		c.drawCircle(p.x, p.y, 10, paint);
	}

	static void path(Canvas c, MapView v, List<GeoPoint> pts, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(6);
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		for (int i = 0; i < pts.size(); i++) {
			Point p = v.getProjection().toPixels(pts.get(i), null);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		c.drawPath(path, paint);
	}

	static int span(List<GeoPoint> pts, boolean lat) {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (GeoPoint g : pts) {
			int d = lat ? g.getLatitudeE6() : g.getLongitudeE6();
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		return max - min;
	}
}
