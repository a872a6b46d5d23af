/*
 * Robolectric tests for ShakeActivity cover four cases: a logged-out user is asked to log in, a
 * picked category plus a shake opens the Baidu map searching that category, a seven-digit phone
 * number gets only a toast, and a rightward fling opens ShakeListActivity. The user is the
 * application's shared current user, changed in place before each screen opens. An accelerometer
 * is added to the shadow sensor manager before the activity is built so the activity has a sensor
 * to listen to.
 */
package com.miberen.activity.functional;

import static com.miberen.activity.functional.MyLocationBDActivityTest.idle;
import static com.miberen.activity.functional.MyLocationBDActivityTest.open;
import static com.miberen.activity.functional.MyLocationBDActivityTest.text;
import static com.miberen.activity.functional.MyLocationBDActivityTest.title;
import static com.miberen.activity.functional.MyLocationBDActivityTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.miberen.R;
import com.miberen.TestSupport;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

	/**
	 * Changes the application's current user in place instead of making a new User, so the screen
	 * reads these values when it opens.
	 */
	private static User user(String phone, boolean active) {
		User user = ((MiberenApplication) RuntimeEnvironment.getApplication()).getCurrentUser();
		user.setPhoneNo(phone);
		user.setIsActive(active);
		return user;
	}

	/**
	 * Sends a resting reading with gravity on z only, waits 200 ms, then sends a reading of 1000
	 * on every axis. Both the looper clock and real time move forward between the two readings, so
	 * the gap shows on whichever clock the listener reads.
	 */
	private static void shake(ShakeActivity shake) throws Exception {
		SensorManager manager = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 0, 0, 9.8f }).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Thread.sleep(200);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 1000, 1000, 1000 }).build());
	}

	private static ShakeActivity openShake() {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the activity is built, so getDefaultSensor has one to
		// return when the activity registers its listener.
		shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildActivity(ShakeActivity.class).setup().get();
	}

	@Test
	public void loggedOutUserIsAskedToLogIn() {
		// An empty phone number and an inactive user bring up the login dialog. Its positive
		// button starts LoginActivity and finishes this screen.
		user("", false);
		ShakeActivity shake = openShake();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("使用本功能需要登录。", shadowOf(login).getMessage());
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(shake).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shake.isFinishing());
	}

	@Test
	public void shakeOpensTheMapSearchingThePickedCategoryNearby() throws Exception {
		user("13800000000", true);
		ShakeActivity shake = openShake();
		shake.findViewById(R.id.tv_catagory_layout_shake).performClick();
		ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shakeList);
		// Row 2 of the category popup selects the bank category. The shake then passes that label
		// in EK_JUMP_ADDTIONAL_INFO, and the map finds two places.
		shadowOf(categories).performItemClick(2);
		assertEquals("身边的银行", text(shake.getWindow().getDecorView(), R.id.tv_catagory_layout_shake));

		shake(shake);
		Intent next = shadowOf(shake).getNextStartedActivity();
		assertEquals("身边的银行", next.getStringExtra("EK_JUMP_ADDTIONAL_INFO"));
		final MyLocationBDActivity map = open(next);
		TestSupport.waitFor(() -> top(map) == map.nearbyCommonOverlay);
		assertEquals(2, map.nearbyCommonOverlay.size());
		assertEquals("身边的银行", title(map));
	}

	@Test
	public void shakeWithoutAPhoneNumberOnlyTellsTheUser() throws Exception {
		// The seven-digit number is not accepted: the shake shows a failure toast and starts no
		// activity.
		user("1380000", true);
		ShakeActivity shake = openShake();
		shake(shake);
		idle();
		assertEquals("获取信息失败，确定网络正常，并且已经登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(shake).getNextStartedActivity());
	}

	@Test
	public void rightwardFlingOnTheContentOpensTheListScreen() {
		user("13800000000", true);
		ShakeActivity shake = openShake();
		View content = shake.findViewById(R.id.inner_content);
		// DOWN at x 50, MOVE to 200, UP at 350, all at y 200 within 40 ms. That is a quick
		// 300-pixel swipe to the right.
		long t = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 350, 200, 0));
		assertEquals(ShakeListActivity.class.getName(), shadowOf(shake).getNextStartedActivity().getComponent().getClassName());
	}
}
