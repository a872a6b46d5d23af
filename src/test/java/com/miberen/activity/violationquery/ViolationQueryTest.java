/*
 * Robolectric tests for violation queries: the car list on the query screen, a car's violation
 * list, queries for a typed car with optional SMS verification, the car-management tabs, add-car
 * validation, and Car and CarDao persistence. Users come from seedUser, a seed account on the
 * server, or from newUser, which registers a fresh phone and posts cars with chosen audit flags
 * through PostDataUtil. Server replies arrive off the main thread, so waitCount, next and
 * waitToast poll through TestSupport.waitFor instead of asserting at once. texts, row and findText
 * walk view trees to read or locate rendered text in adapter rows, tabs and dialog contents.
 */
package com.miberen.activity.violationquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.SplashActivity;
import com.miberen.TestSupport;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.dao.CarDao;
import com.miberen.interfaces.ICanGetTitle;
import com.miberen.model.Car;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;
import com.orm.androrm.Filter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ViolationQueryTest {

	private static MiberenApplication app() {
		return (MiberenApplication) RuntimeEnvironment.getApplication();
	}

	/** Seed user 1001: audited A12345 (3 violations) and B67890 (1), failed C24680. */
	private static void seedUser() throws Exception {
		// The seed account's cars are set up on the server: A12345 and B67890 are audited and
		// C24680 failed its audit, so only two cars show on the query screen.
		logIn("13800000000", "0000");
	}

	/** TestSupport.logIn returns at once while an earlier test's user is still active. */
	private static String logIn(String phone, String password) throws Exception {
		// Logging out first makes TestSupport.logIn really sign in as this phone instead of
		// returning while an earlier user is still active.
		app().logout();
		return TestSupport.logIn(phone, password).getUserId();
	}

	/** Registers and logs in a new user; each car "PLATE:ISAUDIT" is put on the server as the police audited it. */
	private static void newUser(String... cars) throws Exception {
		// Each run gets a new phone, so the user starts with no cars unless some are passed in.
		String phone = TestSupport.newPhone();
		post("web.service.example", "Register", "{\"phone\":\"" + phone + "\",\"password\":\"1234\"}");
		String uid = logIn(phone, "1234");
		for (String c : cars) {
			// Each argument is split at its colon: "E22222:2" posts plate E22222 with ISAUDIT 2
			// for the new user's id.
			post("service.example", "DriverReg", "{\"userID\":\"" + uid + "\",\"carLicense\":\"" + c.split(":")[0] + "\",\"ISAUDIT\":\"" + c.split(":")[1] + "\"}");
		}
	}

	private static void post(String host, String pn, String json) {
		// The request URL is built from the host and the pn query parameter, and the JSON body is
		// passed as given.
		PostDataUtil.postData(app(), null, "http://" + host + "/ModuleHandles.ashx?pn=" + pn, json, false);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView waitCount(final Activity a, final int id, final int count) throws Exception {
		final ListView lv = a.findViewById(id);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the adapter and the exact count are awaited, because a list can show an old
				// adapter before the server reply replaces it.
				return lv.getAdapter() != null && lv.getCount() == count;
			}
		});
		return lv;
	}

	private static ListView carList(Activity a, int count) throws Exception {
		return waitCount(a, R.id.lv_layout_violation_query_tab_car_management, count);
	}

	private static List<String> titles(ListView lv) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Every item must implement ICanGetTitle, or the cast fails.
			r.add(((ICanGetTitle) lv.getItemAtPosition(i)).getCustomTitle());
		}
		return r;
	}

	private static List<String> texts(View v, List<String> out) {
		// Collects text in depth-first pre-order. TextView subclasses such as buttons and edit
		// fields are included.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	private static List<String> row(ListView lv, int pos) {
		// A fresh row view is built with no convertView, so rows can be read even when they are
		// not laid out on screen.
		return texts(lv.getAdapter().getView(pos, null, lv), new ArrayList<String>());
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Returns the first exact match in depth-first order, or null when no view shows the text.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = findText(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Clicks the parent of the text view showing the text (a home tile, a tab). */
	private static void tap(View root, String text) {
		((View) findText(root, text).getParent()).performClick();
	}

	private static void click(ListView lv, int pos) {
		// The real row view and the adapter's item id are passed, so the item listener sees the
		// same arguments a user tap would give it.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
	}

	private static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place while polling, and the following get consumes
				// it.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void waitToast(final String text) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The seed user's query screen, switched to the query tab. */
	private static ViolationQueryActivity queryTab() throws Exception {
		ViolationQueryActivity a = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
		// The seed user's two cars are awaited first so the asynchronous load cannot overwrite
		// state after the switch. Tab 0 is the query tab.
		carList(a, 2);
		((TabHost) a.findViewById(R.id.th_layout_violation_query)).getTabWidget().getChildTabViewAt(0).performClick();
		return a;
	}

	private static void query(Activity a, String carNo, String type, String frame) {
		type(a, R.id.edt_car_no_layout_violation_query_tab_query, carNo);
		// The car-type spinner is a custom view that is filled as text through its TextView type.
		type(a, R.id.custom_spinner_car_type_layout_violation_query_tab_query, type);
		type(a, R.id.edt_car_frame_no_layout_violation_query_tab_query, frame);
		a.findViewById(R.id.btn_query_violation_query_tab_query).performClick();
	}

	@Test
	public void homeTileListsAuditedCarsOnly() throws Exception {
		seedUser();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Three seconds of looper time let the splash screen reach its home tiles before one is
		// tapped by its label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		tap(splash.get().getWindow().getDecorView(), "交通违法查询");
		ViolationQueryActivity a = next(splash.get(), ViolationQueryActivity.class);
		splash.destroy();
		ListView lv = carList(a, 2);
		// Only the two audited seed cars are listed. Titles show the plate with a one-character
		// region prefix.
		assertEquals(Arrays.asList("鲁A12345", "鲁B67890"), titles(lv));
		assertTrue(row(lv, 0).contains("审核成功"));
	}

	@Test
	public void userWithoutCarsIsAskedToAddOneAndListRefreshesOnReturn() throws Exception {
		newUser();
		ActivityController<ViolationQueryActivity> c = Robolectric.buildActivity(ViolationQueryActivity.class).setup();
		ViolationQueryActivity a = c.get();
		carList(a, 0);
		// With no cars, the screen shows its tip and asks whether to add one. The negative answer
		// keeps the screen open.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_tip_has_no_car_info_layout_violation_query_car_management).getVisibility());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("尚未添加任何车辆信息，是否现在添加？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(a.isFinishing());

		// Back from another screen, the list shows what the server now holds.
		post("service.example", "DriverReg", "{\"userID\":\"" + app().getCurrentUser().getUserId() + "\",\"carLicense\":\"F24680\",\"ISAUDIT\":\"1\"}");
		// A car is added on the server, then the screen is paused and resumed. The list must
		// reload and show that car.
		c.pause().resume();
		assertEquals(Arrays.asList("鲁F24680"), titles(carList(a, 1)));

		newUser();
		a = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
		carList(a, 0);
		// The positive answer opens the add-car screen and finishes the query screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		next(a, AddCarActivitiy.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void tappedCarListsItsViolations() throws Exception {
		seedUser();
		ViolationQueryActivity a = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
		click(carList(a, 2), 0);
		ViolationListActivity list = next(a, ViolationListActivity.class);
		// The title is the plate followed by a fixed suffix. The rows come from the server's
		// violations for that car.
		assertEquals("鲁A12345违章信息列表", ((TextView) list.findViewById(R.id.tv_title_layout_wrapper)).getText().toString());
		ListView lv = list.findViewById(R.id.lv_content_layout_violation_list);
		assertEquals(3, lv.getCount());
		// Row 2 is expected to be unhandled with 0 points, and row 0 handled with 6.
		assertEquals(Arrays.asList("2024-06-01 12:05:00", "地点：北园大街高架下", "违章：违法停车", "机构：天桥区交警大队", "未处理  扣分：0"), row(lv, 2));
		assertTrue(row(lv, 0).contains("已处理  扣分：6"));
	}

	@Test
	public void leavingDuringQueryClosesItsDialog() throws Exception {
		seedUser();
		ActivityController<ViolationQueryActivity> c = Robolectric.buildActivity(ViolationQueryActivity.class).setup();
		click(carList(c.get(), 2), 0);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Tearing the screen down while the query runs must dismiss its waiting dialog. The
		// started list intent can still be collected afterwards.
		c.pause().stop().destroy();
		assertFalse(wait.isShowing());
		next(c.get(), ViolationListActivity.class);
	}

	@Test
	public void notLoggedInGoesToLoginAndErrorReplyIsShown() throws Exception {
		app().logout();
		// A logged-out user is sent to login and the query screen finishes itself.
		final ViolationQueryActivity gone = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
		next(gone, LoginActivity.class);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gone.isFinishing();
			}
		});

		seedUser();
		ViolationQueryActivity a = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
		ListView lv = carList(a, 2);
		// The logout happens after the list has loaded, so the server's not-logged-in error
		// reaches the car click. That error must show a toast and start exactly one login screen.
		app().logout();
		click(lv, 1);
		waitToast("错误：用户尚未登录");
		next(a, LoginActivity.class);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void typedCarIsCheckedSavedAndQueried() throws Exception {
		seedUser();
		ViolationQueryActivity a = queryTab();
		// Each row holds plate, type, frame and the expected message. query fills all three fields
		// each time, so every row isolates one check: empty plate, a five-character plate, no
		// type, and no frame or engine number.
		Object[][] bad = { { "", "小型汽车", "F1", R.string.car_no_can_not_be_null }, { "A1234", "小型汽车", "F1", R.string.car_no_not_valid },
				{ "A12345", "", "F1", R.string.please_choose_car_type }, { "A12345", "小型汽车", "", R.string.frame_engine_no_must_input } };
		for (Object[] b : bad) {
			query(a, (String) b[0], (String) b[1], (String) b[2]);
			assertEquals(a.getString((Integer) b[3]), ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		// None of the rejected inputs may navigate or save a car.
		assertEquals(0, Car.objects(a, Car.class).count());

		// An engine number stands in for the missing frame number, so this query passes the
		// checks.
		type(a, R.id.edt_car_engine_num_layout_violation_query_tab_query, "E77");
		query(a, "B67890", "小型汽车", "");
		assertNull(shadowOf(a).getNextStartedActivity()); // the reply comes back off the main thread
		ListView lv = next(a, ViolationListActivity.class).findViewById(R.id.lv_content_layout_violation_list);
		assertEquals(1, lv.getCount());
		assertEquals(Arrays.asList("2024-04-11 07:55:00", "地点：二环东路南段", "违章：超速行驶未达20%", "机构：高速交警支队", "已处理  扣分：3"), row(lv, 0));
		// The queried car is saved locally.
		assertEquals("B67890", Car.objects(a, Car.class).toList().get(0).getCarNo());

		for (int i = 0; i < 3; i++) {
			query(a, "A12345", "小型汽车", "F1");
			next(a, ViolationListActivity.class);
		}
		// After the three further queries of A12345, the local table holds 3 cars.
		assertEquals(3, Car.objects(a, Car.class).count());
	}

	@Test
	public void typedCarWithoutPhoneNeedsSmsCode() throws Exception {
		seedUser();
		// A short number in place of a mobile phone makes the query require SMS verification.
		app().getCurrentUser().setPhoneNo("88888");
		ViolationQueryActivity a = queryTab();
		// The first pass enters the wrong code "1". The second pass (null) enters the code read
		// from the sent SMS after its four-character prefix.
		for (String code : new String[] { "1", null }) {
			query(a, "A12345", "小型汽车", "F1");
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog form's children are used by index: 0 is the phone field, 1 the send
			// button next to the "send code" label, and 2 the code field.
			ViewGroup form = (ViewGroup) findText(d.getWindow().getDecorView(), "发送验证码").getParent();
			((EditText) form.getChildAt(0)).setText("13912345678");
			form.getChildAt(1).performClick();
			ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			assertEquals("13912345678", sms.getDestinationAddress());
			assertTrue(sms.getText().startsWith("验证码："));
			((EditText) form.getChildAt(2)).setText(code != null ? code : sms.getText().substring(4));
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			if (code != null) {
				// A wrong code must toast a failure and start nothing. Only the second pass leads
				// to the list.
				assertEquals("验证不通过，无法完成查询！", ShadowToast.getTextOfLatestToast());
				assertNull(shadowOf(a).getNextStartedActivity());
			}
		}
		ViolationListActivity list = next(a, ViolationListActivity.class);
		assertEquals(3, ((ListView) list.findViewById(R.id.lv_content_layout_violation_list)).getCount());
	}

	@Test
	public void addedCarShowsAsNotYetAudited() throws Exception {
		newUser();
		CarManagementActivity m = Robolectric.buildActivity(CarManagementActivity.class).setup().get();
		// The not-yet-audited tab is selected before the car is added, so the refreshed list shown
		// afterwards is that tab's.
		tap(m.findViewById(R.id.tw_layout_car_management), "尚未审核");
		m.findViewById(R.id.btn_right_layout_wrapper).performClick();
		AddCarActivitiy add = next(m, AddCarActivitiy.class);
		type(add, R.id.edt_car_no_layout_add_car, "D13579");
		type(add, R.id.edt_car_engine_num_layout_add_car, "E1");
		type(add, R.id.edt_car_vin_layout_add_car, "LVIN0001");
		type(add, R.id.edt_ic_num_layout_add_car, "37010219900101001X");
		type(add, R.id.edt_owner_name_layout_add_car, "王五");
		add.findViewById(R.id.btn_save_car_info_layout_add_car).performClick();
		waitToast("添加成功！");
		assertTrue(add.isFinishing());
		assertEquals(Arrays.asList("鲁D13579"), titles(waitCount(m, R.id.lv_car_list_layout_car_management, 1)));
	}

	@Test
	public void addCarChecksEachFieldInTurn() throws Exception {
		// Six ASCII letters or digits in either case pass. Null, five or seven characters, a
		// hyphen, and a leading non-ASCII character all fail.
		assertTrue(Utils.isValidCarNum("A1b2C3"));
		for (String s : new String[] { null, "A1234", "A123456", "A-1234", "鲁A1234" }) {
			assertFalse(s, Utils.isValidCarNum(s));
		}
		newUser();
		AddCarActivitiy add = Robolectric.buildActivity(AddCarActivitiy.class).setup().get();
		// The phone field is prefilled from the logged-in user.
		assertEquals(app().getCurrentUser().getPhoneNo(), ((TextView) add.findViewById(R.id.edt_phone_num_layout_add_car)).getText().toString());
		// Each step optionally types one field (id 0 types nothing), clicks save, and expects the
		// next failing check. Fields accumulate, so the checks run in the order plate, VIN, engine
		// number, ID number, owner name. The last step breaks the prefilled phone and gets the
		// phone error although the owner name is still empty, so the phone is checked before the
		// owner name.
		Object[][] steps = { { 0, "", R.string.car_no_can_not_be_null }, { R.id.edt_car_no_layout_add_car, "A1234", R.string.car_no_not_valid },
				{ R.id.edt_car_no_layout_add_car, "鲁a-1 2345", R.string.car_vin_not_valid }, { R.id.edt_car_vin_layout_add_car, "V1", R.string.car_engine_no_not_valid },
				{ R.id.edt_car_engine_num_layout_add_car, "E1", R.string.ic_not_valid }, { R.id.edt_ic_num_layout_add_car, "370102 1990-0101 001x", R.string.input_owner_name },
				{ R.id.edt_phone_num_layout_add_car, "1380000000", R.string.phone_not_valid } };
		for (Object[] s : steps) {
			if ((Integer) s[0] != 0) {
				type(add, (Integer) s[0], (String) s[1]);
			}
			add.findViewById(R.id.btn_save_car_info_layout_add_car).performClick();
			assertEquals(add.getString((Integer) s[2]), ShadowToast.getTextOfLatestToast());
		}
		// Valid input is normalised: spaces and hyphens are removed, plate letters are
		// lower-cased, and the trailing x of the ID number stays lower case.
		assertEquals("a12345", ((TextView) add.findViewById(R.id.edt_car_no_layout_add_car)).getText().toString());
		assertEquals("37010219900101001x", ((TextView) add.findViewById(R.id.edt_ic_num_layout_add_car)).getText().toString());
		assertFalse(add.isFinishing());
	}

	@Test
	public void managementTabsFilterAndFailedCarIsDeleted() throws Exception {
		// Cars with audit flags 1, 2 and 0. Only the flag-1 car is listed on the query screen.
		newUser("E11111:1", "E22222:2", "E33333:0");
		ViolationQueryActivity q = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
		assertEquals(Arrays.asList("鲁E11111"), titles(carList(q, 1)));
		q.findViewById(R.id.btn_right_layout_wrapper).performClick();
		CarManagementActivity m = next(q, CarManagementActivity.class);
		View tabs = m.findViewById(R.id.tw_layout_car_management);
		ListView lv = m.findViewById(R.id.lv_car_list_layout_car_management);
		// The default management tab shows flag 1, "not yet audited" shows flag 0, and "audit
		// failed" shows flag 2.
		assertEquals(Arrays.asList("鲁E11111"), titles(lv));
		tap(tabs, "尚未审核");
		assertEquals(Arrays.asList("鲁E33333"), titles(lv));
		// Idling lays out the list so child 0 exists before the long click.
		idle();
		lv.getChildAt(0).performLongClick();
		// A long click on an unaudited car must open no dialog. On a failed car, item 0 of the
		// dialog deletes the car.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		tap(tabs, "审核失败");
		assertEquals(Arrays.asList("鲁E22222"), titles(lv));
		idle();
		lv.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitToast("删除成功！");
		assertEquals(0, lv.getCount());

		// A fresh management screen reloads from the server and still shows no failed car, so the
		// deletion reached the server.
		CarManagementActivity again = Robolectric.buildActivity(CarManagementActivity.class).setup().get();
		waitCount(again, R.id.lv_car_list_layout_car_management, 1);
		tap(again.findViewById(R.id.tw_layout_car_management), "审核失败");
		assertEquals(0, ((ListView) again.findViewById(R.id.lv_car_list_layout_car_management)).getCount());
	}

	@Test
	public void carRowsRoundTripAndQueryJson() throws Exception {
		Context ctx = app();
		Car a = new Car();
		a.setCarNo("A12345");
		a.setCarEngineNo("E1");
		Car b = new Car();
		b.setCarNo("B67890");
		b.setCarFrameNo("F2");
		// Unset fields are stored as null, as the surviving row's engine number shows.
		assertTrue(a.save(ctx) && b.save(ctx));
		assertEquals(2, Car.objects(ctx, Car.class).all().count());
		assertEquals(1, Car.objects(ctx, Car.class).filter(new Filter().is("carNo", "B67890")).count());
		assertTrue(a.delete(ctx));
		List<Car> left = Car.objects(ctx, Car.class).toList();
		assertEquals(1, left.size());
		assertEquals("B67890 F2 null", left.get(0).getCarNo() + " " + left.get(0).getCarFrameNo() + " " + left.get(0).getCarEngineNo());

		// The query JSON omits the key of the unset frame number and keeps the engine number.
		JSONObject q = new JSONObject(a.getQueryJSONString());
		assertEquals("A12345 E1 false", q.getString("carNo") + " " + q.getString("carEngineNo") + " " + q.has("carFrameNo"));
	}

	@Test
	public void carDaoUpdatesAndDeletesTheRowItLoaded() {
		CarDao dao = new CarDao(app());
		// n counts rows already in the table, and the two new rows are expected at indexes n and
		// n+1 of getAll.
		int n = dao.getCount();
		for (String no : new String[] { "A12345", "B67890" }) {
			Car c = new Car();
			c.setCarNo(no);
			dao.add(c);
		}
		List<Car> cars = dao.getAll();
		Car last = cars.get(n + 1);
		last.setCarNo("B11111");
		// update and deleteByID each report one affected row. Afterwards the renamed row has moved
		// down to index n.
		assertEquals(1, dao.update(last).intValue());
		assertEquals(1, dao.deleteByID(cars.get(n).getId()));
		cars = dao.getAll();
		assertEquals(n + 1, cars.size());
		assertEquals("B11111", cars.get(n).getCarNo());
	}
}
