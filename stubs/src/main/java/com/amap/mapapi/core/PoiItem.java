// Stand-in for the AMap SDK's PoiItem (SDK not available): a search result.
package com.amap.mapapi.core;

public class PoiItem extends OverlayItem {
	public PoiItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
}
