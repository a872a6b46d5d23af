/*
 * Shows a map around the device's location and lets the user overlay nearby police stations,
 * nearby bus stops and the bus lines through a tapped stop, or a route computed between two
 * searched places. Button clicks start worker threads that call MyHandler.handleMessage directly,
 * so each case runs its network search on that worker thread, then chains to a completion case by
 * calling handleMessage again, and hands view changes to the handler's thread through
 * handler.post. The activity and handler share state through fields: the location overlay's fix,
 * fitViewPoints for framing the map, the search results, the current overlays and the loading
 * flags. Route search runs in a fixed order: start-place search, start pick, goal search, goal
 * pick, then route calculation.
 */
package com.miberen.activity.functional;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.mapapi.busline.BusLineItem;
import com.amap.mapapi.busline.BusPagedResult;
import com.amap.mapapi.busline.BusQuery;
import com.amap.mapapi.busline.BusSearch;
import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.RouteOverlay;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.poisearch.PoiSearch;
import com.amap.mapapi.route.Route;
import com.miberen.R;
import com.miberen.activity.base.BaseMapActivity;
import com.miberen.adapter.BusLineListAdapter;
import com.miberen.adapter.PoiItemArrayAdapter;
import com.miberen.adapter.RouteListAdapter;
import com.miberen.model.NearbyPlaceInfo;
import com.miberen.overlays.CustomItemizedOverlay;
import com.miberen.overlays.CustomMyLocationOverlay;
import com.miberen.overlays.CustomPOIOverlay;
import com.miberen.overlays.GaoDeBusLineOverlay;
import com.miberen.parser.NearbyPlaceInfoParser;
import com.miberen.util.Constants;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;
import com.miberen.widget.RouteDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的位置；周边的派出所与公交车站
 * 
 */
