package com.miberen.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.busline.BusLineItem;
import com.amap.mapapi.busline.BusStationItem;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.miberen.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 显示公交路线 在地图上画出公交线的路径
 */

public class CustomBusLineOverlay extends Overlay {
	/**
	 * Pixel threshold in x and in y; a segment is drawn only when an offset reaches 10.
	 */
	private static final int MIN_DISTANCE = 10;
	private Paint paintDrawLine;
	private Context context;
	private BusLineItem busLineItem;
	private CustomItemizedOverlay busStationsOverlay;

	//公交站点图标资源
	private Drawable drawableBusStation;

	private ArrayList<GeoPoint> lineItemGeoPoints;
	/**
	 * Screen pixels of the geo points; each draw recomputes them with the map's current
	 * projection, so they follow pans and zooms.
	 */
	private ArrayList<Point> lineItemPoints;

	public CustomBusLineOverlay(Context context, MapView mapView, BusLineItem busLineItem) {
		this.context = context;
		this.busLineItem = busLineItem;

		//设置公交站点的图标
		drawableBusStation = this.context.getResources().getDrawable(R.drawable.bus_station_icon);
		busStationsOverlay = new CustomItemizedOverlay(drawableBusStation, this.context);
	
		//可以选择屏蔽公交站点名称
		busStationsOverlay.setShowDescription(false);

		//生成公交路线坐标点
		lineItemGeoPoints = this.busLineItem.getmXys(); //geo points in line item
		lineItemPoints = new ArrayList<Point>();
		for (GeoPoint gPoint : lineItemGeoPoints) {
			lineItemPoints.add(mapView.getProjection().toPixels(gPoint, null)); //生成屏幕像素坐标点，null代表新建一个point
		}

		//生成公交站点坐标点
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		for (BusStationItem stationItem : this.busLineItem.getmStations()) {
			items.add(new OverlayItem(stationItem.getmCoord(), stationItem.getmName(), "")); //将每个站点加入列表
		}
		busStationsOverlay.setPoints(items);

		initPaint();
	}

	//初始化画笔
	private void initPaint() {

		paintDrawLine = new Paint();
		paintDrawLine.setColor(Color.BLUE);
		paintDrawLine.setAlpha(225);

		paintDrawLine.setAntiAlias(true);
		paintDrawLine.setStyle(Paint.Style.STROKE);
		paintDrawLine.setStrokeJoin(Paint.Join.ROUND);

		//设置线的宽度
		paintDrawLine.setStrokeWidth(7);
	}

	
	//在地图上画公交路线，遍历，两两点之间画线
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {

		// A line without points draws nothing.
		if (lineItemPoints.size() == 0)
			return;

		for (int i = 0; i < lineItemPoints.size(); i++)
			mapView.getProjection().toPixels(lineItemGeoPoints.get(i), lineItemPoints.get(i));

		Path depPath = new Path();

		depPath.moveTo(lineItemPoints.get(0).x, lineItemPoints.get(0).y);
		// The first and last indices are skipped; the path starts at point 0, and point 1 is only
		// reached as an end point when index 1 is processed.
		for (int i = 0; i < lineItemPoints.size(); i++) {

			if ((i == lineItemPoints.size() - 1) || (i == 0))
				continue;

			Point sPoint = lineItemPoints.get(i);
			Point ePoint = lineItemPoints.get(i + 1);
			// Segments under 10 pixels are dropped, but the path does not move to their end,
			// so the next long segment starts from the last drawn point.
			if (!isNear(sPoint, ePoint))
				depPath.lineTo(ePoint.x, ePoint.y);

		}
		canvas.drawPath(depPath, paintDrawLine);

	}

	private boolean isNear(Point sPoint, Point ePoint) {

		if (Math.abs(sPoint.x - ePoint.x) < MIN_DISTANCE && Math.abs(sPoint.y - ePoint.y) < MIN_DISTANCE)
			return true;
		
		return false;
	}

	public CustomItemizedOverlay getBusStationsOverlay() {
		
		return busStationsOverlay;
	}

	public void setBusStationsOverlay(CustomItemizedOverlay busStationsOverlay) {
		this.busStationsOverlay = busStationsOverlay;
	}

}
