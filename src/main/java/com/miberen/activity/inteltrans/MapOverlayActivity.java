/*
 * Displays an AMap map centred on a fixed point with the traffic layer on, a my-location overlay
 * and a marker overlay. The user can toggle traffic, show or hide a district picker, and jump to a
 * district. initialize builds the views and overlays. The location overlay's first fix posts a
 * message to the handler, which then animates the map to the user's position. onResume and onPause
 * start and stop location updates and dereference mLocationOverlay, so they rely on initialize
 * having already created it. onClick keeps trafficFlag and cameraGroupFlag as toggles that flip on
 * each tap.
 */
package com.miberen.activity.inteltrans;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.miberen.R;
import com.miberen.activity.base.BaseMapActivity;
import com.miberen.model.enummodel.EAreaType;
import com.miberen.util.Constants;

/**
 * 电子地图生成类
 */
@SuppressLint("HandlerLeak")
public class MapOverlayActivity extends BaseMapActivity implements View.OnClickListener {
	MapView mMapView;
	MapController mMapController;// 控制器
	private GeoPoint point;
	private ImageView traffic;
	private RadioButton trafficCamera;
	private RelativeLayout cameraGrouping;
	private TextView TianQiao;
	private TextView ShiZhong;
	private TextView LiXia;
	private TextView LiCheng;
	private TextView HuaiYin;
	private TextView ChangQing;
	/**
	 * Flipped on every tap of the traffic button; its value picks both the setTraffic argument and
	 * the button drawable.
	 */
	private boolean trafficFlag = false;
	/**
	 * Flipped by the traffic_camera button to decide whether the district picker is shown or
	 * hidden.
	 */
	private boolean cameraGroupFlag = false;

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_map_overlay, null);
	}

	@Override
	protected void initialize() {
		mMapView = (MapView) findViewById(R.id.mapView);
		traffic = (ImageView) findViewById(R.id.traffic);
		traffic.setOnClickListener(this);
		trafficCamera = (RadioButton) findViewById(R.id.traffic_camera);
		trafficCamera.setOnClickListener(this);
		cameraGrouping = (RelativeLayout) findViewById(R.id.caerma_grouping);
		cameraGrouping.setOnClickListener(this);
		TianQiao = (TextView) findViewById(R.id.TianQiao);
		ShiZhong = (TextView) findViewById(R.id.ShiZhong);
		LiXia = (TextView) findViewById(R.id.LiXia);
		LiCheng = (TextView) findViewById(R.id.LiCheng);
		HuaiYin = (TextView) findViewById(R.id.HuaiYin);
		ChangQing = (TextView) findViewById(R.id.ChangQing);
		TianQiao.setOnClickListener(this);
		ShiZhong.setOnClickListener(this);
		LiXia.setOnClickListener(this);
		LiCheng.setOnClickListener(this);
		HuaiYin.setOnClickListener(this);
		ChangQing.setOnClickListener(this);

		// 为mapView设置内置变焦
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();

		// At microdegrees, 36667817 is 36.667817° latitude and 116995683 is 116.995683° longitude.
		point = new GeoPoint(36667817, 116995683);// 用给定的经纬度构造一个GeoPoint，单位是微度
		// (度 * 1E6)
		mMapController.setCenter(point);// 设置地图中心点
		mMapController.setZoom(15);// 设置地图zoom级别
		mMapView.setTraffic(true);

		// The location overlay is added to the overlay list before the marker overlay.
		showMyLocation();
		drawMarker();
	}

	// 用于第一次定位后将定位点移动到地图中央
	private Handler handler = new Handler() {
		// The handler is created during field initialisation, so it is bound to the thread that
		// built the activity. The map animation therefore runs there, not on whatever thread runs
		// the first-fix callback.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.FIRST_LOCATION:
				mMapController.animateTo(mLocationOverlay.getMyLocation());
				break;
			}
		}
	};

	/**
	 * Each call appends a new OverItemT overlay using the red marker; earlier ones are not
	 * removed, so repeated calls add more overlays.
	 */
	private void drawMarker() {
		Drawable marker = getResources().getDrawable(R.drawable.da_marker_red);// 得到需要标在地图上的资源
		// A Drawable with empty bounds draws nothing, so its intrinsic size is used as the bounds,
		// anchored at 0,0.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());// 为maker定义位置和边界
		mMapView.getOverlays().add(new OverItemT(marker, this));

	}

	private MyLocationOverlay mLocationOverlay;// 定位图层

	/**
	 * Creates the location overlay and registers a one-time first-fix callback. The runnable only
	 * posts FIRST_LOCATION, leaving the map move to the handler.
	 */
	private void showMyLocation() {
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);

		mLocationOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(Message.obtain(handler, Constants.FIRST_LOCATION));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location updates run only between onResume and onPause, while the activity is in the
		// foreground.
		mLocationOverlay.enableMyLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocationOverlay.disableMyLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.traffic:
			if (trafficFlag) {
				// 关闭交通流量图层
				mMapView.setTraffic(false);
				trafficFlag = false;
				traffic.setBackgroundResource(R.drawable.city_traffic_light_normal);
			} else {
				// 添加交通流量图层
				mMapView.setTraffic(true);
				trafficFlag = true;
				traffic.setBackgroundResource(R.drawable.city_traffic_light_pressed);
			}
			break;
		case R.id.traffic_camera:
			// INVISIBLE hides the picker but keeps its layout space, unlike GONE.
			if (cameraGroupFlag) {
				cameraGroupFlag = false;
				cameraGrouping.setVisibility(View.INVISIBLE);
			} else {
				cameraGroupFlag = true;
				cameraGrouping.setVisibility(View.VISIBLE);
			}
			break;
		// Of the six district labels, only ShiZhong has a case; taps on the others match no case
		// and do nothing.
		case R.id.ShiZhong:
			cameraGrouping.setVisibility(View.INVISIBLE);
			// Degrees are scaled to the microdegrees GeoPoint expects; for example, 36.66 becomes
			// 36660000. The int cast truncates toward zero.
			point = new GeoPoint((int) (EAreaType._ShiZhong.getLatitude() * 1E6), (int) (EAreaType._ShiZhong.getLongitude() * 1E6));
			mMapController.animateTo(point);
			// Zoom 14 is one level out from the initial 15.
			mMapController.setZoom(14);
			drawMarker();
			break;
		}
	}

}
