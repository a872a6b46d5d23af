// Stand-in for the AMap SDK's PoiOverlay (SDK not available): markers for search results.
package com.amap.mapapi.map;

import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

public class PoiOverlay extends ItemizedOverlay<PoiItem> {
	private final List<PoiItem> items;

	public PoiOverlay(Drawable marker, List<PoiItem> items) {
		super(boundCenterBottom(marker));
		this.items = items;
	}

	@Override
	protected PoiItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	public void closePopupWindow() {
	}
}
