/*
 * Background service that starts periodic location updates when it is created. It writes each
 * valid fix into two static fields, which other code reads directly. onBind returns null, so
 * clients can start the service but cannot bind to it.
 */
package com.miberen.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 后台定位服务，保存最近一次定位的经纬度（JD：经度，WD：纬度）。
 */
public class GPSService extends Service implements BDLocationListener {
	/**
	 * Both start at 0.0 and keep the last valid value, so readers see 0.0 until the first fix
	 * arrives.
	 */
	public static Double GPS_JD = 0.0;
	public static Double GPS_WD = 0.0;
	private LocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Fixes are requested as bd09ll latitude and longitude, so the stored values use that
		// coordinate type.
		option.setCoorType("bd09ll");
		// Requests one fix per Constants.ONE_MINUTE interval.
		option.setScanSpan(Constants.ONE_MINUTE);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes with a latitude or longitude of zero or below are dropped. This keeps out empty
		// fixes reported as 0, and it also rejects western and southern coordinates.
		if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
			GPS_WD = location.getLatitude();
			GPS_JD = location.getLongitude();
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	public void onDestroy() {
		// Stopping the client ends the periodic updates started in onCreate.
		locationClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
