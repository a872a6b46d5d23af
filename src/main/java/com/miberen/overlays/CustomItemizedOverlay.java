/*
 * Draws a list of OverlayItems as markers on the map, optionally writing each item's title beside
 * its point. setPoints swaps in the list and calls populate, after which the base class reads the
 * items back through size and createItem. draw paints the titles first and then lets the base
 * class draw the markers over them. A tap on an item gives it focus and consumes the event.
 */
package com.miberen.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private TextPaint paintDrawText;

	private List<OverlayItem> items;
	private boolean showDescription = true;
	private Drawable marker;

	public CustomItemizedOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom anchors the marker so its bottom centre sits on each item's point.
		super(boundCenterBottom(defaultMarker));
		marker = defaultMarker;
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		items = new ArrayList<OverlayItem>();

		paintDrawText = new TextPaint();
		paintDrawText.setTextSize(15);
		paintDrawText.setColor(Color.BLUE);
		paintDrawText.setFakeBoldText(true);

		paintDrawText.setAntiAlias(true);
		paintDrawText.setStyle(Paint.Style.STROKE);

	}

	// 设置地图点List
	public void setPoints(List<OverlayItem> list) {
		// A null list keeps the current items, but populate still runs.
		if (list != null)
			this.items = list;
		// Needed after every change so the base class re-reads size and createItem.
		populate();

	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		for (int i = 0; i < items.size(); i++) {
			OverlayItem currentItem = items.get(i);
			Point point = projection.toPixels(currentItem.getPoint(), null);

			// Wraps the title to a 150-pixel width, with line spacing multiplier 1 and no extra
			// spacing.
			StaticLayout layoutText = new StaticLayout(currentItem.getTitle(), paintDrawText, 150, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
			// The text's top-left corner goes 15 pixels left of and above the item's screen point.
			int offsetX = point.x - 15;
			int offsetY = point.y - 15;
			if (showDescription) {
				// Translating back afterwards keeps later drawing, including the markers, at the
				// canvas's original origin.
				canvas.translate(offsetX, offsetY);
				layoutText.draw(canvas);
				canvas.translate(-offsetX, -offsetY);
			}
		}
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);

	}

	public void setShowDescription(boolean showDescription) {
		this.showDescription = showDescription;

	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int i) {
		OverlayItem item = items.get(i);
		setFocus(item);
		// Returning true marks the tap as handled.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return super.onTap(p, mapView);
	}

}
