/*
 * Shows a Baidu map centred on the device's position and layers search results over it. Those
 * results are nearby places from a remote JSON service, nearby bus stops and bus lines from the
 * map SDK's POI search, claim points or police stations passed in as intent extras, and driving,
 * walking or transit routes chosen through a route dialog. Location fixes arrive in
 * onReceiveLocation, which updates the my-location overlay and can start a nearby search named by
 * an intent extra. Network searches run on plain threads that call
 * MyLocationBDHandler.handleMessage directly, and each case posts its view work back through the
 * same handler. Searches leave their results in recentList, recentListTitle and hasDetailObj,
 * which the show-list and show-detail buttons read later.
 */
package com.miberen.activity.functional;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKStep;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.adapter.BusLineListAdapterBD;
import com.miberen.adapter.ListAdapterForMapActivity;
import com.miberen.adapter.MKPoiInfoArrayAdapter;
import com.miberen.adapter.MKStepListAdapter;
import com.miberen.adapter.MKTransitRoutePlanAdapter;
import com.miberen.adapter.TransitRoutePlansAdapter;
import com.miberen.application.MiberenApplication;
import com.miberen.interfaces.ICanGetTitle;
import com.miberen.interfaces.ISupportShowDetailObj;
import com.miberen.model.MKBusLineResultWrapper;
import com.miberen.model.MKLineWrapper;
import com.miberen.model.MKPoiInfoWrapper;
import com.miberen.model.MKRoutePlanWrapper;
import com.miberen.model.MKRouteWrapper;
import com.miberen.model.MKTransitRoutePlanWrapper;
import com.miberen.model.NearbyPlaceInfo;
import com.miberen.model.NearbyType;
import com.miberen.model.OverlayItemWrapper;
import com.miberen.overlays.baidu.CustomItemizedOverlayBD;
import com.miberen.overlays.baidu.CustomPOIOverlayBD;
import com.miberen.parser.NearbyPlaceInfoParser;
import com.miberen.util.Constants;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;
import com.miberen.widget.ListViewDialog;
import com.miberen.widget.RouteDialog;
import com.miberen.widget.SimplePopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyLocationBDActivity extends BaseActivity implements BDLocationListener,CustomItemizedOverlayBD.ICustomItemizedOverlayCallback,RouteDialog.IRouteDialogCallback{


	/**
	 * Threshold for "no fix": a latitude and longitude both at or below it mean the position is
	 * still the -1/-1 placeholder or a failed fix.
	 */
	private static final float ZERO = 0.0000000001f;
	/**
	 * Location scan interval used once the map has moved to the first fix: 1000 * 60 * 10 = 600000
	 * ms, that is ten minutes.
	 */
	private final static int DEFAULT_SCAN_SPAN = 1000 * 60 * 10;
	/**
	 * Scan interval set while a fresh fix is wanted, so the client reports as soon as it can.
	 */
	private final static int MIN_SCAN_SPAN = 1;
	/**
	 * Passed to MKSearch.setPoiPageCapacity before POI searches, so each result page can hold up
	 * to 50 entries.
	 */
	private static final int PAGE_SIZE = 50;

	/**
	 * Marker drawables for nearby-search results, keyed by drawable resource id and filled lazily
	 * the first time a type is shown.
	 */
	SparseArray<Drawable> drawableCache = new SparseArray<Drawable>();
	private Drawable drawablePoliceStation;
	private Drawable drawableBusStop;
	private Drawable drawableClaimPoint;
	/**
	 * Set whenever the user asks for their own position; the next fix in onReceiveLocation moves
	 * the map to it, clears this flag and restores the long scan interval.
	 */
	private boolean needAnimateToMyLocation = true;
	/**
	 * Intent extra naming an action to run once the activity is ready (a nearby search or the
	 * route dialog); cleared after use so it runs only once.
	 */
	private String addtionalInfo;
	
	
	/**
	 * Created on the first tap of the route button and reused after that; its callbacks drive the
	 * start, goal and route search chain below.
	 */
	private RouteDialog routeDialog;
	/**
	 * Start and goal coordinates taken from the two dropdown picks; startPoint must be set before
	 * the goal pick builds the route nodes.
	 */
	private GeoPoint startPoint;
	private GeoPoint goalsPoint;
	/**
	 * Shows details for hasDetailObj; made visible only when a route or bus line has been drawn,
	 * and hidden by removeSearchedRouteOverlay and by clearing all overlays.
	 */
	private ImageButton ibShowDetail;
	
	// 1 = driving, 2 = walking, 3 = transit
	private int routeMode = 3;
	
	/**
	 * Entries for the show-list dialog. Every search that fills it clears it first, so it only
	 * ever holds one kind of entry; the show-list case checks only the first element to pick an
	 * adapter.
	 */
	List<ICanGetTitle> recentList = new ArrayList<ICanGetTitle>();
	private ImageButton ibShowList;
	/**
	 * Title of the show-list dialog, set together with recentList by whichever search filled it.
	 */
	String recentListTitle = "";
	/**
	 * Last drawn route plan, transit plan or bus line; the show-detail button branches on its
	 * wrapper type, and clearing all overlays sets it back to null.
	 */
	private ISupportShowDetailObj hasDetailObj;

	
	/**
	 * Runs the search steps sent as messages. The worker threads in this activity call
	 * handleMessage directly instead of sending the message, so the network calls run on those
	 * threads. The activity is held through a WeakReference so the handler does not keep it
	 * reachable.
	 */
	static class MyLocationBDHandler extends Handler {
		WeakReference<MyLocationBDActivity> activityRefer;

		/**
		 * The no-argument Handler constructor binds to the looper of the constructing thread;
		 * initialize() creates it, so handler.post runs its Runnables on that thread.
		 */
		public MyLocationBDHandler(MyLocationBDActivity activity) {

			this.activityRefer = new WeakReference<>(activity);
		}

		/**
		 * Cases that touch views or the map do it inside handler.post. The two search cases do
		 * their blocking POST on the calling thread, then call handleMessage again synchronously
		 * with MSG_SEARCH_NEARBY_COMPLETED.
		 */
		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			// nearby places of the type named in msg.obj
			case Constants.MSG_SEARCH_NEARBY:
				// Request body for the nearby search: type code, user phone, empty keyword and the
				// current coordinates.
				JSONObject requestPS = new JSONObject();
				String strNameType;
				if (msg.obj instanceof String) {
					strNameType = (String) msg.obj;
				} else {

					strNameType = "";
				}
				// The display name carried in msg.obj selects both the type code sent to the
				// server here and the marker drawable id placed in the result bundle further down.
				String type = NearbyType.geTypeFor(strNameType);
				requestPS.put("policetype", type);
				requestPS.put("phone", activityRefer.get().getAppContext().getCurrentUser().getPhoneNo());
				requestPS.put("keyword", "");
				// Read before the fix check, but only used after it passes, so the coordinates
				// sent are never the -1/-1 placeholder.
				LocationData location = activityRefer.get().myLocationOverlay.getMyLocation();
				// Without a fix the search stops here; the error and the dismissal of the progress
				// dialog are posted so they run on the handler's thread.
				if (activityRefer.get().hasNotTraceMyLocation()) {
					activityRefer.get().handler.post(new Runnable() {

						@Override
						public void run() {

							Utils.showError(activityRefer.get(), "尚未定位到自己的位置，请手动点击我的位置再次定位！");
							activityRefer.get().dismissProgressDialog();
						}
					});
					break;
				}
				// GPS_WD carries location.latitude and GPS_JD carries location.longitude.
				requestPS.put("GPS_WD", location.latitude);
				requestPS.put("GPS_JD", location.longitude);
				String requestURLForNearbyPoliceStations = "https://police-service.example/ModuleHandles.ashx?pn=SearchPolice";
				// Blocking call on the worker thread; the response is treated as an error when it
				// contains the marker substring checked next, and its text is then shown as is.
				String resultPS = PostDataUtil.postData(activityRefer.get(), null, requestURLForNearbyPoliceStations,
						requestPS.toString(), false);
				if (!resultPS.contains("错误")) {
					List<NearbyPlaceInfo> infosPS = new NearbyPlaceInfoParser().parseJSON(resultPS);
					List<OverlayItem> itemsPS = new ArrayList<>();
					for (NearbyPlaceInfo info : infosPS) {
						// Degrees are scaled to GeoPoint's integer microdegrees and truncated,
						// e.g. 36.6512 becomes 36651200; getWd() goes in GeoPoint's first
						// (latitude) argument and getJd() in its second.
						int jd = (int) (info.getJd() * 1E6);
						int wd = (int) (info.getWd() * 1E6);
						itemsPS.add(new OverlayItem(new GeoPoint(wd, jd), Utils.getShortTitleFor(info.getName()), info.getAddress()));
					}
					// A final copy is needed for the anonymous Runnable, which sets the top bar
					// title on the handler's thread.
					final String strTitle = strNameType;
					activityRefer.get().handler.post(new Runnable() {

						@Override
						public void run() {

							activityRefer.get().setTopTitle(strTitle);
						}
					});
					// The completed step is run by calling handleMessage directly, so it happens
					// synchronously on this worker thread; its own work is posted to the handler's
					// thread.
					Message messageForItems = Message.obtain(activityRefer.get().handler, Constants.MSG_SEARCH_NEARBY_COMPLETED);
					messageForItems.obj = itemsPS;
					Bundle bundlePS = new Bundle();
					bundlePS.putInt("EK_NEARBY_TYPE_DRAWABLE_ID", NearbyType.getDrawableIDFor(strNameType));
					bundlePS.putString("EK_NEARBY_TYPE_NAME", strNameType);
					messageForItems.setData(bundlePS);
					// The bundle passes the marker drawable id and the type name along with the
					// item list in msg.obj.
					activityRefer.get().handler.handleMessage(messageForItems);
				} else {
					Utils.showError(activityRefer.get(), resultPS);
					activityRefer.get().dismissProgressDialog();
				}
				break;
			// nearby bus stops
			case Constants.MSG_SEARCH_BUS_STOP_NEARBY:
				// The bus stop search works through doOnClick, which touches views and starts an
				// MKSearch, so it is posted to the handler's thread rather than run on the
				// caller's thread.
				activityRefer.get().handler.post(new Runnable() {

					@Override
					public void run() {

						activityRefer.get().sendBtnNearbyBusStopClickMessage();
					}
				});
				break;
			// show the fetched nearby items on the map
			case Constants.MSG_SEARCH_NEARBY_COMPLETED:
				// Everything below runs on the handler's thread. An empty list stops with an
				// error; otherwise the overlay is rebuilt for the chosen type.
				activityRefer.get().handler.post(new Runnable() {

					@Override
					public void run() {

						if (msg.obj instanceof List<?>) {
							List<OverlayItem> lstItems = (List<OverlayItem>) msg.obj;
							if (lstItems.size() == 0) {
								Utils.showError(activityRefer.get(), "未获取到附近任何信息");
								activityRefer.get().dismissProgressDialog();
								return;
							}
							Bundle bundle = msg.getData();
							String name = bundle.getString("EK_NEARBY_TYPE_NAME");

							// The drawable comes from drawableCache when present; on a miss it is
							// loaded once and stored under its resource id for later searches of
							// the same type.
							int drawableResID = bundle.getInt("EK_NEARBY_TYPE_DRAWABLE_ID");
							Drawable drawable = activityRefer.get().drawableCache.get(drawableResID);
							if (drawable == null) {
								drawable = activityRefer.get().getResources().getDrawable(drawableResID);
								activityRefer.get().drawableCache.put(drawableResID, drawable);
							}
							
							// A new overlay is made on each search because the marker drawable can
							// differ per type; nearbyCommonOverlay is then replaced, which
							// modifyOverlay compares against.
							activityRefer.get().nearbyCommonOverlay = new CustomItemizedOverlayBD(drawable, activityRefer.get());
							activityRefer.get().nearbyCommonOverlay.setItems(lstItems);
							
							activityRefer.get().recentList.clear();
							activityRefer.get().recentListTitle = name;
							CustomItemizedOverlayBD overlay = activityRefer.get().nearbyCommonOverlay;
							
							// Removes every overlay except the my-location one, then adds the new
							// overlay; the ADD case also shows the list button and removes the
							// claim points.
							activityRefer.get().modifyOverlay(null, Constants.ModifyType.REMOVE_ALL_BUT_MY_LOCATION);
							activityRefer.get().modifyOverlay(activityRefer.get().nearbyCommonOverlay, Constants.ModifyType.ADD);
							
							// recentList is filled only now because the REMOVE_ALL_BUT_MY_LOCATION
							// call above clears it; filling it earlier would leave the list empty.
							for (int i = 0; i < overlay.size(); i++) {
								activityRefer.get().recentList.add(new OverlayItemWrapper(overlay.getItem(i)));
							}
							
							
							// Keeps the view on the user's position rather than on the results,
							// then closes the progress dialog opened by the button.
							activityRefer.get().animateToMyLocation();
							activityRefer.get().dismissProgressDialog();

						}
					}
				});
				break;
			// re-show the popup for the tapped item
			case Constants.MSG_ANIMATE_AND_SHOW_POPUP_WINDOW:
				// Re-places the popup for the last tapped item; nothing is shown if no item has
				// been tapped yet. The popup is created lazily, as in
				// doOnTapCustomItemizedOverlay.
				activityRefer.get().handler.post(new Runnable() {
					@Override
					public void run() {

						MyLocationBDActivity myActivity = activityRefer.get();
						if (myActivity.itemTapped != null) {
							if (myActivity.simplePopWindow == null) {
								myActivity.simplePopWindow = new SimplePopupWindow(myActivity);
							}
							myActivity.simplePopWindow.setTitle(myActivity.itemTapped.getTitle());
							myActivity.simplePopWindow.setSummary(myActivity.itemTapped.getSnippet());
							myActivity.simplePopWindow.placeBottomCenterAt(myActivity.itemTapped.getPoint(), myActivity.mapView);
						}
					}

				});
				break;
			// search by keyword
			case Constants.MSG_SEARCH_STH_WITH_KEY:
				// Keyword search: type and coordinates are sent empty and the keyword is
				// Constants.SEARCH_WITH_KEY. The result then follows the same parse and
				// MSG_SEARCH_NEARBY_COMPLETED path as the nearby search.
				JSONObject requestFK = new JSONObject();
				String strNameFK;
				if (msg.obj instanceof String) {
					strNameFK = (String) msg.obj;
				} else {

					strNameFK = "";
				}
				requestFK.put("policetype","");
				requestFK.put("phone", activityRefer.get().getAppContext().getCurrentUser().getPhoneNo());
				requestFK.put("GPS_WD","");
				requestFK.put("GPS_JD","");
				// The keyword sent is always the constant, whatever msg.obj holds; msg.obj only
				// supplies the title and the marker type.
				requestFK.put("keyword",Constants.SEARCH_WITH_KEY);
				String requestURLForSearchWithKey = "https://police-service.example/ModuleHandles.ashx?pn=SearchPolice";
				String resultFK = PostDataUtil.postData(activityRefer.get(), null, requestURLForSearchWithKey,
						requestFK.toString(), false);
				if (!resultFK.contains("错误")) {
					List<NearbyPlaceInfo> infosFK = new NearbyPlaceInfoParser().parseJSON(resultFK);
					List<OverlayItem> itemsFK = new ArrayList<>();
					for (NearbyPlaceInfo info : infosFK) {
						int jd = (int) (info.getJd() * 1E6);
						int wd = (int) (info.getWd() * 1E6);
						itemsFK.add(new OverlayItem(new GeoPoint(wd, jd), Utils.getShortTitleFor(info.getName()), info.getAddress()));
					}
					final String strTitle = strNameFK;
					activityRefer.get().handler.post(new Runnable() {

						@Override
						public void run() {

							activityRefer.get().setTopTitle(strTitle);
						}
					});
					Message messageForItems = Message.obtain(activityRefer.get().handler, Constants.MSG_SEARCH_NEARBY_COMPLETED);
					messageForItems.obj = itemsFK;
					Bundle bundleFK = new Bundle();
					bundleFK.putInt("EK_NEARBY_TYPE_DRAWABLE_ID", NearbyType.getDrawableIDFor(strNameFK));
					bundleFK.putString("EK_NEARBY_TYPE_NAME", strNameFK);
					messageForItems.setData(bundleFK);
					activityRefer.get().handler.handleMessage(messageForItems);
				} else {
					Utils.showError(activityRefer.get(), resultFK);
					activityRefer.get().dismissProgressDialog();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Bus stop markers from the SDK POI search; tapping one opens the list of bus lines through
	 * that stop.
	 */
	private CustomPOIOverlayBD nearbyBusStopOverlay;
	/**
	 * Current nearby-search overlay; a new one replaces it on each completed search, so identity
	 * checks against it in modifyOverlay refer to the latest one.
	 */
	CustomItemizedOverlayBD nearbyCommonOverlay;

	/**
	 * Last item tapped on a custom overlay, kept so the popup can be placed again for it.
	 */
	OverlayItem itemTapped = null;
	/**
	 * Setup order matters: the police-station extras can clear needTraceMyLocationOnStart, which
	 * initLocationClient reads, and the claim point overlay must exist before modifyOverlay
	 * removes it.
	 */
	@Override
	protected void initialize() {
        ibShowList = (ImageButton) findViewById(R.id.ib_show_list);
        setShowListBtnVisibility(View.GONE);
        
        
        // One progress dialog is shared by every search in this activity; tapping outside it
        // cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(true);
        setTopTitle(R.string.my_location);
        
        // setBounds gives each marker drawable its intrinsic size, so overlays draw it at that
        // size.
        drawablePoliceStation = getResources().getDrawable(R.drawable.police_station_icon_small);
        drawablePoliceStation.setBounds(0, 0, drawablePoliceStation.getIntrinsicWidth(), drawablePoliceStation.getIntrinsicHeight());
        drawableBusStop = getResources().getDrawable(R.drawable.bus_stop_on_map_small);
        drawableBusStop.setBounds(0, 0, drawableBusStop.getIntrinsicWidth(), drawableBusStop.getIntrinsicHeight());
        drawableClaimPoint = getResources().getDrawable(R.drawable.claim_point);
        drawableClaimPoint.setBounds(0, 0, drawableClaimPoint.getIntrinsicWidth(), drawableClaimPoint.getIntrinsicHeight());

        // Must exist before searchWithKey and any fix-driven search, since both send their
        // messages through it.
        handler = new MyLocationBDHandler(this);
        // Page capacity is static on MKSearch, so this applies to all later POI searches.
        MKSearch.setPoiPageCapacity(PAGE_SIZE);
        manager = ((MiberenApplication) getApplication()).getMapManager();
        mapView = (MapView) findViewById(R.id.map_view_layout_my_location_biadu_map);
        controller = mapView.getController();
        controller.setZoom(14);
        mapView.setLongClickable(true);
        mapView.getController().enableClick(true);
      
        // Dismisses the popup on any touch-down on the map.
        initMapViewListener();
        setMapDefaultCenter();
          

        // Police stations and claim points come from intent extras; either one can add its
        // overlay, set the title and hide buttons before the location client starts.
        initSearchPoliceOverlay();
        initSearchClaimPointOverlay();
        
        // The client may start here, but the fix handler writes into locationData and
        // myLocationOverlay, which the next call creates.
        initLocationClient();
        initMyLocationOverlay();
        
        
        // Placeholder overlay so equality checks in modifyOverlay have a non-null reference before
        // the first nearby search replaces it.
        nearbyCommonOverlay = new CustomItemizedOverlayBD(drawablePoliceStation, this);
        initNearbyBusStopOverlay();
        mapView.refresh();
        
        
        // Reads the intent extra that onResume and onReceiveLocation act on.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	addtionalInfo = bundle.getString("EK_JUMP_ADDTIONAL_INFO");
        }
        
        setShowDetailBtnGone();
        
        // Runs the keyword search when the intent asks for it.
        searchWithKey();
	}

	/**
	 * Runs the keyword search only when the "search" extra equals "search"; a missing extra is
	 * replaced by a value that never matches.
	 */
	private void searchWithKey() {
		String searchMode = getIntent().getStringExtra("search");
		if(searchMode==null){
			searchMode="s";
		}
		if(searchMode.equals("search")){
			// The message is handled on this new thread, so the blocking POST does not run on the
			// thread that created the handler.
			new Thread(new Runnable() {

				public void run() {
					Message messageForUpdate = Message.obtain(handler);
					messageForUpdate.what = Constants.MSG_SEARCH_STH_WITH_KEY;
					messageForUpdate.obj = Constants.SEARCH_WITH_KEY;
					handler.handleMessage(messageForUpdate);
						
				}
			}).start();
		}		
	}

	/**
	 * Uses INVISIBLE, which keeps the view's layout space; a missing view id is ignored.
	 */
	private void hideView(int resID) {
		View view = findViewById(resID);
		if(view!=null){
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Always creates claimPointsOverlay, even with no extras, so modifyOverlay can remove it
	 * safely later. With extras, draws the points, centres on a single point or uses the group
	 * title, and hides the search and route buttons.
	 */
	private void initSearchClaimPointOverlay() {
		claimPointsOverlay = new CustomItemizedOverlayBD(drawableClaimPoint, this);
        Bundle data = getIntent().getExtras();
        if (data != null && data.containsKey("EK_CLAIM_POINTS_WD_ARRAY")) {
            float[] wdArray = data.getFloatArray("EK_CLAIM_POINTS_WD_ARRAY");
            float[] jdArray = data.getFloatArray("EK_CLAIM_POINTS_JD_ARRAY");
            String[] titleArray = data.getStringArray("EK_CLAIM_POINTS_TITLE_ARRAY");
            String[] addressArray = data.getStringArray("EK_CLAIM_POINTS_ADDRESS_ARRAY");
            // Only the wd, jd and title array lengths are compared; a mismatch throws
            // IllegalArgumentException and setup stops.
            if (wdArray.length != jdArray.length || titleArray.length != wdArray.length) {
                throw new IllegalArgumentException("MyLocationActivity: 数组长度不一致");
            }
            List<OverlayItem> items = new ArrayList<OverlayItem>();
            for (int i = 0; i < wdArray.length; i++) {
                // Float degrees are converted to microdegrees, e.g. 117.0 becomes 117000000, with
                // wd as latitude.
                GeoPoint point = new GeoPoint((int) (wdArray[i] * 1E6), (int) (jdArray[i] * 1E6));
                items.add(new OverlayItem(point, titleArray[i], addressArray[i]));
            }
            
            claimPointsOverlay.setItems(items);
           
            modifyOverlay(claimPointsOverlay, Constants.ModifyType.ADD);
            
            // With one point the map centres on it and its title becomes the page title; with
            // several, a fixed group title is used and the map is not centred.
            if (items.size() == 1) {
                controller.setCenter(items.get(0).getPoint());
                String title = items.get(0).getTitle();
                setTopTitle(title);
            } else {
                setTopTitle(getResources().getString(R.string.claim_points));
            }
            
            
            hideView(R.id.ib_nearby_police_station_layout_my_location_baidu_map);
            hideView(R.id.ib_nearby_bus_stop_layout_my_location_baidu_map);
            hideView(R.id.ib_route_layout_my_location_baidu_map);
            hideView(R.id.ib_clear_overlay_layout_my_location_baidu_map);
            hideView(R.id.ib_show_list);
            hideView(R.id.ib_show_detail_layout_my_location_baidu_map);
            
        }	
	}

	/**
	 * Toggled by modifyOverlay and the route callbacks to match whether recentList has content to
	 * show.
	 */
	private void setShowListBtnVisibility(int visibility) {
		ibShowList.setVisibility(visibility);
	}

	@Override
	protected boolean needShowTopBar() {
		return true;
	}

	/**
	 * Starting centre before any fix, copied from a fixed point in Constants.
	 */
	private void setMapDefaultCenter() {
		GeoPoint geoPoint = new GeoPoint(Constants.pointJiNanGovernment.getLatitudeE6(), Constants.pointJiNanGovernment.getLongitudeE6());
        controller.setCenter(geoPoint);   
	}

	

	/**
	 * Adds the overlay that draws the user's position, starting from a placeholder until the first
	 * fix arrives.
	 */
	private void initMyLocationOverlay() {
		locationData = new LocationData();
        // -1/-1 is the "no fix yet" placeholder: both values are <= ZERO, so hasNotTraceMyLocation
        // returns true until onReceiveLocation writes real coordinates.
        locationData.latitude = -1;
        locationData.longitude = -1;
        myLocationOverlay = new MyLocationOverlay(mapView);
        myLocationOverlay.setData(locationData);
        myLocationOverlay.enableCompass();
        mapView.getOverlays().add(myLocationOverlay);
	}

	/**
	 * Also caches the show-detail button in ibShowDetail, which later code reads; it must run
	 * before anything that sets that button's visibility.
	 */
	private void setShowDetailBtnGone() {
		ibShowDetail = (ImageButton) findViewById(R.id.ib_show_detail_layout_my_location_baidu_map);
		ibShowDetail.setVisibility(View.GONE);
	}

    /**
     * With police-station extras, draws them, centres on a single one, and turns off start-up
     * tracking so a fix does not pull the map away from the stations.
     */
    private void initSearchPoliceOverlay() {
        searchPoliceOverlay = new CustomItemizedOverlayBD(drawablePoliceStation, this);
        Bundle data = getIntent().getExtras();
        if (data != null && data.containsKey("EK_NEARBY_POLICE_STATION_X_ARRAY")) {
            float[] xArray = data.getFloatArray("EK_NEARBY_POLICE_STATION_X_ARRAY");
            float[] yArray = data.getFloatArray("EK_NEARBY_POLICE_STATION_Y_ARRAY");
            String[] titleArray = data.getStringArray("EK_NEARBY_POLICE_STATION_TITLE_ARRAY");
            // X, Y and title arrays must be the same length, otherwise IllegalArgumentException is
            // thrown.
            if (xArray.length != yArray.length || titleArray.length != xArray.length) {
                throw new IllegalArgumentException("MyLocationActivity: 数组长度不一致");
            }
            List<com.baidu.mapapi.map.OverlayItem> items = new ArrayList<com.baidu.mapapi.map.OverlayItem>();
            for (int i = 0; i < xArray.length; i++) {
                // The Y array is used as latitude and the X array as longitude, each scaled to
                // microdegrees.
                GeoPoint point = new GeoPoint((int) (yArray[i] * 1E6), (int) (xArray[i] * 1E6));
                items.add(new com.baidu.mapapi.map.OverlayItem(point, titleArray[i], ""));
            }
            searchPoliceOverlay.setItems(items);
            modifyOverlay(searchPoliceOverlay, Constants.ModifyType.ADD);
            if (items.size() == 1) {
                controller.setCenter(items.get(0).getPoint());
                String title = Utils.getShortTitleFor(items.get(0).getTitle());
                setTopTitle(title);
            }
            // Read by initLocationClient and onResume, so this must be set before
            // initLocationClient runs.
            needTraceMyLocationOnStart = false;
        }
    }

    /**
     * Tapping a bus stop marker lists the lines through it; picking a line searches for it by name
     * in a fixed city and draws the first bus-line POI's route as a RouteOverlay.
     */
    private void initNearbyBusStopOverlay() {
        nearbyBusStopOverlay = new CustomPOIOverlayBD(this, mapView, new CustomPOIOverlayBD.IPOIOverlayCallback() {

            @Override
            public boolean doOnTapPOIItem(final MKPoiInfo info) {

				boolean sucess = false;
				// Only POIs with ePoiType 1 have their address split into line names; any other
				// type shows an error and the tap counts as not handled.
				if (info.ePoiType != 1) {
					Utils.showError(MyLocationBDActivity.this, "抱歉, 无法获取经过此站点的公交车信息..");
				} else {

					// Line names come from the POI address, deduplicated in order.
					List<String> lineNameList = getBusLineNames(info);
					final ListView listView = new ListView(MyLocationBDActivity.this);
					listView.setBackgroundColor(Color.WHITE);
					BusLineListAdapterBD adapter = new BusLineListAdapterBD(MyLocationBDActivity.this, lineNameList);
					listView.setAdapter(adapter);
					Drawable divider = getResources().getDrawable(R.drawable.list_divider_white);
					listView.setDivider(divider);
					listView.setDividerHeight(2);
					// The dialog is created before the click listener so the listener can dismiss
					// it after starting the search.
					final AlertDialog.Builder builder = new AlertDialog.Builder(MyLocationBDActivity.this);
					builder.setTitle("途经" + info.name + "公交路线:");
					final AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(true);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							// Search chain: POI search for the line name, then a bus-line search
							// on the uid of the first result with ePoiType 2; the progress dialog
							// closes when the POI search returns.
							progressDialog.show();
							MKSearch search = new MKSearch();
							// MKSearchAdapter gives empty versions of the other callbacks, so only
							// the POI one is overridden here.
							search.init(manager, new MKSearchAdapter() {
								@Override
								public void onGetPoiResult(MKPoiResult result, int type, int iError) {

									progressDialog.dismiss();
									if (result == null || iError != 0) {
										Utils.showError(MyLocationBDActivity.this, "搜索不到相关公交线路...");
									} else {
										List<MKPoiInfo> infos = result.getAllPoi();
										for (MKPoiInfo info : infos) {
											// The loop breaks after the first matching POI, so at
											// most one bus-line search starts.
											if (info.ePoiType == 2) {

												MKSearch searchBusLine = new MKSearch();
												searchBusLine.init(manager, new MKSearchAdapter() {
													public void onGetBusDetailResult(MKBusLineResult result, int iError) {

														if (result == null || iError != 0) {

															Utils.showError(MyLocationBDActivity.this, "搜索不到相关公交线路...");
														} else {
															// Any earlier bus-line overlay is removed first, so
															// at most one bus route is drawn at a time.
															if (mapView.getOverlays().contains(busLineOverlay)) {
																mapView.getOverlays().remove(busLineOverlay);
															}
															busLineOverlay = new RouteOverlay(MyLocationBDActivity.this, mapView);
															busLineOverlay.setData(result.getBusRoute());
															mapView.getOverlays().add(busLineOverlay);
															mapView.refresh();
															
															progressDialog.cancel();
															ibShowDetail.setVisibility(View.VISIBLE);
															hasDetailObj = new MKBusLineResultWrapper(result);
														}
													};
												});
												// The bus-line result becomes hasDetailObj, so the
												// detail button then lists its stops.
												searchBusLine.busLineSearch("济南", info.uid);
												break;
											}
										}
									}
								}
							});
							// A trailing "路" is dropped before searching, e.g. "3路" becomes "3".
							String key = (String) parent.getItemAtPosition(position);
							if (key.endsWith("路")) {
								key = key.substring(0, key.length() - 1);
							}
							// The listener is set in init before this call so the result is
							// delivered to it.
							search.poiSearchInCity("济南", key);
							dialog.dismiss();
						}
					});
					dialog.setView(listView, 0, 0, 0, 0);
					dialog.show();
					sucess = true;
				}

				return sucess;
			}

        });
    }

    /**
     * Splits the address on ';' and drops repeats while keeping first-seen order, e.g. "1;2;1"
     * gives [1, 2]; any other POI type gives an empty list.
     */
    private List<String> getBusLineNames(MKPoiInfo info) {

    	List<String> result = new ArrayList<>();
    	if (info.ePoiType == 1) {

    		String[] lineNameArray = info.address.split(";");
    		for (int i = 0; i < lineNameArray.length; i++) {
				if (!result.contains(lineNameArray[i])) {

					result.add(lineNameArray[i]);
				}
			}
    	}
    	
    	return result;
	}

	private void initMapViewListener() {

    	mapView.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			// ACTION_DOWN dismisses the popup; returning false leaves the event to the map, so
    			// panning and taps still work.
    			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					dismissSimplePopWindow();
					break;

				default:
					break;
				}
    			
    			return false;
    		}
    	});
	
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_my_location_baidu_map, null);
	}

    /**
     * Registers this activity for fixes with GPS on, bd09ll coordinates and the shortest scan
     * interval; it starts now only when start-up tracking is still wanted.
     */
    private void initLocationClient() {
        locationClient = new LocationClient(getApplicationContext());

        locationClient.registerLocationListener(this);
        option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Starts at MIN_SCAN_SPAN so the first fix comes quickly; onReceiveLocation raises it to
        // DEFAULT_SCAN_SPAN after moving to that fix.
        option.setScanSpan(MIN_SCAN_SPAN);
        locationClient.setLocOption(option);
        if (needTraceMyLocationOnStart) {
            locationClient.start();
        }
    }

    /**
     * Both state methods forward the bundle to the MapView so it saves and restores its own map
     * state.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mapView.onRestoreInstanceState(savedInstanceState);
    }

	
	
	@Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Resumes the map and compass, restarts tracking if wanted, and opens the route dialog once
     * when the extra asks for it.
     */
    @Override
    protected void onResume() {
        mapView.onResume();
        if (needTraceMyLocationOnStart) {
            locationClient.start();
        }
        myLocationOverlay.enableCompass();
        // The route dialog opens through doOnClick, as a tap on the route button would; clearing
        // the extra stops later resumes from opening it again.
        if (hasAddtionalInfo() && addtionalInfo.equals("ADDTIONAL_INFO_BUS_QUERY ")) {
            ImageButton ibRoute = (ImageButton) findViewById(R.id.ib_route_layout_my_location_baidu_map);
            doOnClick(ibRoute);
            addtionalInfo = null;
        }
        super.onResume();
    }

    /**
     * Stops location updates and the compass while the activity is not visible; onResume starts
     * them again.
     */
    @Override
    protected void onPause() {
        if (locationClient != null) {
            locationClient.stop();
        }
        mapView.onPause();
        myLocationOverlay.disableCompass();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

	/**
	 * The popup is dismissed before the MapView is destroyed, since it is anchored over the map.
	 */
	@Override
	protected void onDestroy() {
		dismissSimplePopWindow();
		mapView.destroy();
		super.onDestroy();
	}

	/**
	 * Called before the my-location path below sets MIN_SCAN_SPAN and requests a fix.
	 */
	private void setScanSpanWhenNeedTraceMyLocationRightNow() {

		locationClient.getLocOption().setScanSpan(10);
	}

    /**
     * Shared by every search; both helpers below do nothing while it is null.
     */
    private ProgressDialog progressDialog;

    private void showProgressDialog() {

    	if (progressDialog != null) {

    		progressDialog.show();
		}
	}
    
    final void dismissProgressDialog() {
    	
    	if (progressDialog != null) {

    		progressDialog.dismiss();
		}
	}

    /**
     * Click handler for all map buttons, dispatched on view id; sendBtnNearbyBusStopClickMessage
     * and onResume also call it to trigger a button in code.
     */
    public void doOnClick(View view) {

    	
        switch (view.getId()) {
        case R.id.ib_my_location_layout_my_location_baidu_map:
            setTopTitle(R.string.my_location);
            // Starts the client if it is stopped, then asks for a fresh fix and sets
            // needAnimateToMyLocation so the next fix moves the map.
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            showProgressDialog();
            setScanSpanWhenNeedTraceMyLocationRightNow();
            // isStarted can still be false right after start(), in which case no immediate request
            // is made and the next scheduled fix is used.
            if (locationClientHasStarted()) {
                locationClient.getLocOption().setScanSpan(MIN_SCAN_SPAN);
                locationClient.requestLocation();
                needAnimateToMyLocation = true;
            }
            break;
        // The nearby police-station search runs on a new thread, which calls the handler directly
        // so its blocking POST stays off this thread.
        case R.id.ib_nearby_police_station_layout_my_location_baidu_map:
            setTopTitle("身边的派出所");
            showProgressDialog();

			new Thread(new Runnable() {

				public void run() {

					Message messageForUpdate = Message.obtain(handler, Constants.MSG_SEARCH_NEARBY);
					messageForUpdate.obj = "身边的派出所";
					handler.handleMessage(messageForUpdate);
				}
			}).start();
            break;
        // Nearby bus stops: POI search around the current fix. The result overlay keeps only POIs
        // with ePoiType 1 and replaces the previous bus stop and nearby overlays.
        case R.id.ib_nearby_bus_stop_layout_my_location_baidu_map:
			setTopTitle("身边的公交车站");
			showProgressDialog();

			// A new MKSearch is made on each tap, replacing the previous one held in this field.
			mkSearchNearbyBusStop = new MKSearch();
			mkSearchNearbyBusStop.init(manager, new MKSearchAdapter() {
				@Override
				public void onGetPoiResult(MKPoiResult result, int type, int error) {

					// 100: no result found
					if (result != null && error != 100 && result.getAllPoi() != null) {
						if (mapView.getOverlays().contains(nearbyBusStopOverlay)) {

							mapView.getOverlays().remove(nearbyBusStopOverlay);
						}
						if (mapView.getOverlays().contains(nearbyCommonOverlay)) {
							mapView.getOverlays().remove(nearbyCommonOverlay);
						}
						// Collects POIs of other types first and removes them afterwards, because
						// removing inside the for-each loop would throw
						// ConcurrentModificationException.
						List<MKPoiInfo> infosNotNeeded = new ArrayList<MKPoiInfo>();
						for (MKPoiInfo info : result.getAllPoi()) {
							if (info.ePoiType != 1) {
								infosNotNeeded.add(info);
							}
						}
						// removeAll acts on the list returned by getAllPoi, and that filtered list
						// is what the overlay shows.
						ArrayList<MKPoiInfo> infos = result.getAllPoi();
						infos.removeAll(infosNotNeeded);
						nearbyBusStopOverlay.setData(infos);
						// recentList is rebuilt from the overlay's own POIs, so the list dialog
						// shows exactly the stops drawn on the map.
						recentList.clear();
						recentListTitle = "附近的公交车站";
						for (int i = 0; i < nearbyBusStopOverlay.size(); i++) {
							MKPoiInfo info = nearbyBusStopOverlay.getPoi(i);
							MKPoiInfoWrapper wrapper = new MKPoiInfoWrapper(info);
							recentList.add(wrapper);
						}
						// The ADD case also shows the list button and removes any claim points.
						modifyOverlay(nearbyBusStopOverlay, Constants.ModifyType.ADD);
						animateToMyLocation();
						mapView.refresh();
						dismissProgressDialog();
					} else {
						Utils.showError(MyLocationBDActivity.this, "未搜索到结果...");
						dismissProgressDialog();
					}
				}
			});
			LocationData loc = myLocationOverlay.getMyLocation();
			// Checked after init but before the search, so without a fix no search starts and the
			// progress dialog closes.
			if (hasNotTraceMyLocation()) {
				Utils.showError(this, "尚未定位到自己的位置，请手动点击我的位置再次定位！");
				dismissProgressDialog();
				break;
			}
			// Current fix in microdegrees, used as the search centre with a radius argument of
			// 1000.
			GeoPoint myPoint = new GeoPoint((int) (loc.latitude * 1E6), (int) (loc.longitude * 1E6));
			try {
				// Any exception from starting the search is only printed, so in that case the
				// progress dialog stays open.
				mkSearchNearbyBusStop.poiSearchNearBy("公交车", myPoint, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
        // Opens the route dialog; its callbacks below drive the start, goal and route searches.
        case R.id.ib_route_layout_my_location_baidu_map:
        	setTopTitle(R.string.route_search);
			if (routeDialog == null) {
				routeDialog = new RouteDialog(this, R.style.dialog_transparent, this);
			}
			routeDialog.show();
			break;
        // Clears every overlay except my location, along with recentList, hasDetailObj and the
        // popup.
        case R.id.ib_clear_overlay_layout_my_location_baidu_map:
        	modifyOverlay(null, Constants.ModifyType.REMOVE_ALL_BUT_MY_LOCATION);
            break;
        case R.id.ib_show_list:
        	// Does nothing when no search has filled recentList yet.
        	if (recentList.size() == 0) {
				break;
			}
        	BaseAdapter adapter;
        	// Transit plans use their own adapter; all entries are cast to
        	// MKTransitRoutePlanWrapper, which holds because transit results fill recentList with
        	// nothing else.
        	if (recentList.get(0) instanceof MKTransitRoutePlanWrapper) {
				List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
				for (ICanGetTitle obj : recentList) {
					plans.add(((MKTransitRoutePlanWrapper) obj).getMKTransitRoutePlan());
				}
				adapter = new TransitRoutePlansAdapter(this, plans);
			}
			else {				adapter = new ListAdapterForMapActivity(this, recentList);
			}
        	final ListView listView = new ListView(this);
			listView.setBackgroundColor(Color.WHITE);
			listView.setAdapter(adapter);
			Drawable divider = getResources().getDrawable(R.drawable.list_divider_white);
			listView.setDivider(divider);
			listView.setDividerHeight(2);
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(recentListTitle);
			final AlertDialog dialog = builder.create();	
			// Handles each type of item the list may hold: overlay items and POIs recentre the
			// map, and a transit plan replaces any drawn route and becomes the detail object.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Object obj = parent.getItemAtPosition(position);
					if (obj instanceof OverlayItemWrapper) {
						OverlayItem item = ((OverlayItemWrapper) obj).getOverlayItem();

						controller.animateTo(item.getPoint());
						controller.setCenter(item.getPoint());
					}
					else if (obj instanceof MKPoiInfoWrapper) {

						MKPoiInfoWrapper mkPoiInfoWrapper = (MKPoiInfoWrapper) obj;
						MKPoiInfo info = mkPoiInfoWrapper.getMKPoiInfo();

						controller.animateTo(info.pt);
						controller.setCenter(info.pt);
					}
					else if (obj instanceof MKTransitRoutePlan) {

						// Same drawing steps as the transit result dialog: remove old route
						// overlays, add this plan, zoom to its span and move to its start.
						MKTransitRoutePlan plan = (MKTransitRoutePlan) obj;
						removeSearchedRouteOverlay();
						transitOverlay = new TransitOverlay(MyLocationBDActivity.this, mapView);
						transitOverlay.setData(plan);
						mapView.getOverlays().add(transitOverlay);
						mapView.getController().zoomToSpan(transitOverlay.getLatSpanE6(), transitOverlay.getLonSpanE6());
						mapView.getController().animateTo(plan.getStart());
						mapView.refresh();

						hasDetailObj = new MKTransitRoutePlanWrapper(plan);
						ibShowDetail.setVisibility(View.VISIBLE);
					}
					
					
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			dialog.setView(listView, 0, 0, 0, 0);
			dialog.show();
        	break;
        case R.id.ib_show_detail_layout_my_location_baidu_map:            
            // Chooses the detail list by the type of hasDetailObj; when it is null or of another
            // type, the button does nothing.
            if (hasDetailObj instanceof MKRoutePlanWrapper) {
                
            	ListViewDialog listViewDialog = new ListViewDialog(this, R.style.list_view_dialog, new ListViewDialog.IListViewDialogCallback() {

					@Override
					public void handledListItemOnClick(AdapterView<?> parent, View view, int position, long id) {

						MKStep step = (MKStep) parent.getItemAtPosition(position);
						controller.animateTo(step.getPoint());
					}

					@Override
					public String getTitle() {

						return "路线明细";
					}

					@Override
					public BaseAdapter getAdapter() {
						// Only the first route of the plan is listed; a null route gives an empty
						// list.
						MKRoutePlan plan = (((MKRoutePlanWrapper) hasDetailObj).getMKRoutePlan());
						List<MKStep> steps = new ArrayList<MKStep>();
						MKRoute route = plan.getRoute(0);
						if (route != null) {
							for (int i = 0; i < route.getNumSteps(); i++) {
								steps.add(route.getStep(i));
							}
						}
						
						return new MKStepListAdapter(MyLocationBDActivity.this, steps);
					}

					@Override
					public boolean dismissWhenListItemClicked() {

						return true;
					}
				});
            	listViewDialog.show();
			} 
            else if (hasDetailObj instanceof MKTransitRoutePlanWrapper) {
            	// Transit details: tapping a line entry moves to its boarding stop and tapping a
            	// route entry moves to the route start.
            	ListViewDialog listViewDialog = new ListViewDialog(this, R.style.list_view_dialog, new ListViewDialog.IListViewDialogCallback() {

            		@Override
            		public void handledListItemOnClick(AdapterView<?> parent, View view, int position, long id) {

            			Object obj = parent.getItemAtPosition(position);
            			if (obj instanceof MKLineWrapper) {
            				MKLine line = ((MKLineWrapper) obj).getMKLine();
            				controller.animateTo(line.getGetOnStop().pt);
            			}
						else if (obj instanceof MKRouteWrapper) {
							
							MKRoute route = ((MKRouteWrapper) obj).getMKRoute();
							controller.animateTo(route.getStart());
						}
            		}

            		@Override
            		public String getTitle() {

            			return "公交换乘明细";
            		}

            		@Override
            		public BaseAdapter getAdapter() {
            			MKTransitRoutePlan plan = (((MKTransitRoutePlanWrapper) hasDetailObj).getMKTransitRoutePlan());
            			MKTransitRoutePlanAdapter adapter = new MKTransitRoutePlanAdapter(MyLocationBDActivity.this, plan);

            			return adapter;
            		}

            		@Override
            		public boolean dismissWhenListItemClicked() {

            			return true;
            		}
            	});
            	listViewDialog.show();
			}            
            else if (hasDetailObj instanceof MKBusLineResultWrapper) {
            	// Bus-line details list the route's stops; the title is the line name followed by
            	// a fixed suffix.
            	final MKBusLineResult busLine = ((MKBusLineResultWrapper) hasDetailObj).getMKBusLineResult();
            	ListViewDialog listViewDialog = new ListViewDialog(this, R.style.list_view_dialog, new ListViewDialog.IListViewDialogCallback() {

					@Override
					public void handledListItemOnClick(AdapterView<?> parent, View view, int position, long id) {

						Object obj = parent.getItemAtPosition(position);
						if (obj instanceof MKStep) {
							MKStep step = (MKStep) obj;
							controller.animateTo(step.getPoint());
						}
					}

					@Override
					public String getTitle() {

						return busLine.getBusName() + "站点列表";
					}

					@Override
					public BaseAdapter getAdapter() {
						
						MKRoute route = busLine.getBusRoute();
				    	MKStepListAdapter adapter = new MKStepListAdapter(MyLocationBDActivity.this, route);
				    	return adapter;	
					}

					@Override
					public boolean dismissWhenListItemClicked() {

						return true;
					}
				});
            	listViewDialog.show();
			}
        	
        	
            break;
        case R.id.ib_zoom_in_layout_my_location_baidu_map:
            controller.zoomIn();
            break;
        case R.id.ib_zoom_out_layout_my_location_baidu_map:
            controller.zoomOut();
            break;
        default:
            break;
        }
    }

	/**
	 * Lets the handler's posted Runnable trigger the nearby bus stop search as if the button had
	 * been tapped.
	 */
	final void sendBtnNearbyBusStopClickMessage() {

		View view = findViewById(R.id.ib_nearby_bus_stop_layout_my_location_baidu_map);
		doOnClick(view);
	}

	private boolean locationClientHasStarted() {

		return locationClient != null && locationClient.isStarted();
	}

	/**
	 * Stores each fix in locationData and the overlay. The first fix after a request moves the map
	 * and raises the scan interval, and a pending nearby action from the intent extra then runs
	 * once.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {

		if (location == null) {
			return;
		} else {
			locationData.latitude = location.getLatitude();
			locationData.longitude = location.getLongitude();
			// A fix with both coordinates at or below ZERO is reported with its location type, but
			// the values are still stored, so hasNotTraceMyLocation keeps returning true.
			if (location.getLatitude() <= ZERO && location.getLongitude() <= ZERO)
			{
				Utils.showError(MyLocationBDActivity.this, "定位失败：" + location.getLocType());
			}
			// Accuracy is updated only when the fix has a radius; otherwise the previous value
			// stays.
			if (location.hasRadius()) {
				locationData.accuracy = location.getRadius();
			}
			locationData.direction = 2.0f;
			// Overwrites the 2.0f written just above, so the stored direction is always the one
			// from the fix.
			locationData.direction = location.getDerect();
			myLocationOverlay.setData(locationData);
			GeoPoint pointMyLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			// Only the first fix after a request moves the map, so later periodic fixes do not
			// pull the view back while the user pans.
			if (needAnimateToMyLocation) {
				controller.animateTo(pointMyLocation);
				needAnimateToMyLocation = false;
				// After the first fix the interval goes to ten minutes; doOnClick sets it back to
				// MIN_SCAN_SPAN when the user asks again.
				locationClient.getLocOption().setScanSpan(DEFAULT_SCAN_SPAN);
			}
			mapView.refresh();
			dismissProgressDialog();
			// Runs only for names listed in Constants.NEARBY_ARRAY, e.g. a bus stop name sends
			// MSG_SEARCH_BUS_STOP_NEARBY and any other listed name sends MSG_SEARCH_NEARBY.
			if (hasAddtionalInfo() && isNearbyInfoName(addtionalInfo)) {
				showProgressDialog();
				new Thread(new Runnable() {
					Message messageForUpdate;
					public void run() {
						messageForUpdate = Message.obtain(handler);
						if (addtionalInfo.equals("身边的公交车站")) {

							messageForUpdate.what = Constants.MSG_SEARCH_BUS_STOP_NEARBY;
						}
						else {
							messageForUpdate.what = Constants.MSG_SEARCH_NEARBY;
						}
						messageForUpdate.obj = addtionalInfo;
						handler.handleMessage(messageForUpdate);
						// Cleared after handling so later fixes do not repeat the search; "" makes
						// hasAddtionalInfo return false.
						addtionalInfo = "";
					}
				}).start();
				
			}
		}
	}

	/**
	 * Linear scan for an exact match in Constants.NEARBY_ARRAY; null returns false.
	 */
	private boolean isNearbyInfoName(String name) {
		boolean isNearbyInfo =false;
		if (name != null) {
			for (int i = 0; i < Constants.NEARBY_ARRAY.length; i++) 
			{
				if (Constants.NEARBY_ARRAY[i].equals(name)) {
					isNearbyInfo = true;
					break;
				}
			}
		}
		
		
		return isNearbyInfo;
	}

	/**
	 * True only for a non-null, non-empty extra.
	 */
	private boolean hasAddtionalInfo() {

		return addtionalInfo != null && !addtionalInfo.equals("");
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {

	}

	/**
	 * True while the overlay has no location or still holds values both at or below ZERO, such as
	 * the -1/-1 placeholder.
	 */
	private boolean hasNotTraceMyLocation() {

		LocationData loc = myLocationOverlay.getMyLocation();
		return loc == null || (loc.latitude <= ZERO && loc.longitude <= ZERO);
	}

	
	/**
	 * Moves to whatever the overlay holds, including the -1/-1 placeholder, because only null is
	 * checked.
	 */
	final void animateToMyLocation() {
		
		LocationData loc = myLocationOverlay.getMyLocation();
        if (loc != null) {
            controller.animateTo(new GeoPoint((int) (loc.latitude * 1E6), (int) (loc.longitude * 1E6)));
        }
	}
	
    /**
     * Single place for adding and removing result overlays; it keeps the list button and claim
     * points in step with what is on the map and refreshes the map at the end. ADD needs a
     * non-null overlay because equals is called on it, while REMOVE_ALL_BUT_MY_LOCATION ignores
     * its argument.
     */
    final void modifyOverlay(Overlay overlay, Constants.ModifyType type) {
        switch (type) {
        case ADD:
            mapView.getOverlays().add(overlay);
            // The list button is shown only for the two overlays whose entries fill recentList.
            if (overlay.equals(nearbyBusStopOverlay) || overlay.equals(nearbyCommonOverlay)) {
				setShowListBtnVisibility(View.VISIBLE);
			}
            // Nearby results replace the claim points; REMOVE recurses into this method and
            // refreshes the map once more.
            if (overlay.equals(nearbyBusStopOverlay)) {
                modifyOverlay(claimPointsOverlay, Constants.ModifyType.REMOVE);
            }
            if (overlay.equals(nearbyCommonOverlay)) {
                modifyOverlay(claimPointsOverlay, Constants.ModifyType.REMOVE);
            }
            break;
        case REMOVE:
            mapView.getOverlays().remove(overlay);
            // The list button is hidden once neither list-backed overlay is on the map.
            if (!mapView.getOverlays().contains(nearbyBusStopOverlay) && !mapView.getOverlays().contains(nearbyCommonOverlay) ) {
				setShowListBtnVisibility(View.GONE);
			}
            break;
        case REMOVE_ALL_BUT_MY_LOCATION:
        	List<Overlay> notNeededList = new ArrayList<Overlay>();
            // Collects first and removes afterwards, because removing while iterating
            // getOverlays() would fail; every MyLocationOverlay is kept.
            for (Overlay o : mapView.getOverlays()) {
                if (!(o instanceof MyLocationOverlay)) {
					notNeededList.add(o);
				}
            }
            
            recentList.clear();
            ibShowDetail.setVisibility(View.GONE);
            setShowListBtnVisibility(View.GONE);
            
            mapView.getOverlays().removeAll(notNeededList);
            hasDetailObj = null;
            dismissSimplePopWindow();
            break;
        default:
            break;
        }
        // Runs for every type, so callers need no separate refresh.
        mapView.refresh();
    }

    /**
     * Safe to call before any popup exists or when it is already hidden.
     */
    private void dismissSimplePopWindow() {

    	if (simplePopWindow != null && simplePopWindow.isShowing()) {
			simplePopWindow.dismiss();
		}
	}
    
	/**
	 * Created on the first tap and reused after that.
	 */
	SimplePopupWindow simplePopWindow;
    /**
     * Tap callback from the custom itemized overlays: centres on the item and shows its title and
     * snippet in the popup; a null item returns false so the tap is not consumed.
     */
    @Override
    public boolean doOnTapCustomItemizedOverlay(OverlayItem item) {

    	boolean success = false;
		if (item != null) {
			
			itemTapped = item;
			controller.setCenter(item.getPoint());
			if (simplePopWindow == null) {
				simplePopWindow = new SimplePopupWindow(this);
			}
			simplePopWindow.setTitle(itemTapped.getTitle());
			simplePopWindow.setSummary(itemTapped.getSnippet());
			simplePopWindow.placeBottomCenterAt(itemTapped.getPoint(), mapView);
			success = true;
		}
		
		return success;
	}

	/**
	 * Start-up tracking flag; only police-station extras clear it, and initLocationClient and
	 * onResume read it.
	 */
	private boolean needTraceMyLocationOnStart = true;

	private MyLocationOverlay myLocationOverlay;
	private LocationData locationData;
	private LocationClient locationClient;
	private LocationClientOption option;
	private CustomItemizedOverlayBD searchPoliceOverlay;
	private CustomItemizedOverlayBD claimPointsOverlay;
	MapView mapView;
	private MapController controller;
	private BMapManager manager;
	private MKSearch mkSearchNearbyBusStop;
	private RouteOverlay busLineOverlay;
	/**
	 * Created in initialize(); every search message and fix-driven search goes through it.
	 */
	private MyLocationBDHandler handler;

	/**
	 * The three mode callbacks set routeMode, which the goal pick reads to choose the transit,
	 * driving or walking search.
	 */
	@Override
	public void doAfterDrivingModeSelected() {

		routeMode = 1;
	}

	@Override
	public void doAfterTrasitModeSelected() {

		routeMode = 3;
	}

	@Override
	public void doAfterWalkModeSelected() {

		routeMode = 2;
	}

	/**
	 * Goal text saved here and searched only after the start place has been picked.
	 */
	private String goals;
	/**
	 * First step of the route chain: POI search for the start text in a fixed city, with the
	 * results shown in the dialog's start dropdown.
	 */
	@Override
	public void doAfterSearchRouteButtonClicked(String start, String goals) {

		progressDialog.show();
		this.goals = goals;
		MKSearch searchStart = new MKSearch();
		// Re-applies the static page capacity before searching.
		MKSearch.setPoiPageCapacity(PAGE_SIZE);
		searchStart.init(manager, new MKSearchAdapter() {
			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int iError) {

				progressDialog.dismiss();
				if (iError == 0 && result != null) {
					ArrayList<MKPoiInfo> infos = result.getAllPoi();
					MKPoiInfoArrayAdapter adapter = new MKPoiInfoArrayAdapter(MyLocationBDActivity.this, infos);
					routeDialog.setStartATVAdapter(adapter);
					routeDialog.showStartDropdown();
				}
				else {
					Utils.showError(MyLocationBDActivity.this, "找不到相关起点...");
				}
			}
		});
		// The search runs only when the overlay has some location, though the search itself does
		// not use it.
		LocationData data = myLocationOverlay.getMyLocation();
        if (data != null) {
        	searchStart.poiSearchInCity("济南", start);
        } else {
            Utils.showError(this, "尚未定位到自己的位置，请手动点击我的位置进行定位...");
        }	
	}

	/**
	 * Second step: stores the picked start point and searches the saved goal text, filling the
	 * goal dropdown.
	 */
	@Override
	public void doOnStartDropdownItemClick(AdapterView<?> parent, View view, int position, long id) {

		progressDialog.show();
		MKPoiInfo info = (MKPoiInfo) parent.getItemAtPosition(position);
		routeDialog.setStartPlaceName(info.name);
		// Must be set here before the goal pick builds the route's start node.
		startPoint = info.pt;
		MKSearch searchGoals = new MKSearch();

		searchGoals.init(manager, new MKSearchAdapter() {
			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int error) {

				progressDialog.dismiss();
				if (result == null || error != 0) {
					Utils.showError(MyLocationBDActivity.this, "无法找到终点...");
				} else {
					List<MKPoiInfo> infos = result.getAllPoi();
					MKPoiInfoArrayAdapter adapter = new MKPoiInfoArrayAdapter(MyLocationBDActivity.this, infos);
					routeDialog.setGoalATVAdapter(adapter);
					routeDialog.showGoalsDropdown();
				}
			}
		});
		LocationData data = myLocationOverlay.getMyLocation();
        if (data != null) {
        	searchGoals.poiSearchInCity("济南", goals);
        } else {
            Utils.showError(this, "尚未定位到自己的位置，请手动点击我的位置进行定位...");
        }
	}

	/**
	 * Final step: closes the dialog and runs the route search chosen by routeMode between the two
	 * picked points; each result replaces any drawn route and fills recentList and hasDetailObj.
	 */
	@Override
	public void doOnGoalsDropdownItemClick(AdapterView<?> parent, View view, int position, long id) {

		routeDialog.dismiss();
		progressDialog.show();
		final MKPoiInfo info = (MKPoiInfo) parent.getItemAtPosition(position);
		routeDialog.setGoalsPlaceName(info.name);
		goalsPoint = info.pt;
		MKPlanNode startNode = new MKPlanNode();
		startNode.pt = startPoint;

		MKPlanNode goalsNode = new MKPlanNode();
		goalsNode.pt = goalsPoint;

		MKSearch search = new MKSearch();
		// Transit gives several plans, shown in a dialog for the user to pick from; driving and
		// walking draw their first plan at once.
		if (routeMode == 3) {
			search.setTransitPolicy(5);
			search.init(manager, new MKSearchAdapter() {
				public void onGetTransitRouteResult(final MKTransitRouteResult result, int iError) {

					progressDialog.dismiss();
					if (result == null || iError != 0) {
						Utils.showError(MyLocationBDActivity.this, "未找到相关路线...");
					} else {
						
						List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
						recentList.clear();
						// Each plan goes both to the dialog adapter and, wrapped, to recentList,
						// so the list button can reopen the same choices.
						for (int i = 0; i < result.getNumPlan(); i++) {
							plans.add(result.getPlan(i));
							
							recentList.add(new MKTransitRoutePlanWrapper(result.getPlan(i)));
						}
						
						TransitRoutePlansAdapter adapter = new TransitRoutePlansAdapter(MyLocationBDActivity.this, plans);
						ListView listView = new ListView(MyLocationBDActivity.this);
						listView.setAdapter(adapter);
						Drawable divider = getResources().getDrawable(R.drawable.list_divider_white);
						listView.setDivider(divider);
						listView.setDividerHeight(2);
						listView.setBackgroundColor(Color.WHITE);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(MyLocationBDActivity.this);
						
						// The start and goal names joined with "->" become the title of both this
						// dialog and the later list dialog.
						recentListTitle = routeDialog.getStartPlaceName() + "->" + routeDialog.getGoalsPlaceName();
						builder.setTitle(recentListTitle);
						final AlertDialog dialog = builder.create();
						dialog.setCanceledOnTouchOutside(true);

						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								// Replaces any earlier route overlay, zooms to the plan's span and
								// moves to the search start point.
								MKTransitRoutePlan plan = (MKTransitRoutePlan) parent.getItemAtPosition(position);
								removeSearchedRouteOverlay();
								transitOverlay = new TransitOverlay(MyLocationBDActivity.this, mapView);
								transitOverlay.setData(plan);
								mapView.getOverlays().add(transitOverlay);
								mapView.getController().zoomToSpan(transitOverlay.getLatSpanE6(), transitOverlay.getLonSpanE6());
								mapView.getController().animateTo(result.getStart().pt);
								mapView.refresh();

								dialog.dismiss();
								hasDetailObj = new MKTransitRoutePlanWrapper(plan);
								ibShowDetail.setVisibility(View.VISIBLE);
							}
						});

						dialog.setView(listView, 0, 0, 0, 0);
						dialog.show();
						
						// Shown so the plans can be picked again later from recentList.
						setShowListBtnVisibility(View.VISIBLE);
						
					}
				}
			});
			search.transitSearch("济南", startNode, goalsNode);
		}

		else if (routeMode == 1) {
			// Driving takes plan 0, route 0 for both the overlay and recentList; the whole plan
			// becomes hasDetailObj for the step list.
			search.setDrivingPolicy(0);
			search.init(manager, new MKSearchAdapter() {
				@Override
				public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {

					progressDialog.dismiss();
					if (result == null || iError != 0) {
						Utils.showError(MyLocationBDActivity.this, "未找到相关路线...");
					} else {
						removeSearchedRouteOverlay();
						mapView.refresh();

						drivingOverlay = new RouteOverlay(MyLocationBDActivity.this, mapView);

						drivingOverlay.setData(result.getPlan(0).getRoute(0));
						mapView.getOverlays().add(drivingOverlay);
						mapView.getController().zoomToSpan(drivingOverlay.getLatSpanE6(), drivingOverlay.getLonSpanE6());
						mapView.getController().animateTo(result.getStart().pt);
						mapView.refresh();
						ibShowDetail.setVisibility(View.VISIBLE);
						// recentList holds a single route entry, so the list dialog shows that one
						// route.
						recentList.clear();
						recentList.add(new MKRouteWrapper(result.getPlan(0).getRoute(0)));
						recentListTitle = routeDialog.getStartPlaceName() + "->" + routeDialog.getGoalsPlaceName();
						
						setShowListBtnVisibility(View.VISIBLE);
						
						hasDetailObj = new MKRoutePlanWrapper(result.getPlan(0));
					}
				}
			});
			search.drivingSearch("济南", startNode, "济南", goalsNode);
		}

		else if (routeMode == 2) {
			// Same steps as driving, using the walking search result.
			search.init(manager, new MKSearchAdapter() {
				public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {

					progressDialog.dismiss();
					if (result == null || iError != 0) {
						Utils.showError(MyLocationBDActivity.this, "未找到步行路线...");
					} else {
						removeSearchedRouteOverlay();
						mapView.refresh();

						walkOverlay = new RouteOverlay(MyLocationBDActivity.this, mapView);

						walkOverlay.setData(result.getPlan(0).getRoute(0));
						mapView.getOverlays().add(walkOverlay);
						mapView.getController().zoomToSpan(walkOverlay.getLatSpanE6(), walkOverlay.getLonSpanE6());
						mapView.getController().animateTo(result.getStart().pt);
						mapView.refresh();
						ibShowDetail.setVisibility(View.VISIBLE);
						recentList.clear();
						recentList.add(new MKRouteWrapper(result.getPlan(0).getRoute(0)));
						recentListTitle = routeDialog.getStartPlaceName() + "->" + routeDialog.getGoalsPlaceName();
						
						setShowListBtnVisibility(View.VISIBLE);
						
						hasDetailObj = new MKRoutePlanWrapper(result.getPlan(0));
					}
				}
			});
			search.walkingSearch("济南", startNode, "济南", goalsNode);
		}
	}

	/**
	 * One field per route kind; removeSearchedRouteOverlay removes all three before a new route is
	 * drawn, so only the latest stays on the map.
	 */
	private TransitOverlay transitOverlay;

	private RouteOverlay drivingOverlay;
	private RouteOverlay walkOverlay;

	/**
	 * Removes any drawn route and hides the detail button; callers show it again once the new
	 * route is drawn.
	 */
	private void removeSearchedRouteOverlay() {

		removeIfExists(transitOverlay);
		removeIfExists(drivingOverlay);
		removeIfExists(walkOverlay);
		ibShowDetail.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only removes the overlay if the map currently holds it; a null or never-added overlay is not
	 * in the list and is skipped.
	 */
	private void removeIfExists(Overlay overlay) {

		if (mapView.getOverlays().contains(overlay)) {

			mapView.getOverlays().remove(overlay);	
		}
	}

	/**
	 * Callback value taken from the current layout height of the top bar.
	 */
	@Override
	public int getYPosition() {

		return getRlTopBar().getLayoutParams().height;
	}

	/**
	 * No-op implementation of every MKSearchListener callback, so each anonymous search listener
	 * overrides only the result it expects.
	 */
	class MKSearchAdapter implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

		}


	}

}
