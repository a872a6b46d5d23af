/*
 * Robolectric tests drive the AMap-based MyLocationActivity through several paths: police stations
 * passed in the intent, the my-location and nearby-police buttons, a nearby bus stop search,
 * picking a bus line, and a route search. They then check the intelligent-transport map, the shake
 * list and Sp_all. The route-dialog steps and the view lookups (find, title, text, searchRoute,
 * pickStartAndGoal) come from MyLocationBDActivityTest, so both map screens are driven the same
 * way. Results produced on worker threads are awaited by polling with TestSupport.waitFor rather
 * than by one looper idle. The default uncaught-exception handler and the stubs.location property
 * are process-wide, so the @After method resets both after every test.
 */
package com.miberen.activity.functional;

import static com.miberen.activity.functional.MyLocationBDActivityTest.find;
import static com.miberen.activity.functional.MyLocationBDActivityTest.pickStartAndGoal;
import static com.miberen.activity.functional.MyLocationBDActivityTest.searchRoute;
import static com.miberen.activity.functional.MyLocationBDActivityTest.text;
import static com.miberen.activity.functional.MyLocationBDActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.RouteOverlay;
import com.miberen.R;
import com.miberen.TestSupport;
import com.miberen.activity.inteltrans.IntelTransActivity;
import com.miberen.activity.inteltrans.MapOverlayActivity;
import com.miberen.overlays.GaoDeBusLineOverlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The AMap screens, the intelligent transport map, the shake list and Sp_ screens. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest {
	/**
	 * JUnit builds a new instance for each test method, so this captures the handler that was
	 * current before that test ran.
	 */
	private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreCrashHandler() {
		// Both the activity and aCrashOnAnyThreadStillReachesTheProcessHandler install handlers.
		// Without this reset, later tests in the same JVM would send crashes to a handler left
		// over from an earlier test.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// Clearing the property means the next test starts from the default fix rather than one a
		// previous test set, such as "36.0,116.0".
		System.clearProperty("stubs.location");
	}

	/**
	 * setup() runs create, start and resume and makes the window visible, so the views and the map
	 * exist when this returns.
	 */
	private static MyLocationActivity open(Intent intent) {
		return Robolectric.buildActivity(MyLocationActivity.class, intent).setup().get();
	}

	/**
	 * Returns the last entry of the overlay list, which the tests treat as the overlay added most
	 * recently. An empty list would make get(-1) throw.
	 */
	private static Overlay top(MapView map) {
		List<Overlay> overlays = map.getOverlays();
		return overlays.get(overlays.size() - 1);
	}

	/**
	 * The dialog can be built in a later posted step, so this polls until the newest AlertDialog
	 * carries the wanted title. It then reads the latest dialog again instead of keeping an
	 * earlier reference.
	 */
	private static AlertDialog dialogTitled(final String title) throws Exception {
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void policeStationsFromTheHostThenMyLocationAndNearbyPolice() throws Exception {
		// The three extras are parallel arrays, and index i of each describes the same station.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLocationActivity.class)
				.putExtra("EK_NEARBY_POLICE_STATION_X_ARRAY", new float[] { 117.0265f })
				.putExtra("EK_NEARBY_POLICE_STATION_Y_ARRAY", new float[] { 36.6668f })
				.putExtra("EK_NEARBY_POLICE_STATION_TITLE_ARRAY", new String[] { "济南市公安局历下分局泉城路派出所" });
		final MyLocationActivity a = open(intent);
		// The full title has 16 characters. It is cut to its first ten plus an ellipsis, the same
		// rule shortTitleKeepsTenCharacters checks.
		assertEquals("济南市公安局历下分局…", title(a));
		assertEquals(1, a.nearbyPoliceStationOverlay.size());
		// The nearby-police button stays disabled until a location fix arrives, so the test
		// presses my-location first and waits for the button to be enabled.
		assertFalse(a.ibNearbyPoliceStation.isEnabled());

		a.findViewById(R.id.ib_my_location_layout_my_location).performClick();
		TestSupport.waitFor(() -> a.ibNearbyPoliceStation.isEnabled());
		// After this click the overlay grows from the single station supplied by the intent to
		// three entries.
		a.findViewById(R.id.ib_nearby_police_station_layout_my_location).performClick();
		// the points are set on the worker; the map and the dialog change in a step posted after
		TestSupport.waitFor(() -> a.nearbyPoliceStationOverlay.size() == 3 && top(a.mapView) == a.nearbyPoliceStationOverlay
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void nearbyBusStopShowsItsLinesAndAPickedLineAndARouteAreDrawn() throws Exception {
		// An intent with no extras means the screen starts with no preset stations.
		final MyLocationActivity a = open(new Intent());
		TestSupport.waitFor(() -> a.ibNearbyBusStop.isEnabled());
		a.findViewById(R.id.ib_nearby_bus_stop_layout_my_location).performClick();
		TestSupport.waitFor(() -> a.nearbyBusStopOverlay != null && top(a.mapView) == a.nearbyBusStopOverlay);
		// GeoPoint takes integer micro-degrees, so 36653000 is 36.653. The projected pixel is
		// where the stop marker is drawn, and a lone ACTION_UP there is enough for this map to
		// open the stop's line list.
		Point stop = a.mapView.getProjection().toPixels(new GeoPoint(36653000, 117119000), null);
		a.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stop.x, stop.y, 0));
		final ListView lines = find(dialogTitled("途经公交列表").getWindow().getDecorView(), ListView.class);
		assertEquals(3, lines.getCount());
		// currentRunningTask is a Thread. Joining for up to 5000 ms and then asserting it is no
		// longer alive shows the line lookup finished instead of timing out.
		a.currentRunningTask.join(5000);
		assertFalse(a.currentRunningTask.isAlive());
		// the click listener is set after the dialog shows
		TestSupport.waitFor(() -> lines.getOnItemClickListener() != null);
		shadowOf(lines).performItemClick(0);
		TestSupport.waitFor(() -> top(a.mapView) instanceof GaoDeBusLineOverlay);

		// The route button opens the same RouteDialog flow as the Baidu screen: type the start and
		// goal, search, then take the first suggestion for each field.
		a.findViewById(R.id.ib_route_layout_my_location).performClick();
		pickStartAndGoal(searchRoute("泉城广场", "市政府"));
		// Choosing the first plan puts a RouteOverlay on top and changes the title to the
		// route_detail string.
		ListView routes = find(dialogTitled("点击路线查看：").getWindow().getDecorView(), ListView.class);
		shadowOf(routes).performItemClick(0);
		assertTrue(top(a.mapView) instanceof RouteOverlay);
		assertEquals(a.getString(R.string.route_detail), title(a));
	}

	@Test
	public void nearbyBusStopSearchFindingNothingSaysSoAndCanSearchAgain() throws Exception {
		// The value is read as latitude,longitude, matching "36.662,117.021" against
		// GeoPoint(36662000, 117021000) in the Baidu tests. A stop search from this point finds
		// nothing.
		System.setProperty("stubs.location", "36.0,116.0");
		final MyLocationActivity a = open(new Intent());
		TestSupport.waitFor(() -> a.ibNearbyBusStop.isEnabled());
		a.findViewById(R.id.ib_nearby_bus_stop_layout_my_location).performClick();
		// The toast is read only after the loading flag has cleared and the progress dialog has
		// closed, so it is the search's own result.
		TestSupport.waitFor(() -> !a.isLoadingNearbyBusStopData && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("搜索不到", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCrashOnAnyThreadStillReachesTheProcessHandler() throws Exception {
		// A one-element array lets the lambda hand the caught throwable back to the test.
		final Throwable[] seen = new Throwable[1];
		Thread.UncaughtExceptionHandler process = (t, e) -> seen[0] = e;
		Thread.setDefaultUncaughtExceptionHandler(process);
		// The activity is built after the process handler is installed, so that handler is the
		// default the activity finds.
		ActivityController<MyLocationActivity> screen = Robolectric.buildActivity(MyLocationActivity.class, new Intent()).setup();
		// This thread throws without catching. The assertions show that the throwable still
		// reaches the process handler and that the screen starts finishing.
		Thread worker = new Thread(() -> { throw new IllegalStateException("boom"); });
		worker.start();
		worker.join();
		assertTrue(seen[0] instanceof IllegalStateException);
		assertTrue(screen.get().isFinishing());
		// After destroy, the default handler must be the process handler again, meaning the
		// activity puts back whatever it replaced.
		screen.pause().stop().destroy();
		assertEquals(process, Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void intelligentTransportMapTogglesTrafficAndMarksADistrict() throws Exception {
		// Item 0 of the transport menu starts MapOverlayActivity, and the started intent is passed
		// straight to the new activity.
		IntelTransActivity menu = Robolectric.buildActivity(IntelTransActivity.class).setup().get();
		shadowOf((ListView) menu.findViewById(R.id.lv_main_layout_intelligent_transport)).performItemClick(0);
		MapOverlayActivity m = Robolectric.buildActivity(MapOverlayActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		final MapView map = (MapView) m.findViewById(R.id.mapView);
		// the first fix centres the map on the user (the stand-in's fix, Jinan's centre)
		TestSupport.waitFor(() -> map.getProjection().toPixels(new GeoPoint(36651200, 117120100), null).equals(new Point(map.getWidth() / 2, map.getHeight() / 2)));
		View traffic = m.findViewById(R.id.traffic);
		traffic.performClick();
		// getCreatedFromResId shows which drawable the background came from, so two clicks switch
		// it from normal to pressed and back.
		assertEquals(R.drawable.city_traffic_light_pressed, shadowOf(traffic.getBackground()).getCreatedFromResId());
		traffic.performClick();
		assertEquals(R.drawable.city_traffic_light_normal, shadowOf(traffic.getBackground()).getCreatedFromResId());

		// The camera button shows the district picker. Choosing ShiZhong hides the picker, adds
		// exactly one overlay holding one marker, and centres the map on that district.
		m.findViewById(R.id.traffic_camera).performClick();
		View districts = m.findViewById(R.id.caerma_grouping);
		assertEquals(View.VISIBLE, districts.getVisibility());
		int overlays = map.getOverlays().size();
		m.findViewById(R.id.ShiZhong).performClick();
		assertEquals(View.INVISIBLE, districts.getVisibility());
		assertEquals(overlays + 1, map.getOverlays().size());
		assertEquals(1, ((ItemizedOverlay<?>) top(map)).size());
		// Exact pixel equality, with no tolerance, holds only if this point is the map's current
		// centre.
		Point centre = map.getProjection().toPixels(new GeoPoint(36651164, 116997868), null); // 市中区
		assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), centre);
	}

	@Test
	public void shakeListAndSpAllShowTheirFixedEntries() {
		// The shake list shows four fixed rows. Tapping the slid-out cover finishes the screen
		// only after a delay, hence the one-second looper advance before isFinishing.
		ShakeListActivity list = Robolectric.buildActivity(ShakeListActivity.class).setup().get();
		assertEquals(4, ((ListView) list.findViewById(R.id.list)).getCount());
		list.findViewById(R.id.slidedout_cover).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(list.isFinishing());
		// getView(0, null, rows) builds the first row with no recycled view, so its two text
		// fields can be read directly.
		Sp_all all = Robolectric.buildActivity(Sp_all.class).setup().get();
		ListView rows = (ListView) all.findViewById(R.id.listview);
		assertEquals("大观园民警", text(rows.getAdapter().getView(0, null, rows), R.id.text_large));
		assertEquals("天桥区派出所", text(rows.getAdapter().getView(0, null, rows), R.id.text_small));
	}
}
