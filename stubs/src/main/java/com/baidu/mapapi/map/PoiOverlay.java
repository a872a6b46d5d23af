// Stand-in for the Baidu map SDK's PoiOverlay (SDK not available): shows search results as dots and reports taps by index.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {
	private ArrayList<MKPoiInfo> data = new ArrayList<>();

	public PoiOverlay(Activity activity, MapView mapView) {
	}

	public void setData(ArrayList<MKPoiInfo> data) {
		this.data = data;
	}

	public MKPoiInfo getPoi(int i) {
		return data.get(i);
	}

	public int size() {
		return data.size();
	}

	protected boolean onTap(int i) {
		return false;
	}

	@Override
	void draw(Canvas c, MapView v) {
		for (MKPoiInfo p : data) {
			dot(c, v, p.pt, 0xFF1E88E5);
		}
	}

	@Override
	boolean tap(MapView v, float x, float y) {
		int i = hit(v, data.size(), k -> data.get(k).pt, x, y);
		return i >= 0 && onTap(i);
	}
}
