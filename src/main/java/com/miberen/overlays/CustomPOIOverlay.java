/*
 * A POI overlay that hands the tapped PoiItem to an optional callback, keeping its own reference
 * to the list to look items up by index.
 */
package com.miberen.overlays;

import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.PoiOverlay;

import java.util.List;

public class CustomPOIOverlay extends PoiOverlay {

	private List<PoiItem> items;
	private IPOIOverlayOnTapCallback callback;

	public CustomPOIOverlay(Drawable drawable, List<PoiItem> items, IPOIOverlayOnTapCallback callback) {
		super(drawable, items);
		this.items = items;
		this.callback = callback;
	}

	@Override
	protected boolean onTap(int i) {
		// With no callback the tap is still consumed but does nothing else.
		if (callback != null)
			callback.doOnTap(items.get(i));
		return true;
	}

	public interface IPOIOverlayOnTapCallback {
		public void doOnTap(PoiItem item);
	}
}