public class MyLocationActivity extends BaseMapActivity implements
		GaoDeBusLineOverlay.IBusLineOverlayCallback, RouteDialog.IRouteDialogCallback {

	/**
	 * Page number passed to getPage for both POI searches, so only the first page of up to 20
	 * results is ever shown.
	 */
	private static final int FIRST_PAGE_INDEX = 1;

	/**
	 * Set by doAfterBusLineDrawFinished and cleared by doBeforeDrawBusLine;
	 * doAfterBusLineAddedToMap enables the bus stop button only while it is true.
	 */
	private boolean busLineDrawFinished = false;

	/**
	 * Set by the my-location button's worker thread and cleared at the end of the
	 * MSG_TRACE_MY_LOCATION case, whether or not a fix was found.
	 */
	private boolean isTracingMyLocation = false;

	/**
	 * Replaced each time a bus line is picked from the via-bus list; removed from the map when a
	 * new bus stop search succeeds.
	 */
	GaoDeBusLineOverlay busLineOverlay;
	CustomItemizedOverlay nearbyPoliceStationOverlay;
	CustomPOIOverlay nearbyBusStopOverlay;

	/**
	 * Written by the MSG_SEARCH_BUS_STOP_NEARBY case and read by MSG_SEARCH_BUS_STOP_COMPLETED; a
	 * failed search leaves the previous result in place.
	 */
	private PoiPagedResult searchResult;

	/**
	 * Holds the route drawn most recently from the route list.
	 */
	private RouteOverlay routeOverlay;

	// 裁剪地图所需的点
	List<GeoPoint> fitViewPoints = new ArrayList<GeoPoint>();

	MapView mapView;

	MapController controller;

	private CustomMyLocationOverlay myLocationOverlay;

	private ProgressDialog progressDialog;

	/**
	 * Guards the bus stop search against double taps. Message 1002 sets it back to false: in its
	 * posted UI step, or at once when the search finds nothing or fails. Message 1003 clears it
	 * when there is no fix.
	 */
	boolean isLoadingNearbyBusStopData = false;

	/**
	 * The only thread stored here is the via-bus-line search started by tapping a bus stop;
	 * canceling the progress dialog interrupts it.
	 */
	Thread currentRunningTask;

	ImageButton ibNearbyBusStop, ibNearbyPoliceStation;

	Handler handler;

	/**
	 * Created anew on each route button click; the place-search completion cases and the dropdown
	 * callbacks all act on this instance.
	 */
	RouteDialog routeDialog;

	private Drawable drawablePoliceStation;

	private Drawable drawableBusStop;

	// 路线计算模式
	private int routeMode = 0;

	// 是否需要对手机获取当前位置
	private boolean needTraceMyLocationOnStart = true;

	/**
	 * Filled by Route.calculateRoute; while it stays null the route list button does nothing.
	 */
	private List<Route> routes;

	// 进程原有的未捕获异常处理器，界面销毁时还原
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	/**
	 * Set when a start place is picked from the dropdown and read by MSG_SEARCH_ROUTE together
	 * with goalPoint.
	 */
	private GeoPoint startPoint;

	private GeoPoint goalPoint;

	/**
	 * Builds the map with the my-location overlay, then either shows police stations passed in the
	 * intent extras or waits for the first fix. Both nearby-search buttons stay disabled until
	 * MSG_TRACE_MY_LOCATION finds a fix.
	 */
	@Override
	protected void initialize() {
		setTopTitle(R.string.my_location);
		handler = new MyHandler(this);

		ibNearbyBusStop = (ImageButton) findViewById(R.id.ib_nearby_bus_stop_layout_my_location);
		ibNearbyBusStop.setEnabled(false);
		ibNearbyPoliceStation = (ImageButton) findViewById(R.id.ib_nearby_police_station_layout_my_location);
		ibNearbyPoliceStation.setEnabled(false);

		drawablePoliceStation = getResources().getDrawable(
				R.drawable.police_station_icon_small);
		drawableBusStop = getResources().getDrawable(
				R.drawable.bus_stop_on_map_small);

		// Bounds start at 0,0 with the icon's own size, so each icon is drawn at its intrinsic
		// size on the map.
		drawablePoliceStation.setBounds(0, 0,
				drawablePoliceStation.getIntrinsicWidth(),
				drawablePoliceStation.getIntrinsicHeight());

		drawableBusStop.setBounds(0, 0, drawableBusStop.getIntrinsicWidth(),
				drawableBusStop.getIntrinsicHeight());

		Utils.logThreadID("initialize");
		mapView = (MapView) findViewById(R.id.mv_main);
		mapView.setBuiltInZoomControls(true);
		controller = mapView.getController();
		controller.setZoom(14);
		controller.setCenter(Constants.pointJiNanGovernment);

		myLocationOverlay = new CustomMyLocationOverlay(this, mapView);
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();

		modifyOverlay(myLocationOverlay, Constants.ModifyType.ADD);

		// -------------显示周边派出所图标-------------
		nearbyPoliceStationOverlay = new CustomItemizedOverlay(
				drawablePoliceStation, this);

		// 绑定传入的周边派出所数据
		Bundle data = getIntent().getExtras();
		// The X, Y and title arrays are parallel: index i of each describes one station, so all
		// three lengths must match.
		if (data != null
				&& data.containsKey("EK_NEARBY_POLICE_STATION_X_ARRAY")) {

			// 提取数据
			float[] xArray = data
					.getFloatArray("EK_NEARBY_POLICE_STATION_X_ARRAY");
			float[] yArray = data
					.getFloatArray("EK_NEARBY_POLICE_STATION_Y_ARRAY");
			String[] titleArray = data
					.getStringArray("EK_NEARBY_POLICE_STATION_TITLE_ARRAY");

			// 核实数组的长度
			if (xArray.length != yArray.length
					|| titleArray.length != xArray.length)
				throw new IllegalArgumentException("MyLocationActivity: 数组长度不一致");

			// 同时临时用于计算显示内容
			List<OverlayItem> items = new ArrayList<OverlayItem>();

			// 做装配
			for (int i = 0; i < xArray.length; i++) {
				// Y is the latitude and X the longitude, in degrees; GeoPoint takes millionths of
				// a degree, so 36.65 becomes 36650000, with the cast dropping any fraction.
				GeoPoint point = new GeoPoint((int) (yArray[i] * 1E6),
						(int) (xArray[i] * 1E6));
				items.add(new OverlayItem(point, titleArray[i], ""));
				fitViewPoints.add(point);
			}

			// 显示地图
			nearbyPoliceStationOverlay.setPoints(items);
			modifyOverlay(nearbyPoliceStationOverlay, Constants.ModifyType.ADD);
			// A single station is centered and its shortened name becomes the title; otherwise a
			// generic title is shown.
			if (items.size() == 1) {
				controller.animateTo(items.get(0).getPoint());
				String title = Utils.getShortTitleFor(items.get(0).getTitle());
				setTopTitle(title);
			} else
				setTopTitle("身边的派出所");

			// 调整地图显示范围
			controller.setFitView(fitViewPoints);

			// ------------------不需要对位置进行定位--------------
			needTraceMyLocationOnStart = false;
		}

		// 定位
		if (needTraceMyLocationOnStart) {
			// The runnable calls handleMessage directly, so the trace case runs on whatever thread
			// delivers the first fix, and its view changes are posted to the handler's thread.
			myLocationOverlay.runOnFirstFix(new Runnable() {
				@Override
				public void run() {
					handler.handleMessage(Message
							.obtain(handler, Constants.MSG_TRACE_MY_LOCATION));
				}
			});
		}

		// Any uncaught exception on any thread closes this activity and then goes on to the
		// process's own handler. The handler is set for the whole process until onDestroy.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The handler is replaced for the whole process, not just this activity; onDestroy puts
		// back the handler saved on the line above.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				finish();
				if (defaultExceptionHandler != null)
					defaultExceptionHandler.uncaughtException(thread, ex);
			}
		});
	}

	/**
	 * One dialog is reused across calls. Canceling it interrupts only currentRunningTask; other
	 * worker threads are not stored, so for them canceling only closes the dialog.
	 */
	final void showProgressDialog() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (currentRunningTask != null)
					currentRunningTask.interrupt();
			}
		});
		progressDialog.show();
	}

	final void dismissProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Location and compass updates stop while the activity is paused and restart in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		myLocationOverlay.disableCompass();
		myLocationOverlay.disableMyLocation();
	}

	@Override
	public void onResume() {
		super.onResume();
		myLocationOverlay.enableCompass();
		myLocationOverlay.enableMyLocation();
	}

	@Override
	protected void onDestroy() {
		// Restores the process-wide handler saved in initialize, so the one that finishes this
		// activity does not outlive it.
		Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
		super.onDestroy();
	}

	/**
	 * Returning true with no items added.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void doOnClick(View view) {
		switch (view.getId()) {

		case R.id.ib_nearby_police_station_layout_my_location:// 附近的派出所
			/**
			 * 在地图上查看周边派出所信息
			 */
			showProgressDialog();
			// The police station search does network work inside handleMessage, so it runs on this
			// new thread instead of the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler
							.handleMessage(Message.obtain(handler, Constants.MSG_SEARCH_NEARBY));
				}
			}).start();
			setTopTitle("身边的派出所");
			break;

		case R.id.ib_my_location_layout_my_location:// 我的位置

			new Thread(new Runnable() {
				public void run() {
					// A second tap while a trace is running only shows a tip; the flag is cleared
					// by the trace case.
					if (isTracingMyLocation) {
						// Utils.showTip shows the tip on the UI thread, so this thread ends here.
						Utils.showTip(MyLocationActivity.this,
								"正在定位自己位置... ...", Toast.LENGTH_SHORT);
					} else {
						isTracingMyLocation = true;
						handler.handleMessage(Message.obtain(handler,
								Constants.MSG_TRACE_MY_LOCATION));
					}
				}
			}).start();
			setTopTitle(R.string.my_location);
			break;

		// With no fix yet, the trace case runs first, then the bus stop search; with still no fix
		// that search clears the loading flag and closes the dialog.
		case R.id.ib_nearby_bus_stop_layout_my_location:// 附近的公交车站
			showProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (isLoadingNearbyBusStopData) {// 防止重复加载
						Utils.showTip(MyLocationActivity.this,
								"正在加载附近公交数据... ...",Toast.LENGTH_SHORT);
					} else {
						isLoadingNearbyBusStopData = true;
						Location location = myLocationOverlay
								.getLastFix();
						if (location != null) {
							controller.animateTo(new GeoPoint((int) (location
									.getLatitude() * 1E6), (int) (location
									.getLongitude() * 1E6)));
						} else {
							Utils.showTip(MyLocationActivity.this,
									"正在首先定位当前位置... ...", Toast.LENGTH_SHORT);
							handler.handleMessage(Message.obtain(handler,
									Constants.MSG_TRACE_MY_LOCATION));
						}
						Utils.logThreadID("before invoke handle search_bus_stop: ");
						handler.handleMessage(Message.obtain(handler,
								Constants.MSG_SEARCH_BUS_STOP_NEARBY));
					}
				}
			}).start();
			setTopTitle("身边的公交车站");
			break;
		case R.id.ib_route_layout_my_location:
			// The activity passes itself as the callback, so the dialog's mode selections and
			// search clicks come back to the methods below.
			routeDialog = new RouteDialog(this, R.style.dialog_transparent, this);
			routeDialog.show();
			break;
		case R.id.ib_route_list_layout_my_location:
			showRoutesList();
			break;
		}
	}

	/**
	 * Adds the current fix to fitViewPoints before fitting, so the framed area always includes the
	 * user together with whatever points the caller put there. Does nothing when there is no fix.
	 */
	final void setMyLocationCenter() {
		if (myLocationOverlay != null && myLocationOverlay.getMyLocation() != null) {
			GeoPoint point = myLocationOverlay.getMyLocation();
			fitViewPoints.add(point);
			controller.setFitView(fitViewPoints);
			controller.setCenter(point);
		}
	}

	/**
	 * A null overlay is ignored for ADD and REMOVE; REMOVE_ALL_BUT_MY_LOCATION ignores the overlay
	 * argument.
	 */
	final void modifyOverlay(Overlay overlay, Constants.ModifyType type) {
		switch (type) {
		case ADD:
			if (overlay != null)
				mapView.getOverlays().add(overlay);
			break;
		case REMOVE:
			if (overlay != null)
				mapView.getOverlays().remove(overlay);
			break;
		case REMOVE_ALL_BUT_MY_LOCATION:
			// Overlays to remove are gathered first and removed in a second loop, because removing
			// from the list while iterating it would break the iteration.
			List<Overlay> deleteList = new ArrayList<Overlay>();
			for (Overlay item : mapView.getOverlays()) {
				if (!item.equals(myLocationOverlay))
					deleteList.add(item);
			}
			// Each overlay kind is taken off in its own way: popup overlays close their popup
			// first, and bus line and route overlays remove themselves through removeFromMap. An
			// overlay of any other kind stays on the map.
			for (Overlay item : deleteList) {
				if (item instanceof CustomPOIOverlay) {
					((CustomPOIOverlay) item).closePopupWindow();
					mapView.getOverlays().remove(item);
				} else if (item instanceof CustomMyLocationOverlay) {
					// 不执行任何操作
				} else if (item instanceof CustomItemizedOverlay) {
					mapView.getOverlays().remove(item);
				} else if (item instanceof GaoDeBusLineOverlay) {
					((GaoDeBusLineOverlay) item).closePopupWindow();
					((GaoDeBusLineOverlay) item).removeFromMap(mapView);
				} else if (item instanceof RouteOverlay) {
					((RouteOverlay) item).closePopupWindow();
					((RouteOverlay) item).removeFromMap(mapView);
				}
			}
			mapView.invalidate();
			break;
		}
	}

	/**
	 * 显示路线列表
	 */
	final void showRoutesList() {
		// With no computed routes the method shows nothing.
		if (routes != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("点击路线查看：");
			ListView listView = new ListView(this);
			listView.setBackgroundColor(Color.WHITE);
			final RouteListAdapter adapter = new RouteListAdapter(this,
					routes);
			listView.setAdapter(adapter);
			builder.setView(listView);
			final AlertDialog dialog = builder.create();

			// Picking a route clears every overlay except my location, draws the route and frames
			// the map on the route's lower-left and upper-right corners.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dialog.dismiss();
					// 移除当前路线
					modifyOverlay(null,
							Constants.ModifyType.REMOVE_ALL_BUT_MY_LOCATION);
					Route route = (Route) parent
							.getItemAtPosition(position);
					routeOverlay = new RouteOverlay(
							MyLocationActivity.this, route);
					routeOverlay.addToMap(mapView);

					List<GeoPoint> points = new ArrayList<GeoPoint>();
					points.add(route.getLowerLeftPoint());
					points.add(route.getUpperRightPoint());
					controller.setFitView(points);
					mapView.invalidate();

					setTopTitle(R.string.route_detail);
				}
			});
			dialog.show();
		}
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_my_location, null);
	}

	/**
	 * The bus line overlay calls these three methods: doBeforeDrawBusLine disables the bus stop
	 * button, then doAfterBusLineDrawFinished sets the flag, and doAfterBusLineAddedToMap
	 * re-enables the button only if drawing has already finished.
	 */
	@Override
	public void doAfterBusLineDrawFinished() {
		busLineDrawFinished = true;
	}

	@Override
	public void doAfterBusLineAddedToMap() {
		if (busLineDrawFinished)
			ibNearbyBusStop.setEnabled(true);
	}

	@Override
	public void doBeforeDrawBusLine() {
		busLineDrawFinished = false;
		ibNearbyBusStop.setEnabled(false);
	}

	@Override
	public int getYPosition() {
		return -1;
	}

	/**
	 * The mode values are passed unchanged to Route.calculateRoute; transit, value 0, is also the
	 * starting mode.
	 */
	@Override
	public void doAfterDrivingModeSelected() {
		routeMode = 10;
	}

	@Override
	public void doAfterTrasitModeSelected() {
		routeMode = 0;
	}

	@Override
	public void doAfterWalkModeSelected() {
		routeMode = 23;
	}

	/**
	 * First step of route search: the start-place POI search runs on a new thread and its results
	 * fill the start dropdown.
	 */
	@Override
	public void doAfterSearchRouteButtonClicked(String start, String goals) {
		Message message = Message.obtain(handler, Constants.MSG_SEARCH_START_PLACE_LIST);
		message.obj = start;
		Utils.logThreadID("before invoke handle search_start_place: ");
		showProgressDialog();
		new Thread(new Runnable() {					
			@Override
			public void run() {
				handler.handleMessage(message);
			}
		}).start();
	}

	/**
	 * Picking a start place stores its point and starts the goal-place search with whatever name
	 * the dialog holds for the goal.
	 */
	@Override
	public void doOnStartDropdownItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		PoiItem item = (PoiItem) parent.getItemAtPosition(position);
		routeDialog.setStartPlaceName(item.getTitle());
		startPoint = item.getPoint();
		routeDialog.dismissStartDropdown();
		
		final Message message = Message.obtain(handler,
				Constants.MSG_SEARCH_GOALS_PLACE_LIST);
		message.obj = routeDialog.getGoalsPlaceName();
		showProgressDialog();

		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.handleMessage(message);
			}
		}).start();
	}

	/**
	 * Picking a goal place stores its point and starts the route calculation, which needs
	 * startPoint from the previous step.
	 */
	@Override
	public void doOnGoalsDropdownItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		PoiItem item = (PoiItem) parent.getItemAtPosition(position);
		routeDialog.setGoalsPlaceName(item.getTitle());
		goalPoint = item.getPoint();
		routeDialog.dismissGoalsDropdown();
		
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.handleMessage(Message.obtain(handler,
						Constants.MSG_SEARCH_ROUTE));
			}
		}).start();
	}

	/**
	 * Holds the activity only weakly, so the handler does not keep it reachable. Most cases are
	 * invoked by a direct handleMessage call from a worker thread, so they run on that thread, not
	 * through the message queue.
	 */
	static class MyHandler extends Handler {
		WeakReference<MyLocationActivity> activityReference;

		public MyHandler(MyLocationActivity activity) {
			activityReference = new WeakReference<MyLocationActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final MyLocationActivity activity = activityReference.get();
			switch (msg.what) {
			case Constants.MSG_ERROR:// 正常流程中的异常
				final String content = (String) msg.obj;
				Utils.showError(activity, content);
				break;
			// Adds the fix to fitViewPoints, then on the handler's thread frames and centers the
			// map and enables both nearby-search buttons. Without a fix the buttons stay as they
			// were.
			case Constants.MSG_TRACE_MY_LOCATION:// 定位我的位置
				GeoPoint geoPoint = activity.myLocationOverlay.getMyLocation();
				if (geoPoint != null) {
					activity.fitViewPoints.add(geoPoint);
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							// 居中我的位置
							activity.controller
									.setFitView(activity.fitViewPoints);
							activity.setMyLocationCenter();
							// 使周边查找按钮起效
							activity.ibNearbyBusStop.setEnabled(true);
							activity.ibNearbyPoliceStation.setEnabled(true);
						}
					});
				}
				activity.isTracingMyLocation = false;
				break;

			case Constants.MSG_SEARCH_BUS_STOP_COMPLETED:// 搜索周边公交站完毕后

				// No result, or zero pages, shows a toast, clears the loading flag and closes the
				// progress dialog.
				if (activity.searchResult == null
						|| activity.searchResult.getPageCount() <= 0) {
					Utils.showTip(activity, "搜索不到", Toast.LENGTH_SHORT);
					activity.isLoadingNearbyBusStopData = false;
				} else
					try {
						final List<PoiItem> items = activity.searchResult
								.getPage(FIRST_PAGE_INDEX);

						if (items != null && items.size() > 0) {

							if (activity.busLineOverlay != null) {
								// The old bus line overlay is removed on the handler's thread
								// before the new stop overlay is shown.
								activity.handler.post(new Runnable() {
									@Override
									public void run() {
										activity.busLineOverlay
												.removeFromMap(activity.mapView);
									}
								});
							}

							// Tapping a stop starts a via-bus-line search by station name on a
							// thread stored as currentRunningTask, so canceling the progress
							// dialog can interrupt it.
							activity.nearbyBusStopOverlay = new CustomPOIOverlay(
									activity.drawableBusStop, items,
									new CustomPOIOverlay.IPOIOverlayOnTapCallback() {
										@Override
										public void doOnTap(final PoiItem poiItem) {
											// 点击地图标记响应
											if (poiItem != null) {
												activityReference
														.get().currentRunningTask = new Thread(
														new Runnable() {
															public void run() {
																// 按站名查询途经公交线路
																String stationName = poiItem
																		.getTitle();
																// Everything from the first "(" on is dropped from
																// the station name before searching; a name that
																// starts with "(" becomes empty.
																int bracketIndex = stationName
																		.indexOf("(");
																if (bracketIndex >= 0)
																	stationName = stationName
																			.substring(
																					0,
																					bracketIndex);
																BusQuery busQuery = new BusQuery(
																		stationName,
																		BusQuery.SearchType.BY_STATION_NAME,
																		"0531");
																BusSearch busSearch = new BusSearch(
																		activityReference
																				.get(),
																		busQuery);
																busSearch
																		.setPageSize(20);
																BusPagedResult busItems = null;
																try {
																	// The interrupt flag is checked before the search
																	// and again before posting, so a canceled search
																	// neither runs nor shows its list if the cancel came
																	// in time.
																	if (!activityReference
																			.get().currentRunningTask
																			.isInterrupted())
																		busItems = busSearch
																				.searchBusLine();
																} catch (AMapException e) {
																	e.printStackTrace();
																}

																if (!activityReference
																		.get().currentRunningTask
																		.isInterrupted()) {
																	// Unlike the other cases, the result is sent through
																	// the queue, so the via-bus list case runs on the
																	// handler's thread.
																	Message message = Message
																			.obtain(activityReference
																					.get().handler,
																					Constants.MSG_SEARCH_VIA_BUS_LIST_NEARBY_COMPLETED);
																	message.obj = busItems;
																	activityReference
																			.get().handler
																			.sendMessage(message);
																}
															}
														});
												activityReference.get().currentRunningTask
														.start();
												activityReference.get()
														.showProgressDialog();
											}
										}
									});
							final List<GeoPoint> points = new ArrayList<GeoPoint>();
							for (PoiItem item : items)
								points.add(item.getPoint());

							// On the handler's thread: clear other overlays, add the stop overlay,
							// replace fitViewPoints with the stop points, then frame them with the
							// user's fix and clear the loading flag.
							activity.handler.post(new Runnable() {
								@Override
								public void run() {

									// 地图居中合适尺寸
									activity.modifyOverlay(
											null,
											Constants.ModifyType.REMOVE_ALL_BUT_MY_LOCATION);
									activity.modifyOverlay(
											activity.nearbyBusStopOverlay,
											Constants.ModifyType.ADD);
									activity.fitViewPoints.clear();
									activity.fitViewPoints.addAll(points);
									activity.setMyLocationCenter();

									// 恢复可加载状态
									activity.isLoadingNearbyBusStopData = false;
								}
							});
						}

					} catch (AMapException e) {
						e.printStackTrace();
						activity.isLoadingNearbyBusStopData = false;
					}
				// Runs on the calling thread whatever the outcome above; the posted steps may run
				// after it.
				activity.dismissProgressDialog();
				break;

			case Constants.MSG_SEARCH_BUS_STOP_NEARBY:// 搜索周边公交站
				// Search center is the current fix; the result is stored in the activity field and
				// read by the completion case.
				GeoPoint pointCenter = activity.myLocationOverlay
						.getMyLocation();
				if (pointCenter != null) {
					// Searches bus stops within a bound of 1500 around the fix, 20 per page.
					// Without a fix it clears the loading flag and closes the progress dialog.
					PoiSearch.Query poiQuery = new PoiSearch.Query("公交站", "交通设施服务|",
							"0531");
					PoiSearch poiSearch = new PoiSearch(activityReference.get(),
							poiQuery);
					PoiSearch.SearchBound poiBound = new PoiSearch.SearchBound(pointCenter, 1500);
					poiSearch.setBound(poiBound);
					poiSearch.setPageSize(20);
					try {
						activity.searchResult = poiSearch
								.searchPOI();
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.handler.handleMessage(Message.obtain(activity.handler,
							Constants.MSG_SEARCH_BUS_STOP_COMPLETED));
				} else {
					activity.isLoadingNearbyBusStopData = false;
					activity.dismissProgressDialog();
				}
				break;

			case Constants.MSG_SEARCH_NEARBY_COMPLETED:// 在地图上显示派出所
				// The list is always set by MSG_SEARCH_NEARBY, even when empty; the progress
				// dialog is closed only inside the posted step.
				if (msg.obj instanceof List<?>) {
					final List<OverlayItem> items = (List<OverlayItem>) msg.obj;
					final List<GeoPoint> points = new ArrayList<GeoPoint>();
					for (OverlayItem item : items) {
						points.add(item.getPoint());
					}
					activity.nearbyPoliceStationOverlay.setPoints(items);
					activity.handler.post(new Runnable() {
						@Override
						public void run() {

							// 地图居中合适尺寸
							activity.modifyOverlay(null,
									Constants.ModifyType.REMOVE_ALL_BUT_MY_LOCATION);
							activity.modifyOverlay(
									activity.nearbyPoliceStationOverlay,
									Constants.ModifyType.ADD);
							// fitViewPoints is replaced, not added to, so the map frames only the
							// stations and the user's fix.
							activity.fitViewPoints.clear();
							activity.fitViewPoints.addAll(points);
							activity.setMyLocationCenter();

							// 关闭进度对话框
							activity.dismissProgressDialog();
						}
					});
				}
				break;
			case Constants.MSG_SEARCH_NEARBY:// 搜索周边派出所
				JSONObject request = new JSONObject();
				request.put("policetype", "01");
				GeoPoint point = activity.myLocationOverlay.getMyLocation();
				// Without a fix an error is posted to the handler's thread, and the request still
				// goes out with only policetype in it.
				if (point == null) {
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							Message error = Message.obtain(activity.handler,
									Constants.MSG_ERROR);
							error.obj = "尚未定位到当前位置...";
							activity.handler.handleMessage(error);
						}
					});
				} else {
					// Turns millionths of a degree back into degrees, so 36650000 becomes 36.65.
					request.put("GPS_WD", point.getLatitudeE6() * 1f / 1E6);
					request.put("GPS_JD", point.getLongitudeE6() * 1f / 1E6);
				}
				String result = PostDataUtil
						.postData(
								activity,
								null,
								"https://police-service.example/ModuleHandles.ashx?pn=SearchPolice",
								request.toString(), false);
				NearbyPlaceInfoParser parser = new NearbyPlaceInfoParser();
				List<NearbyPlaceInfo> infos = parser
						.parseJSON(result);
				List<OverlayItem> items = new ArrayList<OverlayItem>();
				int x;
				int y;
				// A null parse result gives an empty item list, which still reaches the completion
				// case.
				if (infos != null) {
					for (NearbyPlaceInfo info : infos) {
						// Jd is used as the longitude and Wd as the latitude; GeoPoint takes
						// latitude first.
						x = (int) (info.getJd() * 1E6);
						y = (int) (info.getWd() * 1E6);
						items.add(new OverlayItem(new GeoPoint(y, x), info
								.getName(), ""));
					}
				}
				Message message = Message.obtain(activity.handler,
						Constants.MSG_SEARCH_NEARBY_COMPLETED);
				message.obj = items;
				activity.handler.handleMessage(message);

				break;

			// Runs on the handler's thread, since it arrives through sendMessage, so it can build
			// and show the dialog directly.
			case Constants.MSG_SEARCH_VIA_BUS_LIST_NEARBY_COMPLETED:// 显示途经公交线路
				activityReference.get().dismissProgressDialog();
				if (msg.obj instanceof BusPagedResult) {
					// 弹出公交列表
					BusPagedResult busItems = (BusPagedResult) msg.obj;
					final BusLineListAdapter adapter = new BusLineListAdapter(
							activity, busItems);
					ListView listView = new ListView(activity);
					listView.setAdapter(adapter);
					listView.setBackgroundColor(Color.WHITE);

					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("途经公交列表");
					builder.setView(listView);
					final AlertDialog dialog = builder.create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 绘制公交线路
							Object obj = adapter.getItem(position);
							if (obj instanceof BusLineItem) {
								final BusLineItem lineItem = (BusLineItem) obj;
								// The new overlay is stored before the post, so the removeFromMap
								// call inside the post acts on the new overlay, not the one shown
								// before.
								activityReference.get().busLineOverlay = new GaoDeBusLineOverlay(
										activityReference.get(), lineItem, activityReference.get());
								activityReference.get().handler.post(new Runnable() {
									public void run() {
										if (activityReference.get().busLineOverlay != null)
											activityReference.get().busLineOverlay
													.removeFromMap(activityReference.get().mapView);
										activityReference
												.get()
												.modifyOverlay(
														activityReference.get().nearbyBusStopOverlay,
														Constants.ModifyType.REMOVE);
										activityReference.get().busLineOverlay
												.addToMap(activityReference.get().mapView);
										// Centers on the first station of the line, so the line
										// must have at least one station.
										activityReference
												.get()
												.controller
												.animateTo(lineItem.getmStations()
														.get(0).getmCoord());
									}
								});
								// 关闭对话框
								dialog.dismiss();
							}
						}
					});
				}
				break;
			case Constants.MSG_SEARCH_START_PLACE_LIST:// 搜索起点
				// The place name typed in the route dialog's start field.
				String startPlaceName = (String) msg.obj;

				PoiSearch.Query query = new PoiSearch.Query(startPlaceName, "", "0531");// 参数依次为搜索字符串、POI类型、城市代码
				PoiSearch poiSearch = new PoiSearch(activity, query);
				poiSearch.setPageSize(20);
				PoiPagedResult searchResult = null;
				try {
					searchResult = poiSearch.searchPOI();
				} catch (Exception e) {
					e.printStackTrace();
				}
				message = Message.obtain(activity.handler,
						Constants.MSG_SEARCH_START_PLACE_LIST_COMPLETED);
				message.obj = searchResult;
				activity.handler.handleMessage(message);
				break;
			case Constants.MSG_SEARCH_START_PLACE_LIST_COMPLETED:// 搜索起点完毕后
				// When the search threw, obj is null, nothing is posted and the progress dialog
				// stays open.
				if (msg.obj instanceof PoiPagedResult) {
					final PoiPagedResult startPoiResult = (PoiPagedResult) msg.obj;
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							activity.dismissProgressDialog();
							// If getPage throws, the adapter is built with a null list.
							List<PoiItem> poiItems = null;
							try {
								poiItems = startPoiResult
										.getPage(FIRST_PAGE_INDEX);
							} catch (AMapException e) {
								e.printStackTrace();
							}
							PoiItemArrayAdapter adapter = new PoiItemArrayAdapter(
									activity, poiItems);
							activity.routeDialog.setStartATVAdapter(adapter);
							activity.routeDialog.showStartDropdown();
						}
					});
				}
				break;
			case Constants.MSG_SEARCH_GOALS_PLACE_LIST:// 搜索终点
				String goalPlaceName = (String) msg.obj;

				PoiSearch.Query goalQuery = new PoiSearch.Query(goalPlaceName, "", "0531");// 参数依次为搜索字符串、POI类型、城市代码
				PoiSearch goalPoiSearch = new PoiSearch(activity, goalQuery);
				goalPoiSearch.setPageSize(20);
				PoiPagedResult goalSearchResult = null;
				try {
					goalSearchResult = goalPoiSearch.searchPOI();
				} catch (AMapException e) {
					e.printStackTrace();
				}
				message = Message.obtain(activity.handler,
						Constants.MSG_SEARCH_GOALS_PLACE_LIST_COMPLETED);
				message.obj = goalSearchResult;
				activity.handler.handleMessage(message);
				break;			

			case Constants.MSG_SEARCH_GOALS_PLACE_LIST_COMPLETED:// 搜索终点完毕后
				// As with the start list, a failed search leaves obj null and nothing is posted.
				if (msg.obj instanceof PoiPagedResult) {
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							activity.dismissProgressDialog();
							PoiPagedResult goalResult = (PoiPagedResult) msg.obj;

							try {

								List<PoiItem> data = goalResult.getPage(FIRST_PAGE_INDEX);
								PoiItemArrayAdapter adapter = new PoiItemArrayAdapter(
										activity, data);
								try {
									activity.routeDialog
											.setGoalATVAdapter(adapter);
								} catch (Exception e) {
									e.printStackTrace();
								}
								activity.routeDialog.showGoalsDropdown();
							} catch (AMapException e) {
								e.printStackTrace();
							}
						}
					});					
				}
				break;

			case Constants.MSG_SEARCH_ROUTE:// 计算路线
				// Uses the points chosen from the two dropdowns and the mode last set by the
				// dialog callbacks.
				Route.FromAndTo fromTo = new Route.FromAndTo(activity.startPoint,
						activity.goalPoint);
				try {
					activity.routes = Route.calculateRoute(activityReference
							.get(), fromTo, activity.routeMode);
					// The completion case is reached only when calculateRoute returns; if it
					// throws, the progress dialog stays open.
					message = Message.obtain(activity.handler,
							Constants.MSG_SEARCH_ROUTE_COMPLETED);
					activity.handler.handleMessage(message);
				} catch (AMapException e) {
					e.printStackTrace();
				}

				break;
			case Constants.MSG_SEARCH_ROUTE_COMPLETED:// 路线计算完毕后
				// With routes present: close the progress and route dialogs, then show the route
				// list on the handler's thread.
				if (activity.routes != null) {
					activity.dismissProgressDialog();
					if (activity.routeDialog.isShowing())
						activity.routeDialog.dismiss();
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							activity.showRoutesList();
						}
					});
				}
				break;
			} // -------end switch--------
		}

	} // -----end static class MyHandler-------

} // -----end class definition------
