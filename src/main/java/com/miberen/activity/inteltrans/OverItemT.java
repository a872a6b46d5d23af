/*
 * Builds an itemized overlay backed by a fixed one-item list. The context must be a
 * MapOverlayActivity, because the constructor casts it to read the map view.
 */
package com.miberen.activity.inteltrans;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;

/**
 * One marker where MapOverlayActivity's map is centred when the overlay is made.
 */
class OverItemT extends ItemizedOverlay<OverlayItem> {

	private final OverlayItem item;

	OverItemT(Drawable marker, Context context) {
		// boundCenterBottom anchors the marker image so its bottom centre sits on the point.
		super(boundCenterBottom(marker));
		item = new OverlayItem(((MapOverlayActivity) context).mMapView.getMapCenter(), "", "");
		// populate runs only after item is set, because it calls size and createItem to build the
		// overlay's internal list.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return item;
	}

	@Override
	public int size() {
		return 1;
	}
}
