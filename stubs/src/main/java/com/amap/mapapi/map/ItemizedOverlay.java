// Stand-in for the AMap SDK's ItemizedOverlay (SDK not available): draws a marker per item and reports taps by index.
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	/**
	 * Does nothing in this stub, unlike the SDK's populate, which reads every item once through
	 * createItem; here createItem is called again for each item on every draw and tap.
	 */
	protected final void populate() {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public void setFocus(Item item) {
	}

	@Override
	boolean tap(MapView v, float x, float y) {
		for (int i = size() - 1; i >= 0; i--) {
			Point p = v.getProjection().toPixels(createItem(i).getPoint(), null);
			if (Math.abs(p.x - x) < 30 && y > p.y - 60 && y < p.y + 15) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (int i = 0; i < size(); i++) {
			Point p = mapView.getProjection().toPixels(createItem(i).getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
