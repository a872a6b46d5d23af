// Stand-in for the Baidu map SDK's ItemizedOverlay (SDK not available): draws a marker per item and reports taps by index.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
		if (marker.getBounds().isEmpty()) {
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		}
	}

	/**
	 * Empty in this stub, so createItem runs on every draw and tap rather than once, as populate
	 * does in the SDK.
	 */
	protected final void populate() {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public Item getItem(int i) {
		return createItem(i);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	void draw(Canvas c, MapView v) {
		for (int i = 0; i < size(); i++) {
			Point p = v.getProjection().toPixels(createItem(i).getPoint(), null);
			c.save();
			c.translate(p.x - marker.getBounds().width() / 2f, p.y - marker.getBounds().height());
			marker.draw(c);
			c.restore();
		}
	}

	@Override
	boolean tap(MapView v, float x, float y) {
		int i = hit(v, size(), k -> createItem(k).getPoint(), x, y);
		return i >= 0 && onTap(i);
	}
}
