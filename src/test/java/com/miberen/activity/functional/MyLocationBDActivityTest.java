/*
 * Robolectric tests cover the Baidu-based MyLocationBDActivity, reached from the splash tile, the
 * main screen, the shake search and the claim screen. They check transit, driving and walking
 * route search, my-location and zoom, nearby police and bus stops, and a screen with no fix, plus
 * two plain unit checks. The static helpers are package-visible so MyLocationActivityTest and
 * ShakeActivityTest can reuse them. Steps that finish on the main looper are settled with idle(),
 * while results produced on other threads are awaited with TestSupport.waitFor. The stubs.location
 * property set by some tests is cleared after each one.
 */
package com.miberen.activity.functional;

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
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.elredor.Main;
import com.miberen.R;
import com.miberen.SplashActivity;
import com.miberen.TestSupport;
import com.miberen.activity.MainActivity;
import com.miberen.interfaces.ICanGetTitle;
import com.miberen.model.MetroItem;
import com.miberen.overlays.baidu.CustomItemizedOverlayBD;
import com.miberen.overlays.baidu.CustomPOIOverlayBD;
import com.miberen.parser.NearbyPlaceInfoParser;
import com.miberen.util.Utils;
import com.miberen.widget.RouteDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLocationBDActivityTest {

	@After
	public void clearLocation() {
		System.clearProperty("stubs.location");
	}

	/**
	 * This runs only tasks already due on the main looper. It does not advance the clock or wait
	 * for other threads.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MyLocationBDActivity open(Intent intent) {
		return Robolectric.buildActivity(MyLocationBDActivity.class, intent).setup().get();
	}

	/**
	 * A DOWN and an UP at the same point form a tap the map's overlays can handle. Both events use
	 * downTime 0.
	 */
	static void tap(View map, Point p) {
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	/**
	 * Baidu GeoPoint also takes integer micro-degrees.
	 */
	static Point pixel(MapView map, GeoPoint g) {
		return map.getProjection().toPixels(g, null);
	}

	/**
	 * Allows one pixel either way because width / 2 and height / 2 round down. For example, with a
	 * width of 481 the middle is 240, and a point projected to 241 still counts as centred.
	 */
	static boolean centredAt(MapView map, GeoPoint g) {
		Point p = pixel(map, g);
		return Math.abs(p.x - map.getWidth() / 2) <= 1 && Math.abs(p.y - map.getHeight() / 2) <= 1;
	}

	static ListView listOf(AlertDialog dialog) {
		return find(dialog.getWindow().getDecorView(), ListView.class);
	}

	/**
	 * Depth-first search that checks the view itself before its children, in child order, and
	 * returns the first match of the type, or null if there is none. The loop tests instanceof
	 * before casting, so a leaf view ends the search at once.
	 */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * If the id is missing, findViewById returns null and getText throws NullPointerException.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the title TextView of the shared wrapper layout from the decor view, so it works for
	 * any activity that uses that layout.
	 */
	static String title(android.app.Activity a) {
		return text(a.getWindow().getDecorView(), R.id.tv_title_layout_wrapper);
	}

	static Overlay top(MyLocationBDActivity a) {
		List<Overlay> overlays = a.mapView.getOverlays();
		return overlays.get(overlays.size() - 1);
	}

	/**
	 * Looks only at the most recently created dialog, so a later dialog of any kind would be read
	 * instead. If no dialog was ever shown, getLatestDialog returns null and this throws.
	 */
	static boolean progressShowing() {
		return ShadowDialog.getLatestDialog().isShowing();
	}

	/**
	 * Clicks the detail button, then checks the heading and row count of the list dialog that
	 * appears.
	 */
	static void assertDetail(MyLocationBDActivity a, String title, int rows) {
		a.findViewById(R.id.ib_show_detail_layout_my_location_baidu_map).performClick();
		View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(title, text(detail, R.id.tv_title_layout_list_view_dialog));
		assertEquals(rows, ((ListView) detail.findViewById(R.id.lv_layout_list_view_dialog)).getCount());
	}

	/**
	 * The RouteDialog must be the latest dialog and already showing. This fills both fields,
	 * presses search and runs the posted work. It returns the same dialog so callers can go on to
	 * pickStartAndGoal.
	 */
	static RouteDialog searchRoute(String start, String goal) {
		RouteDialog dialog = (RouteDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((TextView) dialog.findViewById(R.id.atv_roadsearch_start)).setText(start);
		((TextView) dialog.findViewById(R.id.atv_roadsearch_goals)).setText(goal);
		dialog.findViewById(R.id.ib_roadsearch_search).performClick();
		idle();
		return dialog;
	}

	/**
	 * Handles the start field and then the goal field. For each it waits for the suggestion popup,
	 * selects row 0 and completes it, then idles so work posted by the completion runs before the
	 * next field.
	 */
	static void pickStartAndGoal(RouteDialog dialog) throws Exception {
		for (int id : new int[] { R.id.atv_roadsearch_start, R.id.atv_roadsearch_goals }) {
			AutoCompleteTextView field = (AutoCompleteTextView) dialog.findViewById(id);
			TestSupport.waitFor(field::isPopupShowing);
			field.setListSelection(0);
			field.performCompletion();
			idle();
		}
	}

	@Test
	public void busQueryTileOpensTheRouteDialogAndDrawsAPickedTransitPlan() throws Exception {
		// Three seconds of looper time let the splash screen's delayed step lay out the metro grid
		// before the test searches it.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ViewGroup rows = (ViewGroup) splash.get().findViewById(R.id.ll_main_content_layout_main_metro);
		// Checks the left and right cell of every row and clicks each one whose MetroItem tag is
		// named for bus query. The intent it starts is then used to open the map.
		for (int i = 0; i < rows.getChildCount(); i++) {
			for (int id : new int[] { R.id.rl_left_metro_item_layout_main_metro_one_line, R.id.rl_right_metro_item_layout_main_metro_one_line }) {
				View cell = rows.getChildAt(i).findViewById(id);
				if (((MetroItem) cell.getTag()).isNamed("公交查询")) {
					cell.performClick();
				}
			}
		}
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		// The splash is destroyed before the map opens, so only one activity is live.
		splash.destroy();
		MyLocationBDActivity a = open(next);

		// An empty start is rejected with a toast and the dialog stays open, so the second search
		// reuses it.
		RouteDialog dialog = searchRoute("", "市政府");
		assertEquals("请输入正确的起点和终点！", ShadowToast.getTextOfLatestToast());
		dialog = searchRoute("泉城广场", "市政府");
		pickStartAndGoal(dialog);
		assertFalse(dialog.isShowing());
		AlertDialog plans = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("泉城广场->市政府", shadowOf(plans).getTitle());
		ListView list = listOf(plans);
		// The search gives two transit plans, and the first plan's first line is K51路. Picking
		// that plan puts a TransitOverlay on top, and its detail dialog lists three transfer rows.
		assertEquals(2, list.getCount());
		assertEquals("K51路", ((MKTransitRoutePlan) list.getItemAtPosition(0)).getLine(0).getTitle());
		shadowOf(list).performItemClick(0);
		assertTrue(top(a) instanceof TransitOverlay);

		assertDetail(a, "公交换乘明细", 3);
	}

	@Test
	public void drivingAndWalkingDrawTheirRouteAndListIt() throws Exception {
		MyLocationBDActivity a = open(new Intent());
		a.findViewById(R.id.ib_nearby_bus_stop_layout_my_location_baidu_map).performClick();
		idle();
		a.findViewById(R.id.ib_route_layout_my_location_baidu_map).performClick();
		// An unknown start gives a toast, and the progress dialog is closed rather than left
		// spinning.
		RouteDialog dialog = searchRoute("无此地点", "市政府");
		assertEquals("找不到相关起点...", ShadowToast.getTextOfLatestToast());
		assertFalse(progressShowing());

		for (int mode : new int[] { R.id.ib_roadsearch_tab_driving, R.id.ib_roadsearch_tab_walk }) {
			a.findViewById(R.id.ib_route_layout_my_location_baidu_map).performClick();
			// The mode tabs react to ACTION_DOWN, so one DOWN event at (1, 1) selects driving or
			// walking. The dialog from the failed search is reused, which works only because the
			// route button shows that same RouteDialog again.
			dialog.findViewById(mode).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			pickStartAndGoal(searchRoute("泉城广场", "市政府"));
			assertTrue(top(a) instanceof RouteOverlay);
			a.findViewById(R.id.ib_show_list).performClick();
			AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("泉城广场->市政府", shadowOf(list).getTitle());
			// Each list item implements ICanGetTitle. The first item's title starts with the mode
			// word, and each mode lists exactly one route.
			String tip = ((ICanGetTitle) listOf(list).getItemAtPosition(0)).getCustomTitle();
			assertTrue(tip, tip.startsWith(mode == R.id.ib_roadsearch_tab_driving ? "驾车" : "步行"));
			assertEquals(1, listOf(list).getCount());
		}
	}

	@Test
	public void myLocationCentresOnTheFixAndZoomScalesTheMap() {
		MyLocationBDActivity a = open(new Intent());
		// GeoPoint(36662000, 117021000) is the same place as the property value "36.662,117.021"
		// set on the next line.
		GeoPoint square = new GeoPoint(36662000, 117021000);
		System.setProperty("stubs.location", "36.662,117.021");
		a.findViewById(R.id.ib_my_location_layout_my_location_baidu_map).performClick();
		idle();
		assertTrue(centredAt(a.mapView, square));
		assertFalse(progressShowing());

		GeoPoint near = new GeoPoint(36664000, 117025000);
		// dx is the near point's horizontal offset from the centre before any zoom. One zoom-in
		// step doubles it, and two zoom-out steps then leave half of the original. For example, dx
		// 40 becomes 80, then 20. The assertions allow one pixel for rounding.
		int mid = a.mapView.getWidth() / 2, dx = pixel(a.mapView, near).x - mid;
		a.findViewById(R.id.ib_zoom_in_layout_my_location_baidu_map).performClick();
		assertEquals(2 * dx, pixel(a.mapView, near).x - mid, 1);
		a.findViewById(R.id.ib_zoom_out_layout_my_location_baidu_map).performClick();
		a.findViewById(R.id.ib_zoom_out_layout_my_location_baidu_map).performClick();
		assertEquals(dx / 2, pixel(a.mapView, near).x - mid, 1);
	}

	@Test
	public void findPolicemanFromTheMainScreenShowsNearbyPoliceMarkersListAndBubbleUntilCleared() throws Exception {
		// The main screen's search-policeman button finishes the main screen and starts
		// SearchPoliceActivity, which the test holds as a MyLocationBDActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ib_search_policeman_layout_main).performClick();
		assertTrue(main.isFinishing());
		final MyLocationBDActivity a = Robolectric.buildActivity(SearchPoliceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.ib_nearby_police_station_layout_my_location_baidu_map).performClick();
		TestSupport.waitFor(() -> top(a) == a.nearbyCommonOverlay);
		assertEquals("身边的派出所", title(a));
		assertFalse(progressShowing());
		CustomItemizedOverlayBD markers = a.nearbyCommonOverlay;
		assertEquals(3, markers.size());
		// Marker titles are shortened by the same ten-character rule as the screen title.
		assertEquals("济南市公安局历下分局…", markers.getItem(0).getTitle());

		a.findViewById(R.id.ib_show_list).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("身边的派出所", shadowOf(list).getTitle());
		assertEquals(3, listOf(list).getCount());
		// Picking list row 1 centres the map on marker 1, which the next tap relies on to find the
		// marker on screen.
		shadowOf(listOf(list)).performItemClick(1);
		assertTrue(centredAt(a.mapView, markers.getItem(1).getPoint()));

		// Tapping marker 1 opens the bubble popup, and its summary line shows that station's
		// address.
		tap(a.mapView, pixel(a.mapView, markers.getItem(1).getPoint()));
		PopupWindow bubble = a.simplePopWindow;
		assertTrue(bubble.isShowing());
		assertEquals("天桥区北园大街示例街5号", text(bubble.getContentView(), R.id.tv_summary_layout_bubble_dialog));

		// Clearing leaves exactly one overlay on the map, hides the bubble and hides the list
		// button.
		a.findViewById(R.id.ib_clear_overlay_layout_my_location_baidu_map).performClick();
		assertEquals(1, a.mapView.getOverlays().size());
		assertFalse(bubble.isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.ib_show_list).getVisibility());
	}

	@Test
	public void nearbyBusStopListsItsLinesOnceEachAndDrawsAPickedLine() {
		MyLocationBDActivity a = open(new Intent());
		a.findViewById(R.id.ib_nearby_bus_stop_layout_my_location_baidu_map).performClick();
		idle();
		// After the stop search the top overlay is a POI overlay of stops. The tap below hits the
		// stop at 36.653, 117.119.
		assertTrue(top(a) instanceof CustomPOIOverlayBD);
		tap(a.mapView, pixel(a.mapView, new GeoPoint(36653000, 117119000)));
		AlertDialog lines = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("途经市政府站公交路线:", shadowOf(lines).getTitle());
		ListView list = listOf(lines);
		assertEquals(3, list.getCount());
		// Each line appears once, in the order K51路, 3路, 环1路.
		assertEquals(Arrays.asList("K51路", "3路", "环1路"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1), list.getItemAtPosition(2)));

		shadowOf(list).performItemClick(0);
		idle();
		assertTrue(top(a) instanceof RouteOverlay);
		assertFalse(progressShowing());
		// Picking a line draws it as a RouteOverlay, and its detail dialog lists nine stops.
		assertDetail(a, "K51路站点列表", 9);
	}

	@Test
	public void withoutAFixNearbySearchesTellTheUserAndCloseTheProgress() throws Exception {
		// With location "0,0", opening the screen already shows a failed-fix toast.
		System.setProperty("stubs.location", "0,0");
		MyLocationBDActivity a = open(new Intent());
		assertEquals("定位失败：62", ShadowToast.getTextOfLatestToast());
		String tip = "尚未定位到自己的位置，请手动点击我的位置再次定位！";
		a.findViewById(R.id.ib_nearby_police_station_layout_my_location_baidu_map).performClick();
		// The police search reports on another thread, so the test waits for the tip. The bus stop
		// tip is checked right after the click, with no wait.
		TestSupport.waitFor(() -> ShadowToast.showedToast(tip));
		assertFalse(progressShowing());
		// Resetting the recorded toasts means the next showedToast can only match a toast raised
		// by the bus stop click.
		ShadowToast.reset();
		a.findViewById(R.id.ib_nearby_bus_stop_layout_my_location_baidu_map).performClick();
		assertTrue(ShadowToast.showedToast(tip));
		assertFalse(progressShowing());
	}

	@Test
	public void shakeScreenKeywordSearchShowsMatchingPlacesOrSaysNothingFound() throws Exception {
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		// On each pass the test opens the search dialog, types the key into its EditText and
		// confirms. The started intent carries "search" under the key "search". "泉城" finds three
		// places, and "无此单位" gives the not-found toast.
		for (String key : new String[] { "泉城", "无此单位" }) {
			shake.findViewById(R.id.ib_search_layout_wrapper).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(key);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			Intent next = shadowOf(shake).getNextStartedActivity();
			assertEquals("search", next.getStringExtra("search"));
			final MyLocationBDActivity a = open(next);
			if (key.equals("泉城")) {
				TestSupport.waitFor(() -> top(a) == a.nearbyCommonOverlay);
				assertEquals(3, a.nearbyCommonOverlay.size());
				assertEquals("泉城示例宾馆", a.nearbyCommonOverlay.getItem(2).getTitle());
				assertEquals("泉城", title(a));
			} else {
				TestSupport.waitFor(() -> ShadowToast.showedToast("未获取到附近任何信息"));
			}
		}
	}

	@Test
	public void claimPointsFromTheQuickClaimScreenAreMarkedWithTheirAddress() {
		// The map tile on the claim screen starts the map with parallel title and address arrays.
		// The map marks all 28 points in its first overlay and hides the nearby-police button.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.rl_map_layout_main).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		MyLocationBDActivity a = open(next);
		assertEquals(a.getString(R.string.claim_points), title(a));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ib_nearby_police_station_layout_my_location_baidu_map).getVisibility());
		CustomItemizedOverlayBD points = (CustomItemizedOverlayBD) a.mapView.getOverlays().get(0);
		assertEquals(28, points.size());
		// Tapping item 1 shows entry 1 of both arrays, so marker order follows array order.
		tap(a.mapView, pixel(a.mapView, points.getItem(1).getPoint()));
		View bubble = a.simplePopWindow.getContentView();
		assertEquals(next.getStringArrayExtra("EK_CLAIM_POINTS_TITLE_ARRAY")[1], text(bubble, R.id.tv_title_layout_bubble_dialog));
		assertEquals(next.getStringArrayExtra("EK_CLAIM_POINTS_ADDRESS_ARRAY")[1], text(bubble, R.id.tv_summary_layout_bubble_dialog));
	}

	@Test
	public void parserGivesAnEmptyListForAnEmptyOrErrorReply() {
		// Both an empty reply and a reply that is not JSON give an empty list rather than an
		// exception.
		assertEquals(0, new NearbyPlaceInfoParser().parseJSON("").size());
		assertEquals(0, new NearbyPlaceInfoParser().parseJSON("错误：服务器返回500").size());
	}

	@Test
	public void shortTitleKeepsTenCharacters() {
		// A ten-character title is returned unchanged. A longer one keeps its first ten characters
		// and gets an ellipsis.
		assertEquals("历下分局泉城路派出所", Utils.getShortTitleFor("历下分局泉城路派出所"));
		assertEquals("济南市公安局历下分局…", Utils.getShortTitleFor("济南市公安局历下分局泉城路派出所"));
	}
}
